package com.adsmogo.controller.adsmogoconfigsource;

import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;

import java.util.ArrayList;

/**
 * One parsed config: the app's extra settings, its rations and the country it was asked for.
 */
public class AdsMogoConfigData {
    /**
     * Every field stays null until its setter is called. Setters keep the object they are given.
     */
    private Extra extra;
    private ArrayList<Ration> rationList;
    private String countryCode;
    private String adapterInfo;

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public ArrayList<Ration> getRationList() {
        return rationList;
    }

    public void setRationList(ArrayList<Ration> rationList) {
        this.rationList = rationList;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * The activity the config was loaded for (AdapterHelper.getAdapterInfo).
     */
    public void setAdapterInfo(String adapterInfo) {
        this.adapterInfo = adapterInfo;
    }

    /**
     * Same as setAdapterInfo.
     */
    public void setActivityData(String activityData) {
        setAdapterInfo(activityData);
    }
}
