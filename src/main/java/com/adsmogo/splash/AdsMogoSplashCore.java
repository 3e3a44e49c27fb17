package com.adsmogo.splash;

import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoUtil;

/**
 * The splash ad's core, as far as the adapters reach it: it counts their clicks.
 */
public class AdsMogoSplashCore {
    private AdsMogoConfigInterface adsMogoConfigInterface;

    public AdsMogoSplashCore(AdsMogoConfigInterface adsMogoConfigInterface) {
        this.adsMogoConfigInterface = adsMogoConfigInterface;
    }

    public void countClick(Ration ration) {
        // Counted under the ration's nid with the kind "click"; the tests read these as nid plus
        // kind, such as "n81click".
        AdsMogoUtil.sendCount(adsMogoConfigInterface, ration, "click");
    }
}
