package com.adsmogo.natives.network;

/**
 * Handed in by the app: told once the network is available.
 */
public interface NetworkCallback {

    /**
     * Comes from NetworkMonitor's own thread, so UI work must be posted to the main thread.
     */
    void onNetworkAvailable();
}
