package com.adsmogo.adapters;

import android.view.ViewGroup;

/**
 * What the app's ad core hears from an adapter.
 */
public interface AdsMogoCoreListener {

    /**
     * AdsMogoAdapter passes a null viewGroup and the ration's type.
     */
    void requestAdSuccess(ViewGroup viewGroup, int type);

    void requestAdFail(ViewGroup viewGroup);

    void playEnd();

    void ErrorPlayEnd();
}
