/*
 * Reads a saved ad configuration through AdapterHelper for the current activity. When one exists,
 * it attaches the activity data, loads it into the config center's list and stores it in the
 * shared configDataCache under the app id, ad type and country key. On both a hit and a miss it
 * then hands control to the next source, so a later source can still refresh the configuration.
 * Any null along the way ends the refresh without further action, including an activity that is
 * already gone.
 */
package com.adsmogo.controller.adsmogoconfigsource.source2;

import android.app.Activity;

import com.adsmogo.adapters.AdapterHelper;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;

/**
 * Rom广告源.
 */
public final class RomConfigSource extends AdsMogoConfigSource {

    public RomConfigSource(AdsMogoConfigInterface config) {
        super(config);
    }

    @Override
    public void refreshConfig() {
    	if ( adsMogoConfigInterface == null ) {
            L.i("AdsMOGO SDK",
    		"AdsMogoConfigRomSourceNormal refreshConfig adsMogoConfigInterface is null");
    		return;
    	}
    	AdsMogoConfigCenter configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
    	if ( configCenter == null ) {
            L.e("AdsMOGO SDK", "configCenter is null");
            return;
    	}
    	if ( configCenter.adsMogoConfigDataList == null ) {
    		L.i("AdsMOGO SDK",
    	   "AdsMogoConfigRomSourceNormal refreshConfig adsMogoConfigDataList is null");
     		return;
    	}
        WeakReference<Activity> weakReference = adsMogoConfigInterface.getActivityReference();
        if ( weakReference == null ) {
            L.e("AdsMOGO SDK", "weakReference is null");
            return;
        }
        // The activity is held only weakly, so it may already have been collected, and the read
        // below needs a live one.
        Activity activity = weakReference.get();
        if (activity == null) {
            L.i("AdsMOGO SDK",
            "AdsMogoConfigRomSourceFast refreshConfig adsMogoLayout is null");
            return;
        }
        String appId = configCenter.getAppid();
    	int adType = configCenter.getAdType();
    	String countryCode = configCenter.getCountryCode();
    	AdsMogoConfigData rom = AdapterHelper.readConfigData(activity, appId, String.valueOf(adType),
    			countryCode);
        // With no next source the method returns here, before the data it just read is loaded or
        // cached.
        if (nextSource == null) {
            return;
        }
        if (rom == null) {
            L.i("AdsMOGO SDK", "rom is null");
            nextSource.refreshConfig();
            return;
        }
        L.i("AdsMOGO SDK", "rom is no null");
		rom.setActivityData(AdapterHelper.getActivityData(activity));
		configCenter.adsMogoConfigDataList.loadConfigData(rom);
		AdsMogoConfigCenter.configDataCache.put(appId + adType + countryCode, rom);
        nextSource.refreshConfig();
    }
}
