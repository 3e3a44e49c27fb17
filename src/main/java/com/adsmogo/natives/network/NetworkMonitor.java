package com.adsmogo.natives.network;

import android.content.Context;

/**
 * Waits on its own thread until the network is available, then tells the callback.
 */
public final class NetworkMonitor {
    private Thread thread;

    public NetworkMonitor(Context context, NetworkCallback callback) {
        thread = new Thread(new NetworkWatcher(this, context, callback));
    }

    /**
     * A Thread starts only once; a second call throws IllegalThreadStateException.
     */
    public void start() {
        thread.start();
    }
}
