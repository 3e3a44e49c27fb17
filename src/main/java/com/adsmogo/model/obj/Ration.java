package com.adsmogo.model.obj;

/**
 * One ad network of a config ("rts" or "rations"), as TieredPrefs.parseRations reads it.
 * Rations sort by priority.
 */
public class Ration implements Comparable<Ration> {
    public int ate;
    public String nid;
    public boolean isS2s;
    public int type;
    public String name;
    public int weight;
    public int priority;
    public boolean testmodel;
    public String key;
    /** Request timeout in milliseconds; 0 when the config gives none. */
    public int timeOut;

    @Override
    public int compareTo(Ration another) {
        // Ascending, so the lowest priority value comes first, and Integer.compare avoids the
        // overflow of subtracting. Equal priorities give 0, so a stable sort keeps their config
        // order.
        return Integer.compare(priority, another.priority);
    }
}
