package com.adsmogo.controller.adsmogoconfigsource.source;

import com.adsmogo.util.L;

/**
 * Scheduled with a stored config's time stamp: asks the service, the next source of the chain,
 * for a config newer than it.
 */
final class ConfigTimestampTask implements Runnable {
    private RomConfigSource romConfigSource;
    private String timestamp;

    ConfigTimestampTask(RomConfigSource romConfigSource, String timestamp, RomConfigSource callback) {
        this.romConfigSource = romConfigSource;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        L.i("AdsMOGO SDK", "stored config timestamp is :" + timestamp);
        // The timestamp is only logged. The next source is called without it, and nothing happens
        // when nextSource is null.
        if (romConfigSource.nextSource != null) {
            romConfigSource.nextSource.refreshConfig();
        }
    }
}
