package com.adsmogo.util;

import java.util.Arrays;
import java.util.List;

/**
 * The domains of the SDK's servers: "cfg." + second domain + one of the third domains.
 */
public final class AdsMogoRequestDomain {
    /**
     * These are public and not final, so any code can reassign these paths.
     */
    public static String js_urlStat = "/js/stat.js";
    public static String js_urlClick = "/js/click.js";

    public static String getSecondDomain() {
        return "example";
    }

    public static List<String> getThirdDomains() {
        // A fixed-size list, so add or remove throws. With ".com" the host is "cfg.example.com".
        return Arrays.asList(".com", ".net", ".org");
    }
}
