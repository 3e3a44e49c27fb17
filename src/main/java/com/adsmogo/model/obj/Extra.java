package com.adsmogo.model.obj;

import java.util.ArrayList;

/**
 * The app's settings in a config ("app" or "extra"), as TieredPrefs.parseExtra reads them.
 */
public class Extra {
    /**
     * Fields the parser leaves unset keep Java's defaults of 0, false or null; js_url alone starts
     * as an empty list.
     */
    public int insc;
    public int adn;
    public int transitionResult;
    public int ib;
    public int ach;
    public int cn;
    public String inbis;
    public ArrayList<String> js_url = new ArrayList<String>();
    public int cycleTime;
    public int bai;
    public int locationOn;
    public int transition;
    public int improveClick;
    public int closeAdOn;
    public int adFirst;
    public String timestamp;
    public int version;
    public int SDKversion;
    public String packageName;
    public String bgColor;
    public String textColor;
    public boolean cl;
    public String br;
}
