package com.adsmogo.interstitial;

import android.app.Activity;
import android.os.Handler;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.util.TaskScheduler;

import java.lang.ref.WeakReference;

/**
 * What the app hands to the SDK's sources, adapters and reporters.
 */
public interface AdsMogoConfigInterface {

    AdsMogoConfigCenter getAdsMogoConfigCenter();

    /**
     * Weak, so the SDK's holders never keep the activity alive. get() may return null.
     */
    WeakReference<Activity> getActivityReference();

    TaskScheduler getScheduler();

    /**
     * Adapters post their timeouts here. A null handler means no timeout is armed.
     */
    Handler getHandler();
}
