package com.adsmogo.interstitial.video.vast;

/**
 * Handed in by the app: hears how a VAST load ended.
 */
public interface VastListener {

    void onVastLoaded(VastResult result);

    /**
     * Receives the failure as an event rather than the VastError itself.
     */
    void onVastError(VastErrorEvent event);
}
