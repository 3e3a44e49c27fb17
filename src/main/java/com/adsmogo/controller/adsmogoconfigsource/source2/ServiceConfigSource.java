/*
 * Fetches a fresh ad configuration from the remote config service, passing along the timestamp of
 * the configuration currently held. A successful fetch is cached under the app id, ad type and
 * country key, then merged into the config center's list through updateConfigData. A failed fetch
 * leaves any existing configuration in place and consults the next source only when the list is
 * still empty.
 */
package com.adsmogo.controller.adsmogoconfigsource.source2;

import android.app.Activity;

import com.adsmogo.adapters.AdapterHelper;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.ConfigCallService;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;

/**
 * call广告源.
 */
public final class ServiceConfigSource extends AdsMogoConfigSource {
	
    public ServiceConfigSource(AdsMogoConfigInterface config) {
        super(config);
    }

	@Override
	public void refreshConfig() {
		if ( adsMogoConfigInterface == null ) {
    	    L.i("AdsMOGO SDK",
    		"AdsMogoConfigServiceSource refreshConfig adsMogoConfigInterface is null");
    		return;
    	}
    	AdsMogoConfigCenter configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
    	if ( configCenter == null ) {
            L.e("AdsMOGO SDK", "configCenter is null");
            return;
    	}
    	if ( configCenter.adsMogoConfigDataList == null ) {
    		L.i("AdsMOGO SDK",
     		"AdsMogoConfigServiceSource refreshConfig configList is null");
     		return;
    	}
    	// The timestamp stays empty when the list has no entries or its first entry carries no
    	// Extra, so the request then carries "".
    	String timestamp = "";
 		if(configCenter.adsMogoConfigDataList.size() > 0) {
 			AdsMogoConfigData configData = configCenter.adsMogoConfigDataList.getConfigData(false);
 			Extra extra = configData.getExtra();
 			if(extra != null) {
 				timestamp = extra.timestamp;
 			}
 		}
 		L.i("AdsMOGO SDK", "Config timeStamp is :" + timestamp);
 		ConfigCallService callService = new ConfigCallService(
 			adsMogoConfigInterface, timestamp);
 		AdsMogoConfigData configData = callService.fetchConfigData();
 		if (configData != null) {
 			L.i("AdsMOGO SDK", "AdsMogoConfigCallService configData is not null");
 			String appId = configCenter.getAppid();
 	    	int adType = configCenter.getAdType();
 	    	String countryCode = configCenter.getCountryCode();
 	    	WeakReference<Activity> weakReference = adsMogoConfigInterface.getActivityReference();
 	    	Activity activity = weakReference.get();
 			configData.setActivityData(AdapterHelper.getActivityData(activity));
 			AdsMogoConfigCenter.configDataCache.put(appId + adType + countryCode, configData);
 			configCenter.adsMogoConfigDataList.updateConfigData(configData);
 		} else {
 			L.i("AdsMOGO SDK", "AdsMogoConfigCallService configData is null");
 			// Falling back only when nothing is loaded means a failed call keeps any configuration
 			// that an earlier source or fetch already supplied.
 			if (configCenter.adsMogoConfigDataList.size() <= 0) {
 				nextSource.refreshConfig();
 			}
 		}
	}
}
