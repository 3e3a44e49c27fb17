package com.adsmogo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.adsmogo.config.TieredPrefs;

import java.util.Locale;
import java.util.UUID;

/**
 * The device's and the app's facts that the SDK reports; each gives "" (or its plain default)
 * where the platform refuses it.
 */
public final class GetUserInfo {

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * The device id, or a random request id where there is none.
     */
    public static String getDeviceID(Context context) {
        return TieredPrefs.getDeviceIdOrRandom(context);
    }

    public static String getImei(Context context) {
        // Without the phone-state permission, or on Android 10 and later for ordinary apps,
        // getDeviceId throws SecurityException, which gives "".
        try {
            return orEmpty(getTelephonyManager(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        // Without permission this throws, and without a SIM it gives null; both end as "".
        try {
            return orEmpty(getTelephonyManager(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIDByMAC(Context context) {
        try {
            // The application context keeps WifiManager from holding on to an activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Newer Android releases return a fixed placeholder here rather than the real address.
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            // A missing permission and a null service both end as null, which callers read as no
            // network.
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The active network's ConnectivityManager type, or -1 when there is none.
     */
    public static int getS2sNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // -1 stays apart from every ConnectivityManager type, since those start at 0.
        return info == null ? -1 : info.getType();
    }

    /**
     * The active network's type name, such as "wifi" or "mobile", or "" when there is none.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Locale.US keeps "WIFI" as "wifi"; a Turkish default locale would give a dotless ı.
        return info == null ? "" : orEmpty(info.getTypeName()).toLowerCase(Locale.US);
    }

    public static String getOperators(Context context) {
        try {
            // Gives the MCC plus MNC digits, or "" when not registered or when the call throws.
            return orEmpty(getTelephonyManager(context).getNetworkOperator());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage() {
        // Follows the default locale at call time, so the result changes if the user switches
        // language.
        return Locale.getDefault().getLanguage();
    }

    public static String getApplicationName(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return orEmpty(getPackageInfo(context).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // 0 also marks a failed lookup.
            return getPackageInfo(context).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @return "latitude longitude" of the last known GPS or network fix, or ""
     */
    public static String getLocationFromGPSOrNET(Activity activity) {
        try {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // GPS is preferred, and the network fix is used only when GPS has none. Either fix may
            // be old.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // Separated by a space, e.g. "1.5 2.25", while LocationRequestTask stores the comma
            // form, so the two strings differ.
            return location == null ? "" : location.getLatitude() + " " + location.getLongitude();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // This call is not in a try, so an exception here reaches the caller.
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static boolean IsCanUseSdCard() {
        // A read-only mount counts as false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static GsmCellLocation getGsmCellLocation(Context context) {
        try {
            Object cell = getTelephonyManager(context).getCellLocation();
            // A CDMA phone gives another CellLocation type, which is read as null here.
            return cell instanceof GsmCellLocation ? (GsmCellLocation) cell : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The GSM location area code, or -1.
     */
    public static int getLac(Context context) {
        GsmCellLocation cell = getGsmCellLocation(context);
        // getLac may itself give -1 when unknown, so -1 covers both cases.
        return cell == null ? -1 : cell.getLac();
    }

    /**
     * The GSM cell id, or -1.
     */
    public static int getCell(Context context) {
        GsmCellLocation cell = getGsmCellLocation(context);
        return cell == null ? -1 : cell.getCid();
    }

    /**
     * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT or SCREEN_ORIENTATION_LANDSCAPE.
     */
    public static int getScreenOrientation(Context context) {
        // Square and undefined orientations also map to landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public static boolean isTabletDevice(Context context) {
        // LARGE and XLARGE pass; an undefined size (0) does not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * @return "widthxheight" in pixels
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The values swap with rotation: "1080x1920" in portrait reads "1920x1080" in landscape.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * The CPU's instruction set.
     */
    public static String GetxCxPxUxIxnxfxox() {
        // The first ABI is the preferred one; SUPPORTED_ABIS needs API 21.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * The device's total memory in bytes, or "".
     */
    public static String getMemoryInfo(Context context) {
        try {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            // totalMem needs API 16, and the bytes come back as a decimal string.
            return String.valueOf(info.totalMem);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An id made once for this app on this device and kept in its preferences.
     */
    public static String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("adsmogo_utdid", Context.MODE_PRIVATE);
        String utdid = prefs.getString("utdid", "");
        // The id lasts until the app's data is cleared; after that a new one is made.
        if (utdid.length() == 0) {
            utdid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before it is returned.
            prefs.edit().putString("utdid", utdid).commit();
        }
        return utdid;
    }
}
