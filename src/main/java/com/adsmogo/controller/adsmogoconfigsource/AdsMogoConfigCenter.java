package com.adsmogo.controller.adsmogoconfigsource;

import android.view.ViewGroup;

import com.adsmogo.interstitial.AdsMogoConfigInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's ad request: app id, ad type, country and container, and the configs loaded for it.
 */
public class AdsMogoConfigCenter {
    /**
     * Configs kept in memory, keyed appid + adType + countryCode; configDataCache is the same map.
     */
    public static final Map<String, AdsMogoConfigData> ramConfigCache = new ConcurrentHashMap<String, AdsMogoConfigData>();
    /**
     * The same map instance, so a write through either name is seen by both. Being a
     * ConcurrentHashMap, it rejects null keys and values.
     */
    public static final Map<String, AdsMogoConfigData> configDataCache = ramConfigCache;

    /**
     * Belongs to this center; it is not shared like the static caches.
     */
    public AdsMogoConfigDataList adsMogoConfigDataList = new AdsMogoConfigDataList();
    private String appid;
    private int adType;
    private String countryCode;
    private ViewGroup view;
    private String cityName;
    private String latitudeAndlongitude;

    /**
     * @param adType 32 for splash, 128 for full-screen interstitial
     */
    public AdsMogoConfigCenter(String appid, int adType, String countryCode, ViewGroup view) {
        this.appid = appid;
        this.adType = adType;
        this.countryCode = countryCode;
        this.view = view;
    }

    /**
     * Loads the config through a chain of sources: the fast (splash) chain of source/ or the
     * normal chain of source2/, each ROM, then service, then RAM.
     */
    public static void loadConfig(AdsMogoConfigInterface configInterface, boolean fast) {
        AdsMogoConfigSource rom;
        if (fast) {
            rom = new com.adsmogo.controller.adsmogoconfigsource.source.RomConfigSource(configInterface);
            rom.nextSource = new com.adsmogo.controller.adsmogoconfigsource.source.ServiceConfigSource(configInterface);
            // The order is ROM, then service, then RAM. A source reaches the next one only if its
            // own refreshConfig hands on.
            rom.nextSource.nextSource = new com.adsmogo.controller.adsmogoconfigsource.source.RamConfigSource(configInterface);
        } else {
            rom = new com.adsmogo.controller.adsmogoconfigsource.source2.RomConfigSource(configInterface);
            rom.nextSource = new com.adsmogo.controller.adsmogoconfigsource.source2.ServiceConfigSource(configInterface);
            rom.nextSource.nextSource = new com.adsmogo.controller.adsmogoconfigsource.source2.RamConfigSource(configInterface);
        }
        // Only the head is called, on the caller's thread. The rest of the chain runs only as each
        // source passes the call along.
        rom.refreshConfig();
    }

    public String getAppid() {
        return appid;
    }

    public int getAdType() {
        return adType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * The country code is part of the store key, so a change affects every later load and save.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * The container the ad's view goes into.
     */
    public ViewGroup getView() {
        // The container passed to the constructor.
        return view;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLatitudeAndlongitude() {
        return latitudeAndlongitude;
    }

    public void setLatitudeAndlongitude(String latitudeAndlongitude) {
        this.latitudeAndlongitude = latitudeAndlongitude;
    }
}
