/*
 * Keeps one set of key/value settings mirrored between the app's private SharedPreferences and a
 * PrefStore kept in a directory on external storage. The class also holds static helpers that
 * parse the JSON ad configuration, build native ad adapters by reflection, make random
 * identifiers, and convert strings to hex and AES ciphertext. The constructor reads the storage
 * state, opens the external store and compares the "t2" stamps of both copies to decide which one
 * overwrites the other. putString and putLong stage values in both editors, which ensureEditors
 * creates on first use; commitAll stamps "t", commits and reloads. getString reads the local copy
 * first and falls back to the external store.
 */
package com.adsmogo.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.core.common.util.storage.file.PrefEditor;
import com.adsmogo.core.common.util.storage.file.PrefStore;
import com.adsmogo.core.common.util.storage.file.PrefStoreFactory;
import com.adsmogo.natives.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.natives.adapters.AdsMogoNativeAdapter;
import com.adsmogo.natives.adapters.AdsMogoNativeCustomEventPlatformAdapter;
import com.adsmogo.natives.listener.AdsMogoNativeListener;
import com.adsmogo.lib.core.config.codec.base64.Base64Codec;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.natives.model.PlatformInfo;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.L;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TieredPrefs {
    /**
     * Local copy of the settings. It stays null when the constructor gets a null context, and then
     * every local read and write is skipped.
     */
    private SharedPreferences prefs;
    /**
     * External copy of the settings. It stays null when storage is neither readable nor writable,
     * when storeName is empty, or when getStore throws.
     */
    private PrefStore externalStore;
    /**
     * Created once by ensureEditors and reused for every put. commitAll commits it but does not
     * replace it, so later puts keep going into the same editor.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Created only while external storage is writable. commitAll also replaces it when it opens
     * the store for the first time.
     */
    private PrefEditor externalEditor;
    private String prefName;
    private String storeName;
    private Context context;
    /**
     * True only while the constructor runs. commitAll reads it to decide whether to stamp "t" and
     * which way to copy when it opens a new store.
     */
    private boolean initializing;
    /**
     * Set from the storage state. MEDIA_MOUNTED makes both flags true, MEDIA_MOUNTED_READ_ONLY
     * makes only the readable flag true, and any other state makes both false.
     */
    private boolean externalWritable;
    private boolean externalReadable;
    /**
     * Assigned as a side effect of openExternalStore. commitAll uses it to fetch the store again
     * after each commit.
     */
    private PrefStoreFactory externalStoreFactory;

    public TieredPrefs(Context context, String storeName, String prefName, boolean readable, boolean writable) {
        this.prefs = null;
        this.externalStore = null;
        this.prefsEditor = null;
        this.externalEditor = null;
        this.prefName = "";
        this.storeName = "";
        this.context = null;
        this.initializing = false;
        this.externalWritable = false;
        this.externalReadable = false;
        this.externalStoreFactory = null;
        // The flag must be set before any stamp is written, so that the check at the end of the
        // constructor only seeds "t2" when both stamps are zero.
        this.initializing = true;
        this.prefName = prefName;
        this.storeName = storeName;
        this.context = context;
        // A value of 0 means no stamp was found. The later comparisons treat 0 as a special case,
        // not as an old time.
        long prefsStoreTime = 0L;
        long externalStoreTime = 0L;
        if (this.context != null) {
            this.prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // This reads "t", but the value is replaced by "t2" below whenever the external store
            // opens, so it only counts when there is no external copy.
            prefsStoreTime = prefs.getLong("t", 0L);
        }
        final String state = Environment.getExternalStorageState();
        if (!isEmpty(state)) {
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                this.externalWritable = true;
                this.externalReadable = true;
            } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                this.externalWritable = false;
                this.externalReadable = true;
            } else {
                this.externalWritable = false;
                this.externalReadable = false;
            }
        } else {
            this.externalWritable = false;
            this.externalReadable = false;
        }
        // Synchronize the local preferences and the external store by their "t2" stamps
        if ((this.externalReadable || this.externalWritable) && context != null && !isEmpty(storeName)) {
            // openExternalStore creates the directory <external root>/<storeName> when it is
            // missing and records the factory in externalStoreFactory.
            this.externalStoreFactory = this.openExternalStore(storeName);
            if (this.externalStoreFactory != null) {
                try {
                    this.externalStore = this.externalStoreFactory.getStore(prefName, Context.MODE_PRIVATE);
                    // "t" is read first and then replaced by "t2". If getStore or this read
                    // throws, the catch below resets the external stamp to 0.
                    externalStoreTime = this.externalStore.getLong("t", 0L);
                    try {
                        // prefs cannot be null here, because the enclosing check already required
                        // a non-null context.
                        prefsStoreTime = this.prefs.getLong("t2", 0L);
                        try {
                            externalStoreTime = this.externalStore.getLong("t2", 0L);
                            try {
                                // These are the copy rules, traced with the two "t2" stamps. Local
                                // 100 and external 200: local overwrites external. Local 300 and
                                // external 200: external overwrites local. Local 0 and external
                                // 200: external overwrites local. Local 100 and external 0: local
                                // overwrites external. Equal stamps, including both 0: local
                                // overwrites external.
                                if (prefsStoreTime < externalStoreTime && prefsStoreTime > 0L) {
                                    TieredPrefs.copyPrefsToStore(this.prefs, this.externalStore);
                                    // The store is fetched again from the factory after the copy
                                    // commits, so the field reflects what was just written.
                                    this.externalStore = this.externalStoreFactory.getStore(prefName, Context.MODE_PRIVATE);
                                } else if (prefsStoreTime > externalStoreTime && externalStoreTime > 0L) {
                                    TieredPrefs.copyStoreToPrefs(this.externalStore, this.prefs);
                                    // The preferences are fetched again after copyStoreToPrefs
                                    // commits, so later reads see the copied keys.
                                    this.prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                                } else if (prefsStoreTime == 0L && externalStoreTime > 0L) {
                                    TieredPrefs.copyStoreToPrefs(this.externalStore, this.prefs);
                                    this.prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                                } else if (externalStoreTime == 0L && prefsStoreTime > 0L) {
                                    TieredPrefs.copyPrefsToStore(this.prefs, this.externalStore);
                                    this.externalStore = this.externalStoreFactory.getStore(prefName, Context.MODE_PRIVATE);
                                } else if (prefsStoreTime == externalStoreTime) {
                                    TieredPrefs.copyPrefsToStore(this.prefs, this.externalStore);
                                    this.externalStore = this.externalStoreFactory.getStore(prefName, Context.MODE_PRIVATE);
                                }
                            } catch (Exception e) {
                            }
                        } catch (Exception ex) {
                        }
                    } catch (Exception e) {
                    }
                } catch (Exception ex2) {
                    // A failure while opening or reading the store is treated like an external
                    // copy with no stamp.
                    externalStoreTime = 0L;
                }
            }
        }
        // Both variables still hold the stamps read before any copy, and initializing is true
        // here. The inner test therefore passes only when both stamps were 0. Example: local 0 and
        // external 0 means both copies get "t2" = now. Local 100 and external 200 means nothing is
        // written.
        if (prefsStoreTime != externalStoreTime || (prefsStoreTime == 0L && externalStoreTime == 0L)) {
            final long now = System.currentTimeMillis();
            if (!this.initializing || (this.initializing && prefsStoreTime == 0L && externalStoreTime == 0L)) {
                if (this.prefs != null) {
                    final SharedPreferences.Editor editor = this.prefs.edit();
                    editor.putLong("t2", now);
                    editor.commit();
                }
                // A failing external write is ignored, and the external copy stays without a stamp
                // until the next run.
                try {
                    if (this.externalStore != null) {
                        final PrefEditor storeEditor = this.externalStore.edit();
                        storeEditor.putLong("t2", now);
                        storeEditor.commit();
                    }
                } catch (Exception ex3) {
                }
            }
        }
        // From here on, commitAll adds the "t" stamp on each commit.
        this.initializing = false;
    }

    /**
     * Passes the ration type to L.w and returns null. Every unsupported case below returns this
     * null to the caller.
     */
    private static AdsMogoNativeAdapter unsupportedAdapter(final Ration ration) {
        L.w("AdsMOGO SDK", "Unsupported ration type: " + ration.type);
        return null;
    }

    /**
     * Changes the Ration it is given. A type from 1000 to 1499 is lowered by 1000, so 1082 becomes
     * 82. The PlatformInfo for that type then decides the path. nativePlatformType 0 needs the SDK
     * adapter class. Type 2 tries the SDK class and falls back to the API class. Type 1 uses the
     * API class directly. Type 3 takes the class from the listener. Any other type is unsupported.
     */
    public static AdsMogoNativeAdapter createNativeAdapter(final Ration ration, final Activity activity, final AdsMogoNativeListener listener) {
        if (ration.type >= 1000 && ration.type < 1500) {
            ration.type -= 1000;
        }
        final PlatformInfo pf = AdsMogoUtilTool.getPlatformInfo(ration.type);
        if (pf.nativePlatformType == 0) {
            try {
                // If the class is missing, Class.forName throws ClassNotFoundException. That lands
                // in the catch, and the method returns null through unsupportedAdapter.
                if (Class.forName(pf.nativeSdkAdapterClass) != null) {
                    L.i("AdsMOGO SDK", "getNetworkAdapter classes != null");
                    return instantiateAdapter(pf.nativeSdkAdapterClass, ration, activity);
                }
                L.i("AdsMOGO SDK", "getNetworkAdapter classes == null");
                return unsupportedAdapter(ration);
            } catch (Exception ex) {
                return unsupportedAdapter(ration);
            }
        } else if (pf.nativePlatformType == 2) {
            try {
                if (Class.forName(pf.nativeSdkAdapterClass) != null) {
                    return instantiateAdapter(pf.nativeSdkAdapterClass, ration, activity);
                }
                return instantiateAdapter(pf.nativeApiAdapterClass, ration, activity);
            } catch (Exception ex2) {
                // instantiateAdapter handles its own reflective failures, so this fallback can
                // also return null.
                return instantiateAdapter(pf.nativeApiAdapterClass, ration, activity);
            }
        } else {
            if (pf.nativePlatformType == 1) {
                return instantiateAdapter(pf.nativeApiAdapterClass, ration, activity);
            }
            if (pf.nativePlatformType == 3) {
                // A custom event platform can only be resolved through the listener, so without
                // one the ration is unsupported.
                if (listener == null) {
                    return unsupportedAdapter(ration);
                }
                AdsMogoCustomEventPlatformEnum platform = null;
                // Only types 81, 82 and 83 map to a custom platform. Any other type leaves
                // platform null and is rejected just below.
                switch (ration.type) {
                case 81: {
                    platform = AdsMogoCustomEventPlatformEnum.AdsMogoCustomEventPlatform_1;
                    break;
                }
                case 82: {
                    platform = AdsMogoCustomEventPlatformEnum.AdsMogoCustomEventPlatform_2;
                    break;
                }
                case 83: {
                    platform = AdsMogoCustomEventPlatformEnum.AdsMogoCustomEventPlatform_3;
                    break;
                }
                }
                if (platform == null) {
                    return unsupportedAdapter(ration);
                }
                // If the listener returns null, calling getName throws a NullPointerException. The
                // catch below handles it and the ration is treated as unsupported.
                final Class<? extends AdsMogoNativeCustomEventPlatformAdapter> customEvemtPlatformClass = listener.getCustomEvemtPlatformAdapterClass(platform);
                try {
                    return instantiateAdapter(customEvemtPlatformClass.getName(), ration, activity);
                } catch (Exception e) {
                    L.w("AdsMOGO SDK", "CustomEvemtPlatformClass newInstance,error= " + e.getMessage());
                    return unsupportedAdapter(ration);
                }
            }
            return unsupportedAdapter(ration);
        }
    }

    /**
     * Needs a public constructor that takes (Ration, Activity), because getConstructor only finds
     * public ones. Each listed reflective failure prints a stack trace and leaves the result null.
     */
    private static AdsMogoNativeAdapter instantiateAdapter(final String className, final Ration ration, final Activity activity) {
        AdsMogoNativeAdapter adapter = null;
        try {
            final Class klass = Class.forName(className);
            final Constructor c = klass.getConstructor(Ration.class, Activity.class);
            adapter = (AdsMogoNativeAdapter) c.newInstance(ration, activity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (NoSuchMethodException e3) {
            e3.printStackTrace();
        } catch (InvocationTargetException e4) {
            e4.printStackTrace();
        } catch (IllegalAccessException e5) {
            e5.printStackTrace();
        } catch (InstantiationException e6) {
            e6.printStackTrace();
        }
        return adapter;
    }

    /**
     * Each key is read in its own try block with its own fallback key and default. A missing or
     * mistyped key only affects its own field. Example: a null jsonExtra makes every read throw,
     * so every field gets its default: insc 30, adn -1, ib 1, cycleTime 30, transition 6, and so
     * on.
     */
    public static Extra parseExtra(final JSONObject jsonExtra) {
        final Extra extra = new Extra();
        try {
            try {
                // Falls back to key "c" and then to 30. The same "c" value also sets cycleTime
                // below, so one key can fill both fields.
                extra.insc = jsonExtra.getInt("insc");
            } catch (Exception e2) {
                try {
                    extra.insc = jsonExtra.getInt("c");
                } catch (Exception e) {
                    extra.insc = 30;
                }
            }
            try {
                extra.adn = jsonExtra.getInt("adn");
            } catch (Exception e2) {
                extra.adn = -1;
            }
            try {
                extra.transitionResult = jsonExtra.getInt("tr");
            } catch (Exception e2) {
                extra.transitionResult = 0;
            }
            try {
                extra.ib = jsonExtra.getInt("ib");
            } catch (Exception e2) {
                extra.ib = 1;
            }
            try {
                // The JSON number is multiplied by 1000, so 5 is stored as 5000. A missing key
                // gives 0.
                extra.ach = jsonExtra.getInt("ach") * 1000;
            } catch (Exception e2) {
                L.w("AdsMOGO SDK", "No ach node");
                extra.ach = 0;
            }
            try {
                extra.cn = jsonExtra.getInt("cn");
            } catch (Exception e2) {
                extra.cn = 1;
            }
            try {
                extra.inbis = jsonExtra.getString("inbis");
            } catch (Exception e) {
                extra.inbis = "";
            }
            try {
                // Entries are added to the existing js_url list. A non-string element throws
                // ClassCastException, which ends the loop and keeps the entries already added.
                JSONArray array = jsonExtra.getJSONArray("jsurl");
                for (int i = 0; i < array.length(); i++) {
                    extra.js_url.add((String) array.get(i));
                }
            } catch (Exception e2) {
                L.w("AdsMOGO SDK", "jsurl");
            }
            try {
                // Tries key "c", then "cycle_time", then uses 30.
                extra.cycleTime = jsonExtra.getInt("c");
            } catch (Exception e2) {
                try {
                    extra.cycleTime = jsonExtra.getInt("cycle_time");
                } catch (Exception e3) {
                    extra.cycleTime = 30;
                }
            }
            try {
                extra.bai = jsonExtra.getInt("bai");
            } catch (Exception e2) {
                extra.bai = 1;
            }
            try {
                // Tries key "l", then "location_on", then defaults to 1.
                extra.locationOn = jsonExtra.getInt("l");
            } catch (Exception e2) {
                try {
                    extra.locationOn = jsonExtra.getInt("location_on");
                } catch (Exception e3) {
                    extra.locationOn = 1;
                }
            }
            try {
                // Tries key "t", then "transition", then defaults to 6.
                extra.transition = jsonExtra.getInt("t");
            } catch (Exception e4) {
                try {
                    extra.transition = jsonExtra.getInt("transition");
                } catch (Exception e2) {
                    extra.transition = 6;
                }
            }
            try {
                extra.improveClick = jsonExtra.getInt("clk");
            } catch (Exception e4) {
                try {
                    extra.improveClick = jsonExtra.getInt("improve_click");
                } catch (Exception e2) {
                    extra.improveClick = 1;
                }
            }
            try {
                extra.closeAdOn = jsonExtra.getInt("clo");
            } catch (Exception e4) {
                try {
                    extra.closeAdOn = jsonExtra.getInt("closead_on");
                } catch (Exception e2) {
                    extra.closeAdOn = 0;
                }
            }
            try {
                extra.adFirst = jsonExtra.getInt("adf");
            } catch (Exception e2) {
                extra.adFirst = 0;
            }
            try {
                extra.timestamp = jsonExtra.getString("ts");
            } catch (Exception e4) {
                try {
                    extra.timestamp = jsonExtra.getString("timestamp");
                } catch (Exception e2) {
                    extra.timestamp = "";
                }
            }
            try {
                // An empty "ver" gives -1. A non-numeric "ver" makes Integer.valueOf throw, and
                // the code then tries "version" the same way. Example: "ver":"12" gives 12, and
                // "ver":"x" with no "version" key gives -1.
                if (TextUtils.isEmpty(jsonExtra.getString("ver"))) {
                    extra.version = -1;
                } else {
                    extra.version = Integer.valueOf(jsonExtra.getString("ver"));
                }
            } catch (Exception e4) {
                try {
                    if (TextUtils.isEmpty(jsonExtra.getString("version"))) {
                        extra.version = -1;
                    } else {
                        extra.version = Integer.valueOf(jsonExtra.getString("version"));
                    }
                } catch (Exception e2) {
                    extra.version = -1;
                }
            }
            try {
                // Works like the version read with keys "sdk" and "sdkver", but the default is 0.
                if (TextUtils.isEmpty(jsonExtra.getString("sdk"))) {
                    extra.SDKversion = 0;
                } else {
                    extra.SDKversion = Integer.valueOf(jsonExtra.getString("sdk"));
                }
            } catch (Exception e4) {
                try {
                    if (TextUtils.isEmpty(jsonExtra.getString("sdkver"))) {
                        extra.SDKversion = 0;
                    } else {
                        extra.SDKversion = Integer.valueOf(jsonExtra.getString("sdkver"));
                    }
                } catch (Exception e2) {
                    extra.SDKversion = 0;
                }
            }
            try {
                extra.packageName = jsonExtra.getString("pk");
            } catch (Exception e4) {
                try {
                    extra.packageName = jsonExtra.getString("package");
                } catch (Exception e2) {
                    extra.packageName = "";
                }
            }
            try {
                // "bc" is used as it is. Otherwise "background_color_rgb" is parsed as an object
                // with red, green and blue, which are turned into six hex digits. Example:
                // {red:255,green:0,blue:16} gives "FF0010". If neither works, the value is
                // "000000".
                extra.bgColor = jsonExtra.getString("bc");
            } catch (Exception e4) {
                try {
                    String bg = jsonExtra.getString("background_color_rgb");
                    JSONObject bgObj = new JSONObject(bg);
                    extra.bgColor = rgbToHex(bgObj.getInt("red"), bgObj.getInt("green"), bgObj.getInt("blue"));
                    L.i("AdsMOGO SDK", "background_color is :" + extra.bgColor);
                } catch (Exception e2) {
                    extra.bgColor = "000000";
                }
            }
            try {
                // Works the same way as the background color, with keys "tc" and "text_color_rgb"
                // and the default "FFFFFF".
                extra.textColor = jsonExtra.getString("tc");
            } catch (Exception e4) {
                try {
                    String tc = jsonExtra.getString("text_color_rgb");
                    JSONObject tcObj = new JSONObject(tc);
                    extra.textColor = rgbToHex(tcObj.getInt("red"), tcObj.getInt("green"), tcObj.getInt("blue"));
                    L.i("AdsMOGO SDK", "text_color is :" + extra.textColor);
                } catch (Exception e2) {
                    extra.textColor = "FFFFFF";
                }
            }
            try {
                // A value of 0 gives false, any other integer gives true, and a missing or
                // non-numeric key also gives true.
                if (jsonExtra.getInt("cl") == 0) {
                    extra.cl = false;
                } else {
                    extra.cl = true;
                }
            } catch (Exception e4) {
                extra.cl = true;
            }
            try {
                extra.br = jsonExtra.getString("br");
            } catch (Exception e2) {
                extra.br = "";
            }
        } catch (Exception e5) {
            L.e("AdsMOGO SDK", "Exception in parsing config.extra JSON. This may or may not be fatal.", e5);
        }
        return extra;
    }

    /**
     * Builds 16 bytes from four big-endian ints: the current time in seconds, the low 32 bits of
     * nanoTime, and two ints from fresh Random instances. The bytes are then encoded with
     * Base64Codec using the NO_WRAP flag.
     */
    public static String generateRequestId() {
        final int time = (int) (System.currentTimeMillis() / 1000L);
        final int machine = (int) System.nanoTime();
        final int pid = new Random().nextInt();
        final int increment = new Random().nextInt();
        final byte[] timeArray = intToBytes(time);
        final byte[] machineArray = intToBytes(machine);
        final byte[] pidArray = intToBytes(pid);
        final byte[] incrementArray = intToBytes(increment);
        final byte[] result = new byte[16];
        System.arraycopy(timeArray, 0, result, 0, 4);
        System.arraycopy(machineArray, 0, result, 4, 4);
        System.arraycopy(pidArray, 0, result, 8, 4);
        System.arraycopy(incrementArray, 0, result, 12, 4);
        return Base64Codec.encode(result, Base64.NO_WRAP);
    }

    /**
     * Each component keeps only its low byte through toHexByte. Example: (255, 0, 16) gives
     * "FF0010", and 256 becomes "00".
     */
    private static String rgbToHex(final int r, final int g, final int b) {
        return new StringBuilder().append(toHexByte(r)).append(toHexByte(g)).append(toHexByte(b)).toString();
    }

    /**
     * Any exception from the telephony lookup is swallowed, such as a missing permission. A null
     * or empty id is replaced by generateRequestId, so a device without an id gets a new random
     * value on each call.
     */
    public static String getDeviceIdOrRandom(final Context context) {
        String deviceId = null;
        try {
            if (context != null) {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                }
            }
        } catch (Exception ex) {
        }
        if (isEmpty(deviceId)) {
            deviceId = generateRequestId();
        }
        return deviceId;
    }

    /**
     * The key comes from deriveAesKey(seed) and the result is uppercase hex from toHex. The IV is
     * a fresh byte array of the cipher's block size, and decryptAes builds the same one, so the
     * two methods must be changed together. Both use the platform default charset. Any failure
     * prints a stack trace and returns null.
     */
    public static String encryptAes(final String seed, final String cleartext) {
        byte[] ret = null;
        try {
            final byte[] rawKey = deriveAesKey(seed.getBytes());
            final byte[] result = cleartext.getBytes();
            final SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final byte[] initVector = new byte[cipher.getBlockSize()];
            final IvParameterSpec spec = new IvParameterSpec(initVector);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, spec);
            ret = cipher.doFinal(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (ret != null) ? toHex(ret) : null;
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first. The mask after the shift
     * removes sign extension. Example: byte -1 becomes "FF", 10 becomes "0A", and null becomes "".
     */
    public static String toHex(final byte[] buf) {
        if (buf == null) {
            return "";
        }
        final StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; ++i) {
            final int value = (buf[i] >> 4) & 0xF;
            result.append("0123456789ABCDEF".charAt(value));
            final int value2 = (buf[i] >> 0) & 0xF;
            result.append("0123456789ABCDEF".charAt(value2));
        }
        return result.toString();
    }

    /**
     * Unlike parseExtra, most keys here have a fallback name but no default. If both names are
     * missing, a JSONException leaves the loop through the outer catch. The rations parsed so far
     * are kept and the rest are dropped. The list is then sorted by Ration's natural ordering.
     */
    public static ArrayList<Ration> parseRations(final JSONArray jsonRations) {
        final ArrayList<Ration> rations = new ArrayList<Ration>();
        try {
            for (int i = 0; i < jsonRations.length(); ++i) {
                final JSONObject jsonRation = jsonRations.getJSONObject(i);
                if (jsonRation != null) {
                    final Ration ration = new Ration();
                    try {
                        ration.ate = jsonRation.getInt("ate");
                    } catch (Exception e) {
                        ration.ate = -1;
                    }
                    try {
                        ration.nid = jsonRation.getString("id");
                    } catch (Exception e) {
                        ration.nid = jsonRation.getString("nid");
                    }
                    int ration_type;
                    try {
                        ration_type = jsonRation.getInt("ty");
                    } catch (Exception e) {
                        ration_type = jsonRation.getInt("type");
                    }
                    // Types from 1000 to 1499 are flagged isS2s, but the type keeps its offset.
                    // createNativeAdapter later subtracts 1000, so 1082 is flagged here and built
                    // as type 82.
                    if (ration_type >= 1000 && ration_type < 1500) {
                        ration.isS2s = true;
                    }
                    ration.type = ration_type;
                    try {
                        ration.name = jsonRation.getString("n");
                    } catch (Exception e) {
                        ration.name = jsonRation.getString("nname");
                    }
                    try {
                        ration.weight = jsonRation.getInt("w");
                    } catch (Exception e) {
                        ration.weight = jsonRation.getInt("weight");
                    }
                    try {
                        ration.priority = jsonRation.getInt("p");
                    } catch (Exception e) {
                        ration.priority = jsonRation.getInt("priority");
                    }
                    try {
                        ration.testmodel = jsonRation.getInt("t") != 0;
                    } catch (Exception e) {
                        try {
                            ration.testmodel = jsonRation.getInt("testmodel") != 0;
                        } catch (Exception e2) {
                            ration.testmodel = false;
                        }
                    }
                    try {
                        ration.key = jsonRation.getString("k");
                    } catch (Exception e) {
                        ration.key = jsonRation.getString("key");
                    }
                    try {
                        // The value is multiplied by 1000, so 3 becomes 3000. A missing key leaves
                        // Ration's own default.
                        ration.timeOut = jsonRation.getInt("to") * 1000;
                    } catch (Exception e3) {
                    }
                    rations.add(ration);
                }
            }
        } catch (JSONException e4) {
            L.e("AdsMOGO SDK", "JSONException in parsing config.rations JSON. This may or may not be fatal.", e4);
        }
        Collections.sort(rations);
        return rations;
    }

    /**
     * Clears the store first, so keys missing from the preferences are removed, including the
     * stamps. Only String, Integer, Long, Float and Boolean values are copied, and other types are
     * skipped. Everything is committed once at the end.
     */
    private static void copyPrefsToStore(final SharedPreferences sp, final PrefStore ps) {
        if (sp != null && ps != null) {
            final PrefEditor spe = ps.edit();
            spe.clear();
            final Map<String, ?> map = sp.getAll();
            for (final Map.Entry<String, ?> e : map.entrySet()) {
                final String key = e.getKey();
                final Object value = e.getValue();
                if (value instanceof String) {
                    spe.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    spe.putInt(key, (int) value);
                } else if (value instanceof Long) {
                    spe.putLong(key, (long) value);
                } else if (value instanceof Float) {
                    spe.putFloat(key, (float) value);
                } else {
                    if (!(value instanceof Boolean)) {
                        continue;
                    }
                    spe.putBoolean(key, (boolean) value);
                }
            }
            spe.commit();
        }
    }

    /**
     * Does the same as copyPrefsToStore in the other direction. The preferences are cleared,
     * rebuilt from the store's five supported value types, and committed once.
     */
    private static void copyStoreToPrefs(final PrefStore ps, final SharedPreferences sp) {
        if (ps != null && sp != null) {
            final SharedPreferences.Editor spe = sp.edit();
            if (spe != null) {
                spe.clear();
                final Map<String, ?> map = ps.getAll();
                for (final Map.Entry<String, ?> e : map.entrySet()) {
                    final String key = e.getKey();
                    final Object value = e.getValue();
                    if (value instanceof String) {
                        spe.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        spe.putInt(key, (int) value);
                    } else if (value instanceof Long) {
                        spe.putLong(key, (long) value);
                    } else if (value instanceof Float) {
                        spe.putFloat(key, (float) value);
                    } else {
                        if (!(value instanceof Boolean)) {
                            continue;
                        }
                        spe.putBoolean(key, (boolean) value);
                    }
                }
                spe.commit();
            }
        }
    }

    /**
     * Any failure returns false, including an unknown package or a null context.
     * MATCH_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their data.
     */
    public static boolean isPackageInstalled(final Context context, final String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only null or a zero-length string counts as empty. A string of spaces does not.
     */
    public static boolean isEmpty(final String str) {
        return str == null || str.length() <= 0;
    }

    /**
     * Writes big-endian bytes. Because x % 256 has the same low eight bits as x, negative values
     * also give their two's-complement bytes. Example: 0x01020304 gives {1,2,3,4}, and -1 gives
     * four 0xFF bytes.
     */
    public static byte[] intToBytes(final int i) {
        final byte[] ret = new byte[4];
        ret[3] = (byte) (i % 256);
        int temp = i >> 8;
        ret[2] = (byte) (temp % 256);
        temp >>= 8;
        ret[1] = (byte) (temp % 256);
        temp >>= 8;
        ret[0] = (byte) (temp % 256);
        return ret;
    }

    /**
     * Uses the same recurrence as String.hashCode, with int overflow wrapping around. Example:
     * "ab" gives 31*97+98 = 3105. A null string throws NullPointerException.
     */
    public static int stringHash(final String str) {
        int h = 0;
        if (str.length() > 0) {
            final char[] val = str.toCharArray();
            for (int i = 0; i < val.length; ++i) {
                h = 31 * h + val[i];
            }
        }
        return h;
    }

    /**
     * Masks the value to 0..255, pads it to two digits and uppercases it. Example: 10 gives "0A",
     * and 300 becomes 44, which gives "2C".
     */
    private static String toHexByte(final int n) {
        try {
            final StringBuilder sb = new StringBuilder(Integer.toHexString(n & 0xFF));
            while (sb.length() < 2) {
                sb.insert(0, "0");
            }
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            return "00";
        }
    }

    /**
     * Works like getDeviceIdOrRandom, using the subscriber id.
     */
    public static String getSubscriberIdOrRandom(final Context context) {
        String subscriberId = null;
        try {
            if (context != null) {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    subscriberId = tm.getSubscriberId();
                }
            }
        } catch (Exception ex) {
        }
        if (isEmpty(subscriberId)) {
            subscriberId = generateRequestId();
        }
        return subscriberId;
    }

    /**
     * Reads the input as pairs of hex digits, so "0AFF" becomes {10,-1}. An odd final character is
     * dropped by the integer division. A non-hex character, a wrong seed or a corrupted text makes
     * the method return null. It only reverses encryptAes when the seed and charset match.
     */
    public static String decryptAes(final String seed, final String encrypted) {
        byte[] ret = null;
        try {
            final byte[] rawKey = deriveAesKey(seed.getBytes());
            final byte[] enc = new byte[encrypted.length() / 2];
            for (int i = 0; i < enc.length; ++i) {
                enc[i] = Integer.valueOf(encrypted.substring(i * 2, i * 2 + 2), 16).byteValue();
            }
            final SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final byte[] initVector = new byte[cipher.getBlockSize()];
            final IvParameterSpec spec = new IvParameterSpec(initVector);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, spec);
            ret = cipher.doFinal(enc);
        } catch (Exception ex) {
            return null;
        }
        return new String(ret);
    }

    /**
     * Seeds a SHA1PRNG SecureRandom from the "Crypto" provider before first use and draws a
     * 128-bit AES key from it. The same seed must give the same key for decryptAes to work. If the
     * algorithm or provider is not available, the exception goes to both callers, and they return
     * null.
     */
    private static byte[] deriveAesKey(final byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        final KeyGenerator kgen = KeyGenerator.getInstance("AES");
        final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        sr.setSeed(seed);
        kgen.init(128, sr);
        final SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    /**
     * Returns the store's isAvailable result, or false when there is no store. When the store is
     * unavailable, it calls commitAll, which commits pending edits and may reopen the store.
     * ensureEditors and getString call it for this side effect.
     */
    private boolean flushExternal() {
        if (this.externalStore != null) {
            final boolean success = this.externalStore.isAvailable();
            if (!success) {
                this.commitAll();
            }
            return success;
        }
        return false;
    }

    /**
     * Callers pass storeName here, not a preference name. The method also saves the new factory in
     * externalStoreFactory, so commitAll always fetches the store again from the most recent
     * directory.
     */
    private PrefStoreFactory openExternalStore(final String prefName) {
        PrefStoreFactory rval = null;
        File rootFile = Environment.getExternalStorageDirectory();
        File rootDir = null;
        if (rootFile != null) {
            rootDir = new File(String.format("%s%s%s", rootFile.getAbsolutePath(), File.separator, prefName));
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
        }
        if (rootDir != null) {
            rval = (this.externalStoreFactory = new PrefStoreFactory(rootDir.getAbsolutePath()));
        } else {
            rval = null;
        }
        return rval;
    }

    /**
     * Returns null when json or countryCode is empty, when the top-level JSON does not parse, or
     * when neither "app" nor "extra" gives an object. It also returns null when neither "rts" nor
     * "rations" gives an array. parseExtra never throws, so "extra" is only tried when "app" is
     * missing or not an object.
     */
    public static AdsMogoConfigData parseConfig(final String json, final String countryCode) {
        final AdsMogoConfigData data = new AdsMogoConfigData();
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(countryCode)) {
            L.i("AdsMOGO SDK", "parseConfigurationString json or countryCode is null");
            return null;
        }
        Extra extra = null;
        ArrayList<Ration> rations = null;
        try {
            L.d_developer("AdsMOGO SDK", "parseJson is :" + json + " \n countryCode is :" + countryCode);
            final JSONObject jsonContainer = new JSONObject(json);
            try {
                extra = parseExtra(jsonContainer.getJSONObject("app"));
            } catch (Exception ex) {
                extra = parseExtra(jsonContainer.getJSONObject("extra"));
            }
            try {
                rations = parseRations(jsonContainer.getJSONArray("rts"));
            } catch (Exception ex2) {
                rations = parseRations(jsonContainer.getJSONArray("rations"));
            }
        } catch (JSONException | NullPointerException e) {
            L.e("AdsMOGO SDK", "Unable to parse response from JSON. This may or may not be fatal.", e);
        }
        if (extra == null || rations == null) {
            return null;
        }
        if (countryCode == null) {
            return null;
        }
        data.setExtra(extra);
        data.setRationList(rations);
        data.setCountryCode(countryCode);
        return data;
    }

    /**
     * The local editor is created whenever prefs exists. The external editor is created only while
     * storage is writable. flushExternal runs on every put, so an unavailable store leads to a
     * commitAll before each write.
     */
    private void ensureEditors() {
        if (this.prefsEditor == null && this.prefs != null) {
            this.prefsEditor = this.prefs.edit();
        }
        if (this.externalWritable && this.externalEditor == null && this.externalStore != null) {
            this.externalEditor = this.externalStore.edit();
        }
        this.flushExternal();
    }

    public void putLong(final String key, final long value) {
        // The key "t" is kept for the commit stamp that commitAll writes, so puts to it are
        // ignored. Values stay in the editors until commitAll runs.
        if (!isEmpty(key) && !key.equals("t")) {
            this.ensureEditors();
            if (this.prefsEditor != null) {
                this.prefsEditor.putLong(key, value);
            }
            if (this.externalEditor != null) {
                this.externalEditor.putLong(key, value);
            }
        }
    }

    /**
     * Stamps "t" on the local copy only, commits it and fetches the preferences again. On mounted
     * storage with no store yet, it opens one and copies the local settings into it. During the
     * constructor the copy runs the other way. Otherwise it commits the external editor. It
     * returns false if either commit reports failure.
     */
    public boolean commitAll() {
        boolean success = true;
        final long now = System.currentTimeMillis();
        if (this.prefsEditor != null) {
            if (!this.initializing && this.prefs != null) {
                this.prefsEditor.putLong("t", now);
            }
            if (!this.prefsEditor.commit()) {
                success = false;
            }
        }
        if (this.prefs != null && this.context != null) {
            this.prefs = this.context.getSharedPreferences(this.prefName, Context.MODE_PRIVATE);
        }
        final String state = Environment.getExternalStorageState();
        if (!isEmpty(state)) {
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                if (this.externalStore == null) {
                    final PrefStoreFactory pf = this.openExternalStore(this.storeName);
                    if (pf != null) {
                        this.externalStore = pf.getStore(this.prefName, Context.MODE_PRIVATE);
                        if (!this.initializing) {
                            // This runs after the local commit, so the new store receives the
                            // values just saved, including the new "t".
                            copyPrefsToStore(this.prefs, this.externalStore);
                        } else {
                            copyStoreToPrefs(this.externalStore, this.prefs);
                        }
                        this.externalEditor = this.externalStore.edit();
                    }
                } else if (this.externalEditor != null && !this.externalEditor.commit()) {
                    success = false;
                }
            }
            // After committing, the store is fetched again from the factory, so reads through
            // getString see the latest file.
            if (state.equals(Environment.MEDIA_MOUNTED) || (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && this.externalStore != null)) {
                try {
                    if (this.externalStoreFactory != null) {
                        this.externalStore = this.externalStoreFactory.getStore(this.prefName, Context.MODE_PRIVATE);
                    }
                } catch (Exception ex) {
                }
            }
        }
        return success;
    }

    /**
     * Only committed values are visible, because pending editor writes are not read. An empty
     * local value counts as missing, so a key set to "" locally can return the external store's
     * value.
     */
    public String getString(final String key) {
        this.flushExternal();
        if (this.prefs != null) {
            final String rval = this.prefs.getString(key, "");
            if (!isEmpty(rval)) {
                return rval;
            }
        }
        if (this.externalStore != null) {
            return this.externalStore.getString(key, "");
        }
        return "";
    }

    public void putString(final String key, final String value) {
        // Follows the same rules as putLong: empty keys and "t" are ignored, and the value is
        // written to both editors.
        if (!isEmpty(key) && !key.equals("t")) {
            this.ensureEditors();
            if (this.prefsEditor != null) {
                this.prefsEditor.putString(key, value);
            }
            if (this.externalEditor != null) {
                this.externalEditor.putString(key, value);
            }
        }
    }
}
