package com.adsmogo.interstitial.video.vast;

import com.adsmogo.util.L;

/**
 * Hears how the request of a VAST error URL went, and logs it.
 */
final class VastTaskCallback {
    private String errorUrl;

    VastTaskCallback(VastLoader loader, String errorUrl) {
        this.errorUrl = errorUrl;
    }

    /**
     * Only logs; a null status prints as "null".
     */
    void onDone(Integer status) {
        L.d("AdsMOGO SDK", "Vast error URL " + errorUrl + ": " + status);
    }
}
