package com.adsmogo.config;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.core.common.util.storage.file.PrefStore;
import com.adsmogo.core.common.util.storage.file.PrefStoreFactory;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.natives.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.natives.adapters.AdsMogoNativeCustomEventPlatformAdapter;
import com.adsmogo.natives.listener.AdsMogoNativeListener;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Checks TieredPrefs, which keeps the app's SharedPreferences "p" and an external-storage store
 * under directory "s" in step.
 */
@RunWith(RobolectricTestRunner.class)
public class TieredPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file TieredPrefs uses, so tests can seed and read the local
     * side directly.
     */
    private final SharedPreferences local = context.getSharedPreferences("p", 0);

    public static class Custom extends AdsMogoNativeCustomEventPlatformAdapter {
        public Custom(Ration ration, Activity activity) { super(ration, activity); }
    }

    @Before
    public void mount() {
        // Every test starts with external storage mounted. Tests that need it gone unmount it
        // themselves.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private PrefStore external() {
        // Opens the external copy directly, so tests can see what TieredPrefs wrote there.
        return new PrefStoreFactory(new File(Environment.getExternalStorageDirectory(), "s").getPath()).getStore("p", 0);
    }

    @Test
    public void putCommitGetAndReopen() {
        TieredPrefs prefs = new TieredPrefs(context, "s", "p", true, true);
        prefs.putString("k", "v");
        prefs.putLong("n", 5);
        assertTrue(prefs.commitAll());
        assertEquals("v", prefs.getString("k"));
        assertEquals("v", new TieredPrefs(context, "s", "p", true, true).getString("k"));
        assertEquals(5, external().getLong("n", 0));
        // commitAll writes the "t2" stamp to both sides, and both sides must hold the same value.
        assertEquals(local.getLong("t2", 0), external().getLong("t2", -1));
    }

    @Test
    public void remountKeepsWhatWasCommittedWhileUnmounted() {
        TieredPrefs prefs = new TieredPrefs(context, "s", "p", true, true);
        prefs.putString("plan", "basic");
        prefs.commitAll();
        // While storage is removed, commitAll still reports success through the local side.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        prefs = new TieredPrefs(context, "s", "p", true, true);
        prefs.putString("plan", "premium");
        prefs.putString("seats", "3");
        assertTrue(prefs.commitAll());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // After remount, committing again pushes the unmounted edits out. The stale "basic" on
        // external storage must not come back, even in a fresh instance.
        prefs.commitAll();
        assertEquals("premium/3", prefs.getString("plan") + "/" + prefs.getString("seats"));
        prefs = new TieredPrefs(context, "s", "p", true, true);
        assertEquals("premium/3", prefs.getString("plan") + "/" + prefs.getString("seats"));
    }

    /**
     * Seeds each side with its own value and stamp, then lets the constructor reconcile them.
     * Returns "local/external" as read afterwards.
     */
    private String sync(long localStamp, long externalStamp) {
        local.edit().clear().putString("k", "local").putLong("t2", localStamp).commit();
        external().edit().clear().putString("k", "external").putLong("t2", externalStamp).commit();
        new TieredPrefs(context, "s", "p", true, true);
        return local.getString("k", "") + "/" + external().getString("k", "");
    }

    @Test
    public void stampsLetTheOlderSideWin() {
        // A zero stamp loses. Otherwise the smaller stamp wins, and equal stamps go to local: 5 vs
        // 9 keeps local, 9 vs 5 takes external.
        assertEquals("external/external", sync(0, 5));
        assertEquals("local/local", sync(5, 0));
        assertEquals("local/local", sync(5, 5));
        assertEquals("local/local", sync(5, 9));
        assertEquals("external/external", sync(9, 5));
    }

    private static String describe(AdsMogoConfigData data) {
        Extra e = data.getExtra();
        String s = e.cycleTime + "," + e.locationOn + "," + e.timestamp + "," + e.version + "," + e.bgColor;
        for (Ration r : data.getRationList()) {
            s += ";" + r.nid + r.type + r.isS2s + r.name + r.weight + r.priority + r.testmodel + r.key + r.timeOut;
        }
        return s;
    }

    @Test
    public void parsesBothKeyFormsAndDefaults() throws Exception {
        // Rations come back sorted by priority, so b (1) precedes a (2). "to" is scaled from 5 to
        // 5000, and an absent "to" or "t" yields 0 and false.
        String expected = "20,0,99,3,FF0000;b81falseB21falsekb0;a1083trueA12trueka5000";
        assertEquals(expected, describe(TieredPrefs.parseConfig("{app:{c:20,l:0,ts:'99',ver:'3',bc:'FF0000'},"
                + "rts:[{id:a,ty:1083,n:A,w:1,p:2,t:1,k:ka,to:5},{id:b,ty:81,n:B,w:2,p:1,k:kb}]}", "cn")));
        // The long key form must parse to the same result. RGB 255/0/0 becomes "FF0000".
        assertEquals(expected, describe(TieredPrefs.parseConfig("{extra:{cycle_time:20,location_on:0,timestamp:'99',"
                + "version:'3',background_color_rgb:{red:255,green:0,blue:0}},rations:[{nid:a,type:1083,"
                + "nname:A,weight:1,priority:2,testmodel:1,key:ka,to:5},{nid:b,type:81,nname:B,weight:2,priority:1,key:kb}]}", "cn")));
        // Defaults for an empty extra: insc 30, cycle 30, location on, transition 6, version -1,
        // black background, white text, cl true.
        Extra d = TieredPrefs.parseExtra(new JSONObject());
        assertEquals("30 30 1 6 -1 000000FFFFFFtrue", d.insc + " " + d.cycleTime + " " + d.locationOn + " "
                + d.transition + " " + d.version + " " + d.bgColor + d.textColor + d.cl);
        // An empty country code, or a config without an app block, yields null rather than a
        // half-built config.
        assertNull(TieredPrefs.parseConfig("{app:{},rts:[]}", ""));
        assertNull(TieredPrefs.parseConfig("{rts:[]}", "cn"));
    }

    private static Ration ration(int type) {
        Ration ration = new Ration();
        ration.type = type;
        return ration;
    }

    @Test
    public void createsCustomEventAdaptersOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AdsMogoNativeListener listener = platform ->
                platform == AdsMogoCustomEventPlatformEnum.AdsMogoCustomEventPlatform_2 ? Custom.class : null;
        Ration ration = ration(1082);
        // Type 1082 maps to the platform the listener knows. The ration's type is rewritten to 82
        // as a side effect.
        assertTrue(TieredPrefs.createNativeAdapter(ration, activity, listener) instanceof Custom);
        assertEquals(82, ration.type);
        // Without a listener, or when the listener returns no class, no adapter is made.
        assertNull(TieredPrefs.createNativeAdapter(ration(81), activity, listener));
        assertNull(TieredPrefs.createNativeAdapter(ration(82), activity, null));
        assertNull(TieredPrefs.createNativeAdapter(ration(1084), activity, listener));
    }
}
