package com.adsmogo.adapters;

import android.app.Activity;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;

import com.adsmogo.config.TieredPrefs;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.ConfigCallService;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that adapters use to read stored configs and device details.
 */
public final class AdapterHelper {

    /**
     * @return the config stored on the device for appid + adType + countryCode, or null
     */
    public static AdsMogoConfigData getConfigFromRom(Activity activity, String appid, String adType, String countryCode) {
        // The key is a plain concatenation, the same one ConfigCallService stores under. For
        // example, "example-app" + 32 + "cn" gives "example-app32cn".
        String json = ConfigCallService.getConfigStore(activity).getString(appid + adType + countryCode);
        return TieredPrefs.parseConfig(json, countryCode);
    }

    /**
     * Same as getConfigFromRom.
     */
    public static AdsMogoConfigData readConfigData(Activity activity, String appid, String adType, String countryCode) {
        return getConfigFromRom(activity, appid, adType, countryCode);
    }

    /**
     * The activity a config is loaded for, by its class name.
     */
    public static String getAdapterInfo(Activity activity) {
        // A null activity gives "" rather than throwing.
        return activity == null ? "" : activity.getClass().getName();
    }

    /**
     * Same as getAdapterInfo.
     */
    public static String getActivityData(Activity activity) {
        return getAdapterInfo(activity);
    }

    public static Map<String, String> getCdmaCellInfo(CellLocation cellLocation) {
        // The location must be a CdmaCellLocation, or the cast throws ClassCastException.
        CdmaCellLocation cdma = (CdmaCellLocation) cellLocation;
        Map<String, String> cellMap = new HashMap<String, String>();
        // Every value is stored as the decimal string of the raw int the platform returns.
        cellMap.put("baseStationId", String.valueOf(cdma.getBaseStationId()));
        cellMap.put("baseStationLatitude", String.valueOf(cdma.getBaseStationLatitude()));
        cellMap.put("baseStationLongitude", String.valueOf(cdma.getBaseStationLongitude()));
        cellMap.put("networkId", String.valueOf(cdma.getNetworkId()));
        cellMap.put("systemId", String.valueOf(cdma.getSystemId()));
        return cellMap;
    }
}
