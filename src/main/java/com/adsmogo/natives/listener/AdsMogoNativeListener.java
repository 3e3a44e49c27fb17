package com.adsmogo.natives.listener;

import com.adsmogo.natives.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.natives.adapters.AdsMogoNativeCustomEventPlatformAdapter;

/**
 * Handed in by the app: names its adapter for each custom-event platform.
 */
public interface AdsMogoNativeListener {

    /**
     * Called once for each platform. The class returned is made by reflection, so it needs the
     * (Ration, Activity) constructor.
     */
    Class<? extends AdsMogoNativeCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform);
}
