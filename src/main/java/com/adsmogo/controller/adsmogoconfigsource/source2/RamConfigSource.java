/*
 * Serves ad configuration from the process-wide configDataCache, which every source shares, keyed
 * by app id, ad type and country code. On a hit it loads the cached data into the config center's
 * list and stops there. On a miss it hands control to the next source in the chain.
 */
package com.adsmogo.controller.adsmogoconfigsource.source2;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.util.L;

/**
 * 内存广告源.
 */
public final class RamConfigSource extends AdsMogoConfigSource {
    
    public RamConfigSource(AdsMogoConfigInterface config) {
        super(config);
    }

    @Override
    public void refreshConfig() {
        if ( adsMogoConfigInterface == null ) {
            L.i("AdsMOGO SDK","AdsMogoConfigRamSourceNormal refreshConfig adsMogoLayout is null");
            return;
        }
        AdsMogoConfigCenter configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
        if ( configCenter == null ) {
            L.e("AdsMOGO SDK", "configCenter is null");
            return;
        }
        AdsMogoConfigData ram = null;
        // The key is built by string concatenation: app id "abc", ad type 2 and country "CN" give
        // "abc2CN". The ROM and service sources store their entries under this same form of key.
        if ( AdsMogoConfigCenter.configDataCache.size() > 0 ) {
            ram = AdsMogoConfigCenter.configDataCache.get(configCenter.getAppid()
            + configCenter.getAdType() + configCenter.getCountryCode());
        }
        if (ram == null) {
            L.i("AdsMOGO SDK", "ram is null");
            if (nextSource != null) {
                nextSource.refreshConfig();
            }
            return;
        }
        L.i("AdsMOGO SDK", "ram is no null");
        if ( configCenter.adsMogoConfigDataList == null ) {
            return;
        }
        configCenter.adsMogoConfigDataList.loadConfigData(ram);
    }
}
