package com.adsmogo.controller.adsmogoconfigsource.source;

import android.app.Activity;

import com.adsmogo.adapters.AdapterHelper;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.controller.adsmogoconfigsource.ConfigCallService;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;

/**
 * Requests configuration information from the service
 * and stores it in the configuration list and the memory cache
 * 
 */

public final class ServiceConfigSource extends AdsMogoConfigSource {
    /**
     * Creates the source for the given configuration interface
     * 
     * @param adsMogoConfigInterface
     *            The association object
     */
    public ServiceConfigSource(AdsMogoConfigInterface adsMogoConfigInterface) {
        super(adsMogoConfigInterface);
    }

    @Override
    public final void refreshConfig() {
        if (null == configInterface) {
            L.i("AdsMOGO SDK",
                    "AdsMogoConfigServiceSource refreshConfig adsMogoConfigInterface is null");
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
                    "AdsMogoConfigServiceSource refreshConfig configList is null");
            return;
        }
        String timeStamp = "";
        if (configCenter.adsMogoConfigDataList.size() > 0) {
            Extra extra = configCenter.adsMogoConfigDataList.getConfigData(false)
                    .getExtra();
            if (extra != null) {
                timeStamp = extra.timestamp;
            }
        }
       // Splash ads (type 32) always request with time stamp "0"
       if (configCenter.getAdType() == 32) {
            timeStamp = "0";
       }
       
        L.i("AdsMOGO SDK", "Config timeStamp is :" + timeStamp);
        ConfigCallService configService = new ConfigCallService(configInterface,
                timeStamp);
        AdsMogoConfigData configData = configService.requestConfig();
        if (configData != null) {
            L.i("AdsMOGO SDK",
                    "AdsMogoConfigCallService configData is not null");
            String appid = configCenter.getAppid();
            int adType = configCenter.getAdType();
            String cc = configCenter.getCountryCode();
            WeakReference<Activity> weakReference = configInterface
                    .getActivityReference();

            configData.setAdapterInfo(AdapterHelper.getAdapterInfo(weakReference
                    .get()));
            AdsMogoConfigCenter.ramConfigCache.put(appid + adType + cc, configData);
            if (configCenter.getAdType() == 32
                    && AdsMogoUtil.networkEnabled) {
                if (configCenter.adsMogoConfigDataList.size() != 0) {
                     L.d("AdsMOGO SDK", "splash getinfo the service");
                     configCenter.adsMogoConfigDataList.replaceConfigData(configData);
                } else {
                     L.d("AdsMOGO SDK", "splash getinfo the rom");
                     configCenter.adsMogoConfigDataList.setConfigData(configData);
                }
           } else {
                L.d("AdsMOGO SDK", "splash getinfo the rom");
                configCenter.adsMogoConfigDataList.setConfigData(configData);
            }

        } else {
            L.i("AdsMOGO SDK",
                    "AdsMogoConfigCallService configData is null");
            if (configCenter.adsMogoConfigDataList.size() <= 0) {
                nextSource.refreshConfig();
            }
        }
    }
}
