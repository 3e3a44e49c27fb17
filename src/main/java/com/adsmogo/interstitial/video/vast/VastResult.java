package com.adsmogo.interstitial.video.vast;

import java.util.List;
import java.util.Map;

/**
 * What a VAST load gave: the ads under "videoAds".
 */
public final class VastResult {
    /**
     * Holds the caller's map itself, not a copy, so later changes to that map show here.
     */
    private Map adData;

    public VastResult(Map adData) {
        this.adData = adData;
    }

    @SuppressWarnings("unchecked")
    public List<VastAd> getVideoAds() {
        // Unchecked cast: gives null when "videoAds" is absent, and a list of another element type
        // fails only where an element is read.
        return (List<VastAd>) adData.get("videoAds");
    }
}
