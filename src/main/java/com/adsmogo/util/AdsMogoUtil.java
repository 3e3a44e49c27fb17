/*
 * Static helpers and shared flags for the ad SDK. They build stat and click URLs from the request
 * domains and assemble ad and device details into a javascript: call that starts adsMogoViewJs in
 * a WebView, whose later events go through sendEventToWebView. Both paths escape the JSON with
 * escapeForJsString. Other helpers join map values, post location requests to a handler, and
 * report counts on a background thread. The public static fields are mutable and shared by every
 * caller; cpaServiceState and isRequestLon are read by methods here.
 */
package com.adsmogo.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.adsmogo.controller.AdsMogoNetWorkHelper;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsMogoUtil {
	public static final String VER = "1.6.5";
	public static final String ADMOGO = "AdsMOGO SDK";
	public static boolean splashEnabled = true;
	/**
	 * When true, requestLocationUpdates returns without posting a task; nothing here sets it.
	 */
	public static boolean isRequestLon = false;
	
	public static boolean networkEnabled = true;

	/**
	 * Stored as text but parsed with Integer.parseInt while building the init script, so it must
	 * hold a decimal integer; otherwise NumberFormatException escapes buildViewInitScript, which
	 * only catches JSONException.
	 */
	public static String cpaServiceState = "0";

	public static boolean isAdwoSplashSD = false;

	public static List requestList = new ArrayList();
	/**
	 * Picks a third domain at index abs(random) % size, for example random 7 with 3 domains gives
	 * index 1. The pieces are concatenated with nothing inserted between them, and an empty domain
	 * list makes the modulo throw ArithmeticException.
	 */
	public static String buildStatUrl() {
		String secondDomain = AdsMogoRequestDomain.getSecondDomain();
		String thirdDomain = AdsMogoRequestDomain.getThirdDomains()
				.get(Math.abs(new Random().nextInt())
						% AdsMogoRequestDomain.getThirdDomains().size());

		return secondDomain + thirdDomain + AdsMogoRequestDomain.js_urlStat;
	}

	/**
	 * Same random third-domain choice as buildStatUrl, ending with the click path instead.
	 */
	public static String buildClickUrl() {
		String secondDomain = AdsMogoRequestDomain.getSecondDomain();
		String thirdDomain = AdsMogoRequestDomain.getThirdDomains()
				.get(Math.abs(new Random().nextInt())
						% AdsMogoRequestDomain.getThirdDomains().size());

		return secondDomain + thirdDomain + AdsMogoRequestDomain.js_urlClick;
	}

	/**
	 * The context must be an Activity, because it is cast for location and display metrics; any
	 * other Context throws ClassCastException. A JSONException stops filling the object, but the
	 * partly filled JSON is still returned inside the script.
	 */
	public static String buildViewInitScript(Context context,
			String supportEvents, int adType, String requestUrl,
			String implementUrl, String clickUrl, String opportunityUrl,
			String nidAndType, String adMaterialType, String adMaterialNid,
			String appId, String countryIsoCode, JSONArray thirdPartyImplUrls,
			JSONArray thirdPartyClickUrls, String adWidth, String adHeight,
			String cType) {

		JSONObject json = new JSONObject();
		try {
			// 先写入可能的常量
			json.put("supportEvents", "[" + supportEvents + "]");
			json.put("version", "1.0");
			json.put("", 2);

			// 再写入广告内容变量
			json.put("adType", adType);
			json.put("cType", cType);

			json.put("requestUrl", requestUrl);
			json.put("implementUrl", implementUrl);
			json.put("clickUrl", clickUrl);
			json.put("", opportunityUrl);
			json.put("nidAndType", nidAndType);
			json.put("adMaterialType", adMaterialType);
			json.put("adMaterialNid", adMaterialNid);
			json.put("sdkVersion", 340);
			json.put("appId", appId);
			json.put("uuid", GetUserInfo.getDeviceID(context));
			json.put("countryCode", countryIsoCode);
			// A fixed path template whose %s placeholders are left unfilled here.
			json.put("opportunityUrl", "/ins/chnc/%s/%s/%s/%s/%s/%s?mac=%s&imei=%s&androidid=%s&utdid=%s%s");
			json.put("thirdImpUrl", thirdPartyImplUrls);
			json.put("thirdClickUrl", thirdPartyClickUrls);
			json.put("imei", GetUserInfo.getImei(context));
			json.put("mac", GetUserInfo.getIDByMAC(context));
			json.put("networkType", GetUserInfo.getS2sNetworkType(context));
			json.put("language", GetUserInfo.getLanguage());
			json.put("appName", GetUserInfo.getApplicationName(context));
			json.put("appPackageName", GetUserInfo.getPackageName(context));
			json.put("adWidth", adWidth);
			json.put("adHeight", adHeight);

			json.put("imsi", GetUserInfo.getImsi(context));
			// The location text is split on a space, latitude first: "12.5 34.5" gives latitude
			// "12.5" and longitude "34.5". Text without a space puts empty strings in both fields.
			String info = GetUserInfo.getLocationFromGPSOrNET((Activity) context);
			String[] lonlat = info.split(" ");
			if (lonlat.length > 1) {
				json.put("latitude", lonlat[0]);
				json.put("longitude", lonlat[1]);
			}else{
				json.put("latitude", "");
				json.put("longitude", "");
			}
			json.put("androidId", GetUserInfo.getAndroidId(context));
			// Codes used below: SD card 1 usable or 2 not, orientation 2 portrait or 1 otherwise,
			// device size 1 non-tablet or 2 tablet.
			json.put("sdCardState", (GetUserInfo.IsCanUseSdCard() ? 1 : 2));
			json.put("", GetUserInfo.getLac(context));
			json.put("cell", GetUserInfo.getCell(context));
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			json.put("density", String.valueOf(metrics.density));
			json.put("screenOrientation",
					(GetUserInfo.getScreenOrientation(context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 2
							: 1));
			json.put("cpaServiceState ", Integer.parseInt(AdsMogoUtil.cpaServiceState));
			json.put("deviceSizeState", (GetUserInfo.isTabletDevice(context) == false ? 1
							: 2));
			String imsi = GetUserInfo.getImsi(context);
			String operator = "";
			// Prefixes 46000 and 46002 both report "46000", while 46001 and 46003 report
			// themselves. Any other IMSI reports "", and a null IMSI throws NullPointerException.
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				operator = "46000";
			} else if (imsi.startsWith("46001")) {
				operator = "46001";
			} else if (imsi.startsWith("46003")) {
				operator = "46003";
			}
			json.put("operators", operator);
			try {
				// UTF-8 URL-encoded; if the encoding is unsupported, the raw model name is stored
				// instead.
				json.put("model", URLEncoder.encode(android.os.Build.MODEL,
						"utf-8"));
			} catch (UnsupportedEncodingException e1) {
				json.put("model", android.os.Build.MODEL);
			}

			json.put("oSVersion", "Android_" + android.os.Build.VERSION.RELEASE);
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			json.put("screenHeight", String.valueOf(dm.heightPixels));
			json.put("screenWidth", String.valueOf(dm.widthPixels));

			try {
				json.put("manufacturers", URLEncoder.encode(
						android.os.Build.MANUFACTURER, "utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				json.put("manufacturers", android.os.Build.MANUFACTURER);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The escaped JSON becomes the single-quoted argument, so a quote or backslash in any
		// value cannot end the literal early.
		return "javascript:adsMogoViewJs.init('" + escapeForJsString(json.toString()) + "');";

	}

	/**
	 * Only acts when firedImmediately is true; otherwise the event is dropped, not queued.
	 */
	public static void sendEventToWebView (WebView webView,JSONObject json, boolean firedImmediately) {
		if(firedImmediately){
			String event = "javascript:adsMogoViewJs.eventReceiver('" + escapeForJsString(json.toString()) + "');";
			L.e(ADMOGO, "事件触发时SDK发送  " + event);
			webView.loadUrl(event);
		}
		
	}

	// Escapes text so it can be placed inside a single-quoted JavaScript string literal.
	private static String escapeForJsString(String text) {
		// Backslashes are doubled first so the backslashes added before quotes are not doubled
		// again, for example a'b\c becomes a\'b\\c.
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/**
	 * Joins non-empty values with commas in the HashMap's unspecified key order. For example,
	 * values "x|y", "" and "z" give "x_y,z" in some order. An empty map gives "", and a non-String
	 * value throws ClassCastException.
	 */
	public static String joinValues(HashMap hm) {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (Object key : hm.keySet()) {
			String value = (String) hm.get(key);
			if (!TextUtils.isEmpty(value)) {
				sb.append((i == 0 ? "" : ",") + value);
				i++;
			}
		}
		// replaceAll takes a regex, so the pipe is escaped to match literally.
		return sb.toString().replaceAll("\\|", "_");
	}
	
	/**
	 * The task runs on the handler's thread; a null handler or location manager makes the call do
	 * nothing. This method does not set isRequestLon itself.
	 */
	public static void requestLocationUpdates (Context context, Handler handler,AdsMogoConfigCenter configCenter) {
		L.i(ADMOGO, "requestLocationUpdates isRequestLon:" + isRequestLon);
		if (context == null || isRequestLon || configCenter == null) {
			L.e(ADMOGO, "context is null or isRequestLon is ture");
			return;
		}
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if(handler != null && locationManager != null)
			handler.post(new LocationRequestTask(locationManager, configCenter));
	}
	
	/**
	 * Counts an ad's show or click with the stat server, off the calling thread.
	 */
	public static void sendCount(AdsMogoConfigInterface configInterface, Ration ration, String kind) {
		// A null config interface, config center or ration means no request is sent.
		AdsMogoConfigCenter configCenter = configInterface == null ? null : configInterface.getAdsMogoConfigCenter();
		if (configCenter == null || ration == null) {
			return;
		}
		// Unlike buildStatUrl, this always uses the first third domain.
		final String url = String.format("http://cfg.%s%s/Count.ashx?aid=%s&at=%s&nid=%s&ty=%s&kind=%s",
				AdsMogoRequestDomain.getSecondDomain(), AdsMogoRequestDomain.getThirdDomains().get(0),
				configCenter.getAppid(), configCenter.getAdType(), ration.nid, ration.type, kind);
		// A new thread per call keeps the HTTP GET off the caller; the status code is only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				L.d(ADMOGO, "count " + url + " status " + new AdsMogoNetWorkHelper().getStatusCodeByGetType(url));
			}
		}).start();
	}

	/**
	 * True only when the sensor service exists and reports a default accelerometer.
	 */
	public static boolean hasAccelerometer(Activity activity) {
		SensorManager sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);  
		if (sensorManager != null 
				&& sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	
}
