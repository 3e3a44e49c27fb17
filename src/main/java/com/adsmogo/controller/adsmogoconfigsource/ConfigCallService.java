package com.adsmogo.controller.adsmogoconfigsource;

import android.app.Activity;
import android.content.Context;

import com.adsmogo.config.TieredPrefs;
import com.adsmogo.controller.AdsMogoNetWorkHelper;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.util.AdsMogoRequestDomain;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * Asks the config server for the app's config and keeps the answer on the device.
 */
public class ConfigCallService {
    /**
     * The placeholders are filled in order. For example, with no timestamp the query reads
     * aid=example-app&at=32&cc=cn&ts=&v=...
     */
    private static final String CONFIG_URL = "http://cfg.%s%s/GetInfo.ashx?aid=%s&at=%s&cc=%s&ts=%s&v=%s";
    private AdsMogoConfigInterface configInterface;
    private String timestamp;

    /**
     * @param timestamp the time stamp of the config already held; the server answers with
     *            nothing when it has nothing newer
     */
    public ConfigCallService(AdsMogoConfigInterface configInterface, String timestamp) {
        this.configInterface = configInterface;
        // A null timestamp becomes "", which sends an empty ts.
        this.timestamp = timestamp == null ? "" : timestamp;
    }

    /**
     * The device's store of configs, keyed appid + adType + countryCode.
     */
    public static TieredPrefs getConfigStore(Context context) {
        return new TieredPrefs(context, "adsmogo", "adsmogo_config", true, true);
    }

    /**
     * @return the fetched config, or null on failure or when the server has nothing newer
     */
    public AdsMogoConfigData requestConfig() {
        AdsMogoConfigCenter configCenter = configInterface.getAdsMogoConfigCenter();
        WeakReference<Activity> activityReference = configInterface.getActivityReference();
        Activity activity = activityReference == null ? null : activityReference.get();
        // With no center, or once the activity is gone, no request is made.
        if (configCenter == null || activity == null) {
            return null;
        }
        String appid = configCenter.getAppid();
        int adType = configCenter.getAdType();
        String cc = configCenter.getCountryCode();
        // Only the first third domain is used. Text values are URL-encoded, and adType goes in as
        // a number.
        String url = String.format(CONFIG_URL, AdsMogoRequestDomain.getSecondDomain(),
                AdsMogoRequestDomain.getThirdDomains().get(0), URLEncoder.encode(appid == null ? "" : appid), adType,
                URLEncoder.encode(cc == null ? "" : cc), URLEncoder.encode(timestamp), AdsMogoUtil.VER);
        // json is null when the request failed or the status was not 200.
        String json = new AdsMogoNetWorkHelper().getContentByGetType(url);
        AdsMogoConfigData configData = TieredPrefs.parseConfig(json, cc);
        if (configData == null) {
            L.i("AdsMOGO SDK", "ConfigCallService no new config");
            return null;
        }
        // The answer is stored only after it parsed into a config, so an unusable answer never
        // overwrites the stored one.
        TieredPrefs store = getConfigStore(activity);
        // Same key format that AdapterHelper.getConfigFromRom reads, for example
        // "example-app32cn".
        store.putString(appid + adType + cc, json);
        store.commitAll();
        return configData;
    }

    /**
     * Same as requestConfig.
     */
    public AdsMogoConfigData fetchConfigData() {
        return requestConfig();
    }
}
