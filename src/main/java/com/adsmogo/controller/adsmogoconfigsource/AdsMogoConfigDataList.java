package com.adsmogo.controller.adsmogoconfigsource;

import java.util.ArrayList;

/**
 * The configs loaded for a request, the current one first.
 */
public class AdsMogoConfigDataList {
    /**
     * Guarded by this instance's lock. Every access goes through a synchronized method.
     */
    private final ArrayList<AdsMogoConfigData> configs = new ArrayList<AdsMogoConfigData>();

    /**
     * Adds a loaded config after the ones already there.
     */
    public synchronized void setConfigData(AdsMogoConfigData configData) {
        // The config becomes current only if the list was empty.
        configs.add(configData);
    }

    public void loadConfigData(AdsMogoConfigData configData) {
        setConfigData(configData);
    }

    /**
     * A fresh config takes the current one's place.
     */
    public synchronized void replaceConfigData(AdsMogoConfigData configData) {
        // On an empty list the config becomes the only one, and so the current one.
        if (configs.isEmpty()) {
            configs.add(configData);
        } else {
            // Only index 0 is replaced; the configs queued behind it stay.
            configs.set(0, configData);
        }
    }

    public void updateConfigData(AdsMogoConfigData configData) {
        replaceConfigData(configData);
    }

    public synchronized int size() {
        return configs.size();
    }

    /**
     * The current config, or null; with remove, it is taken off so the next one becomes current.
     */
    public synchronized AdsMogoConfigData getConfigData(boolean remove) {
        if (configs.isEmpty()) {
            return null;
        }
        // Removing shifts the next config to index 0.
        return remove ? configs.remove(0) : configs.get(0);
    }

    /**
     * Looks at the current config without removing it.
     */
    public AdsMogoConfigData getCurConfigData() {
        return getConfigData(false);
    }
}
