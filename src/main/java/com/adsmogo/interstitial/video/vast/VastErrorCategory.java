package com.adsmogo.interstitial.video.vast;

/**
 * Its constants are written into parcels by name(), so renaming one changes what is written.
 */
public enum VastErrorCategory {
    LOAD
}
