package com.adsmogo.natives.adapters;

import android.app.Activity;

import com.adsmogo.model.obj.Ration;

/**
 * The app's own native platform: the app subclasses it and names it to the SDK through
 * AdsMogoNativeListener.
 */
public abstract class AdsMogoNativeCustomEventPlatformAdapter extends AdsMogoNativeAdapter {

    /**
     * The app's subclass needs this same public (Ration, Activity) constructor to be made by
     * reflection.
     */
    public AdsMogoNativeCustomEventPlatformAdapter(Ration ration, Activity activity) {
        super(ration, activity);
    }
}
