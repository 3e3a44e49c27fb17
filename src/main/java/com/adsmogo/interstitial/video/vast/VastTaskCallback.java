package com.adsmogo.interstitial.video.vast;

final class VastTaskCallback {
    private VastLoader loader;
    private String errorUrl;

    VastTaskCallback(VastLoader loader, String errorUrl) {
        this.loader = loader;
        this.errorUrl = errorUrl;
    }
}
