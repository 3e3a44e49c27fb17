package com.adsmogo.controller.adsmogoconfigsource.source;

import android.app.Activity;

import com.adsmogo.adapters.AdapterHelper;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;
import com.adsmogo.util.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Configuration information stored locally on the device.
 * If there is no stored configuration, the next source is asked for it.
 * Otherwise the stored configuration is returned to the upper layer,
 * cached in memory, and a task is scheduled with its time stamp.
 * 
 */

public final class RomConfigSource extends AdsMogoConfigSource {
    Timer timer;
    private TimerTask timerTask = null;
    /**
     * Creates the source for the given configuration interface
     * 
     * @param adsMogoConfigInterface
     *            The association object
     */
    public RomConfigSource(AdsMogoConfigInterface adsMogoConfigInterface) {
        super(adsMogoConfigInterface);
    }

    @Override
    public final void refreshConfig() {
        if (null == configInterface) {
            L.i("AdsMOGO SDK",
                    "AdsMogoConfigRomSourceFast refreshConfig adsMogoConfigInterface is null");
            return;
        }
        AdsMogoConfigCenter configCenter = configInterface
                .getAdsMogoConfigCenter();
        if (configCenter == null) {
            L.e("AdsMOGO SDK", "configCenter is null");
            return;
        }

        if (configCenter.adsMogoConfigDataList == null) {
            L.i("AdsMOGO SDK",
                    "AdsMogoConfigRomSourceFast refreshConfig adsMogoConfigDataList is null");
            return;
        }

        WeakReference<Activity> weakReference = configInterface
                .getActivityReference();
        if (weakReference == null) {
            L.e("AdsMOGO SDK", "weakReference is null");
            return;
        }
        Activity activity = weakReference.get();
        if (null == activity) {
            L.i("AdsMOGO SDK",
                    "AdsMogoConfigRomSourceFast refreshConfig adsMogoLayout is null");
            return;
        }

        String appid = configCenter.getAppid();
        int adType = configCenter.getAdType();
        String cc = configCenter.getCountryCode();
        AdsMogoConfigData configData = AdapterHelper.getConfigFromRom(activity, appid, adType + "", cc);
        // If the configuration information is empty,
        // then cannot use the local information to display advertisement

        if (null == configData) {
            L.i("AdsMOGO SDK", "rom is null");
            AdsMogoUtil.splashEnabled = false;
            if (nextSource != null) {
                nextSource.refreshConfig();
            }
        } else {
            AdsMogoUtil.splashEnabled =true;
            // Splash ads (type 32) start a timer task
            if (configCenter.getAdType() == 32) {
                timerTask = new SplashConfigTimerTask(this);
                timer = new Timer();
                timer.schedule(timerTask, 1000L);
            }
            L.i("AdsMOGO SDK", "rom not is null");
            configData.setAdapterInfo(AdapterHelper.getAdapterInfo(activity));
            configCenter.adsMogoConfigDataList.setConfigData(configData);
            AdsMogoConfigCenter.ramConfigCache.put(appid + adType + cc, configData);
            // Schedule a task with the configuration time stamp
            TaskScheduler scheduler = configInterface.getScheduler();
            if (scheduler != null) {
                scheduler.schedule(new ConfigTimestampTask(this, configData.getExtra().timestamp,
                        this), 0l, TimeUnit.SECONDS);
                
            }
        }
    }

}
