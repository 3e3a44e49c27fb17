package com.adsmogo.natives.adapters;

import android.app.Activity;

import com.adsmogo.model.obj.Ration;

/**
 * A native ad network's adapter, made by reflection through this constructor.
 */
public abstract class AdsMogoNativeAdapter {
    protected Ration ration;
    protected Activity activity;

    /**
     * Subclasses must keep a public constructor taking exactly (Ration, Activity), the one
     * reflection looks up.
     */
    public AdsMogoNativeAdapter(Ration ration, Activity activity) {
        this.ration = ration;
        this.activity = activity;
    }
}
