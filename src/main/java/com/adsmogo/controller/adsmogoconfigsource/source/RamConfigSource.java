package com.adsmogo.controller.adsmogoconfigsource.source;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.util.L;

/**
 * Configuration information cached in memory
 * 
 */

public final class RamConfigSource extends AdsMogoConfigSource {

    /**
     * Creates the source for the given configuration interface
     * 
     * @param adsMogoConfigInterface
     *            The association object
     */
    public RamConfigSource(AdsMogoConfigInterface adsMogoConfigInterface) {
        super(adsMogoConfigInterface);
    }

    @Override
    public final void refreshConfig() {
        if (null == configInterface) {
            L.i("AdsMOGO SDK",
                    "AdsMogoConfigRamSourceFast refreshConfig adsMogoLayout is null");
            return;
        }
        AdsMogoConfigCenter configCenter = configInterface
                .getAdsMogoConfigCenter();
        if (configCenter == null) {
            L.e("AdsMOGO SDK", "configCenter is null");
            return;
        }
        AdsMogoConfigData ramConfig = null;
        if (AdsMogoConfigCenter.ramConfigCache.size() > 0) {
            L.i("AdsMOGO SDK", "ramConfig size > 0");
            String appid = configCenter.getAppid();
            int adType = configCenter.getAdType();
            String cc = configCenter.getCountryCode();
            ramConfig = AdsMogoConfigCenter.ramConfigCache.get(appid
                    + adType + cc);
        }
         
        if (null == ramConfig) {
            L.i("AdsMOGO SDK", "ram is null");
            if (nextSource != null) {
                nextSource.refreshConfig();
            }
        } else {
            L.i("AdsMOGO SDK", "ram is not null");
            if (configCenter.adsMogoConfigDataList == null) {
                return;
            }
            configCenter.adsMogoConfigDataList.setConfigData(ramConfig);
            nextSource = null;
        }
    }
}
