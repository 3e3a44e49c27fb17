package com.adsmogo.natives.adapters;

/**
 * The app's own native ad platforms, ration types 81 to 83.
 */
public enum AdsMogoCustomEventPlatformEnum {
    /**
     * Reordering these changes ordinal() and the order of values().
     */
    AdsMogoCustomEventPlatform_1, AdsMogoCustomEventPlatform_2, AdsMogoCustomEventPlatform_3
}
