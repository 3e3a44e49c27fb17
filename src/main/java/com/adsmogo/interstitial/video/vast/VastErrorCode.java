package com.adsmogo.interstitial.video.vast;

public enum VastErrorCode {
    /**
     * Written into parcels by name() together with a category in VastError.
     */
    UNEXPECTED_LOADING_ERROR, VAST_LOAD_TIMEOUT, UNKNOWN_ERROR
}
