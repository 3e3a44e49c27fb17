package com.adsmogo.natives.model;

/**
 * How a ration type's native adapter is made: 0 SDK adapter, 1 API adapter, 2 SDK adapter else API
 * adapter, 3 the app's custom-event adapter; any other value has no adapter.
 */
public class PlatformInfo {
    /**
     * -1 means no adapter until getPlatformInfo sets a type.
     */
    public int nativePlatformType = -1;
    public String nativeSdkAdapterClass;
    public String nativeApiAdapterClass;
}
