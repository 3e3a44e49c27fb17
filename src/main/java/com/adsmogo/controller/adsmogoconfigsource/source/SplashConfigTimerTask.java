package com.adsmogo.controller.adsmogoconfigsource.source;

import com.adsmogo.util.AdsMogoUtil;

import java.util.TimerTask;

/**
 * Made when a stored splash config is used: for the next second a config from the service
 * replaces it; once this runs, later ones are only added, and the source's timer ends.
 */
final class SplashConfigTimerTask extends TimerTask {
    private RomConfigSource romConfigSource;

    SplashConfigTimerTask(RomConfigSource romConfigSource) {
        this.romConfigSource = romConfigSource;
        // The flag is set when the task is made and cleared when it runs. It is static, so every
        // source sees it.
        AdsMogoUtil.networkEnabled = true;
    }

    @Override
    public void run() {
        AdsMogoUtil.networkEnabled = false;
        // Cancelling the source's timer also drops any other task scheduled on it. java.util.Timer
        // allows cancel from inside its own task.
        romConfigSource.timer.cancel();
    }
}
