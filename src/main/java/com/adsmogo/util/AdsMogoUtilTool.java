package com.adsmogo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.adsmogo.natives.model.PlatformInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AdsMogoUtilTool {

    /**
     * Whether the audience report is due, kept per app id: 1 for the app's first report, 2 for the
     * first of a later day, 0 once today's was sent.
     */
    public static int getAudienceState(Activity activity, String appId) {
        SharedPreferences prefs = activity.getSharedPreferences("adsmogo_audience", Context.MODE_PRIVATE);
        // Locale.US keeps the digits ASCII, and the day follows the device's default time zone.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String lastDay = prefs.getString(appId, "");
        if (today.equals(lastDay)) {
            return 0;
        }
        // Today is marked before returning, so a second call on the same day gives 0 even if no
        // report was sent.
        prefs.edit().putString(appId, today).commit();
        return lastDay.length() == 0 ? 1 : 2;
    }

    /**
     * How a ration type's native adapter is made; the app's custom-event types 81 to 83 are the
     * only platforms this SDK holds.
     */
    public static PlatformInfo getPlatformInfo(int type) {
        PlatformInfo platformInfo = new PlatformInfo();
        // Every other type keeps -1 and null adapter class names.
        if (type >= 81 && type <= 83) {
            platformInfo.nativePlatformType = 3;
        }
        return platformInfo;
    }
}
