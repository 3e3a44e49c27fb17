/*
 * Stand-in for the Adwo ad SDK (not available here): the members the adapters call, nothing more.
 */
package com.sixth.adwoad;

public interface InterstitialAdListener {

    void onReceiveAd();

    void onFailedToReceiveAd(ErrorCode errorCode);

    void onAdDismiss();

    void onLoadAdComplete();
}
