package com.adsmogo.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AdsMogoUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void initScriptCarriesTheValues() throws Exception {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460021234");
        Location location = new Location("gps");
        location.setLatitude(39.5);
        location.setLongitude(116.25);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The request URL holds quotes and a backslash to prove the escaping round-trips.
        String script = AdsMogoUtil.buildViewInitScript(activity, "1,2", 8, "http://r/?q='a\\b'", "i", "c", "o",
                "n", "m", "mn", "app1", "cn", new JSONArray("['t1']"), new JSONArray(), "320", "50", "h");
        String prefix = "javascript:adsMogoViewJs.init('";
        assertTrue(script.startsWith(prefix) && script.endsWith("');"));
        // Strips the call wrapper and undoes backslash escapes to recover plain JSON.
        JSONObject json = new JSONObject(script.substring(prefix.length(), script.length() - 3).replaceAll("\\\\(.)", "$1"));
        // "1,2" is sent as the JSON array [1,2], and the coordinates come from the last known GPS
        // fix.
        assertEquals("[1,2] 8 http://r/?q='a\\b' app1 t1 39.5 116.25 46000", json.get("supportEvents") + " "
                + json.get("adType") + " " + json.get("requestUrl") + " " + json.get("appId") + " "
                + json.getJSONArray("thirdImpUrl").get(0) + " " + json.get("latitude") + " " + json.get("longitude")
                + " " + json.get("operators"));
    }

    @Test
    public void eventReachesTheWebViewOnlyWhenFired() throws Exception {
        WebView webView = new WebView(activity);
        JSONObject event = new JSONObject("{a:\"it's\"}");
        AdsMogoUtil.sendEventToWebView(webView, event, false);
        // An unfired event loads nothing.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        AdsMogoUtil.sendEventToWebView(webView, event, true);
        // Single quotes are escaped as \' so the JSON stays inside the quoted JS argument.
        assertEquals("javascript:adsMogoViewJs.eventReceiver('{\"a\":\"it\\'s\"}');", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void urlsJoinsAndSensors() {
        // The host may be any of three top-level domains.
        assertTrue(AdsMogoUtil.buildStatUrl().matches("example\\.(com|net|org)/js/stat\\.js"));
        assertTrue(AdsMogoUtil.buildClickUrl().matches("example\\.(com|net|org)/js/click\\.js"));
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("a", "");
        values.put("b", "x|y");
        values.put("c", "z");
        // Empty values are dropped, "|" becomes "_", and the rest are joined by commas. "b" before
        // "c" relies on HashMap's order for these one-letter keys.
        assertEquals("x_y,z", AdsMogoUtil.joinValues(values));
        // No accelerometer exists until one is added to the shadow sensor manager.
        assertFalse(AdsMogoUtil.hasAccelerometer(activity));
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertTrue(AdsMogoUtil.hasAccelerometer(activity));
    }
}
