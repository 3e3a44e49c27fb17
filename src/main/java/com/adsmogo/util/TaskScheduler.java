package com.adsmogo.util;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Runs the SDK's delayed tasks, such as the config time stamp check, on one background thread.
 */
public class TaskScheduler extends ScheduledThreadPoolExecutor {

    public TaskScheduler() {
        // One thread, so tasks run one at a time and a slow task delays the rest.
        super(1);
    }
}
