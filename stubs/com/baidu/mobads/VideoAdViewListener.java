/*
 * Stand-in for the Baidu ad SDK (not available here): the members the adapter calls, nothing more.
 */
package com.baidu.mobads;

public interface VideoAdViewListener {

    void onVideoClickAd();

    void onVideoError();

    void onVideoFinish();

    void onVideoPrepared();

    void onVideoStart();
}
