package com.adsmogo.controller.adsmogoconfigsource;

import com.adsmogo.interstitial.AdsMogoConfigInterface;

/**
 * One source of configs in a chain: each refreshConfig may hand on to nextSource.
 */
public abstract class AdsMogoConfigSource {
    protected AdsMogoConfigInterface configInterface;
    /**
     * Both fields hold the same object.
     */
    protected AdsMogoConfigInterface adsMogoConfigInterface;
    /**
     * null ends the chain. The field is public so that loadConfig can link the sources.
     */
    public AdsMogoConfigSource nextSource;

    public AdsMogoConfigSource(AdsMogoConfigInterface configInterface) {
        this.configInterface = configInterface;
        this.adsMogoConfigInterface = configInterface;
    }

    public abstract void refreshConfig();
}
