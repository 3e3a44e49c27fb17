package com.adsmogo.controller.audience;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.adsmogo.controller.AdsMogoNetWorkHelper;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.util.AdsMogoRequestDomain;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Statistics in the background running
 * 
 */

public final class AudienceReporter {
	private AdsMogoConfigInterface adsMogoConfigInterface;
	private Handler handler;

	/**
	 * Receive AdsMogoConfigInterface object
	 * 
	 * @param adsMogoConfigInterface
	 *            AdsMogoConfigInterface
	 */
	public AudienceReporter(AdsMogoConfigInterface adsMogoConfigInterface) {
		this.adsMogoConfigInterface = adsMogoConfigInterface;
		if (adsMogoConfigInterface != null) {
			handler = adsMogoConfigInterface.getHandler();
		}

	}

	/**
	 * Parsed city name from Json string
	 * 
	 * @param cityJsonString
	 *            The City JSON string
	 * @return Return to the city name
	 */
	private static String parseCityName(String cityJsonString) {
		JSONObject jsonObject = null;
		JSONArray results = null;
		JSONArray address_components = null;
		JSONObject addressComponents = null;
		JSONArray types = null;
		String cityName = "";
		String provinceName = "";
		String type = "";
		try {
			jsonObject = new JSONObject(cityJsonString);
			results = jsonObject.getJSONArray("results");
			jsonObject = results.getJSONObject(0);
			address_components = jsonObject.getJSONArray("address_components");
			for (int i = 0; i < address_components.length(); i++) {
				addressComponents = address_components.getJSONObject(i);
				types = addressComponents.getJSONArray("types");
				type = types.getString(0);
				if (type.equals("locality"))// city
				{
					cityName = addressComponents.getString("long_name");
				} else if (type.equals("administrative_area_level_1"))// province
				{
					provinceName = addressComponents.getString("long_name");
				}
			}

		} catch (JSONException e) {
			L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()",
					e);
			return "";
		}
		if (!TextUtils.isEmpty(cityName)) {
			if (!TextUtils.isEmpty(provinceName)) {
				cityName = provinceName + "," + cityName;
			} else {
				cityName = "";
			}

		}
		return cityName;
	}

	/**
	 * Get the country code from the JSON string
	 * 
	 * @param countryCodeJsonString
	 * @return
	 */
	private static String parseCountryCode(String countryCodeJsonString) {
		JSONObject jsonObject = null;
		JSONArray results = null;
		JSONArray address_components = null;
		JSONObject addressComponents = null;
		JSONArray types = null;
		String countryCodeName = "";
		String type = "";
		try {
			jsonObject = new JSONObject(countryCodeJsonString);
			results = jsonObject.getJSONArray("results");
			jsonObject = results.getJSONObject(0);
			address_components = jsonObject.getJSONArray("address_components");
			for (int i = 0; i < address_components.length(); i++) {
				addressComponents = address_components.getJSONObject(i);
				types = addressComponents.getJSONArray("types");
				if (types.length() > 1) {
					type = types.getString(1);
				} else {
					type = "";
				}
				if (type.equals("political")) {
					countryCodeName = addressComponents
							.getString("short_name");
				}
			}
		} catch (JSONException e) {
			L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()",
					e);
			return "";
		}
		if (TextUtils.isEmpty(countryCodeName)) {
			return "";
		}
		countryCodeName = countryCodeName.toLowerCase();
		return countryCodeName;
	}

	/**
	 * Send the audience data
	 */
	public final void sendAudience() {
		L.d_developer("AdsMOGO SDK", "sendAudiance start");
		if (adsMogoConfigInterface == null) {
			L.i("AdsMOGO SDK",
					"AdsMogoAudiance sendAudiance adsMogoConfigInterface is null");
			return;
		}
		AdsMogoConfigCenter configCenter = adsMogoConfigInterface
				.getAdsMogoConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}
		WeakReference<Activity> weakReference = adsMogoConfigInterface
				.getActivityReference();
		if (weakReference == null) {
			return;
		}
		Activity activity = weakReference.get();
		if (activity == null) {
			return;
		}
		String appid = configCenter.getAppid();
		String audienceUrlFormat = "http://cfg.%s%s/Audiance.ashx?aid=%s&uid=%s&vr=%s&pn=%s"
				+ "&uv=%s&uc=%s&nt=%s&mn=%s&os=%s&dn=%s&si=%s%s&ra=%s&cn=%s&lc=%s&ll=%s&new=%s&imei=%s" + "&anid=%s&mac=%s&utdid=%s";
		int audienceState = AdsMogoUtilTool.getAudienceState(activity, appid);
		boolean locationOn = configCenter.adsMogoConfigDataList.getCurConfigData()
				.getExtra().locationOn == 1;
		if (locationOn) {
			try {
				startLocationAndGeocode(audienceState);
			} catch (Exception e) {
				L.w("AdsMOGO SDK", "startLocationAndGeocode is Exception", e);
			}
		}

		Random random = new Random();
		String thirdDomain = AdsMogoRequestDomain.getThirdDomains().get(
				Math.abs(random.nextInt())
						% AdsMogoRequestDomain.getThirdDomains().size());
		String uid = GetUserInfo.getDeviceID(activity);
		String uv = GetUserInfo.getPackageName(activity);
		String uc = GetUserInfo.getVersionName(activity);
		String nt = GetUserInfo.getVersionCode(activity) + "";
		String mn = GetUserInfo.getNetworkType(activity);
		String networkOperator = GetUserInfo.getOperators(activity);
		String os = URLEncoder.encode(Build.VERSION.RELEASE);
		String dn = URLEncoder.encode(Build.MODEL);
		String si = GetUserInfo.getScreenSize(activity);
		String cn = GetUserInfo.GetxCxPxUxIxnxfxox();
		String ra = GetUserInfo.getMemoryInfo(activity);
		String cc = configCenter.getCountryCode();
		String cityName = configCenter.getCityName() == null ? "" : configCenter
				.getCityName();
		String locationInfo = configCenter.getLatitudeAndlongitude() == null ? ""
				: configCenter
						.getLatitudeAndlongitude();
		String imei = GetUserInfo.getImei(activity);
		String anid = GetUserInfo.getAndroidId(activity);
		String mac = GetUserInfo.getIDByMAC(activity).replace(":", "");
		if (audienceState != 0) {
			String utdid = GetUserInfo.getUtdid(activity);
			String audianceUrl = String.format(audienceUrlFormat, AdsMogoRequestDomain
					.getSecondDomain(), thirdDomain, appid, uid, "1.6.5", uv,
					uc, nt, mn, networkOperator, os, dn, si, cn, ra, cc,
					URLEncoder.encode(cityName), locationInfo, audienceState,imei,anid,mac, utdid);
			AdsMogoNetWorkHelper helper = new AdsMogoNetWorkHelper();
			L.d("AdsMOGO SDK", audianceUrl);
			int statusCode = helper.getStatusCodeByGetType(audianceUrl);
			L.d_developer("AdsMOGO SDK", "sendAudiance finish status code-->"
					+ statusCode);
		} else {
			L.d_developer("AdsMOGO SDK", "Do not send audianceUrl");
		}

	}

	/**
	 * Start positioning and reverse geocoding
	 * 
	 * @param audienceState
	 *            audience state; geocoding is done only when it is not 0
	 */
	private void startLocationAndGeocode(int audienceState) {
		try {
			if (adsMogoConfigInterface == null) {
				L.i("AdsMOGO SDK",
						"AdsMogoConfigServiceSource  startLocationAndGeocode adsMogoConfigInterface is null");
				return;
			}
			AdsMogoConfigCenter configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
			if (configCenter == null) {
				L.e("AdsMOGO SDK", "configCenter is null");
				return;
			}
			WeakReference<Activity> weakReference = adsMogoConfigInterface
					.getActivityReference();
			if (weakReference == null) {
				return;
			}
			Activity activity = weakReference.get();
			if (activity == null) {
				return;
			}
			final LocationManager locationManager = (LocationManager) activity
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = null;
			try {
				location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} catch (Exception ee) {
				L.e("AdsMOGO SDK", ee.getMessage() + "");
			}
			try {
				if (location == null) {
					location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				AdsMogoUtil.requestLocationUpdates(activity, handler,
						configCenter);
			} catch (Exception ee) {
				L.e("AdsMOGO SDK", ee.getMessage() + "");
			}

			if (location == null) {
				L.w("AdsMOGO SDK", "location is null");
				return;
			}
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			String latitudeAndlongitude = latitude + "," + longitude;
			L.i("AdsMOGO SDK", "Location success latitudeAndlongitude-->"
					+ latitudeAndlongitude);
			configCenter.setLatitudeAndlongitude(latitudeAndlongitude);
			if (audienceState != 0) {
				String urlFormat = "http://maps.google.com/maps/api/geocode/json?latlng=%s&sensor=false&language=zh-cn";
				String url = String.format(urlFormat, latitudeAndlongitude);
				AdsMogoNetWorkHelper helper = new AdsMogoNetWorkHelper(5000);
				String cityJsonString = helper.getContentByGetType(url);
				if (TextUtils.isEmpty(cityJsonString)) {
					L.e("AdsMOGO SDK", "adsmogo geocode fail");
					return;
				}
				// Cache the country code and city name
				String countryCode = parseCountryCode(cityJsonString);
				if (!TextUtils.isEmpty(countryCode)) {
					configCenter.setCountryCode(countryCode);
				}
				String cityName = parseCityName(cityJsonString);
				if (!TextUtils.isEmpty(cityName)) {
					configCenter.setCityName(cityName);
				}
			}
		} catch (Exception e) {
			L.w("AdsMOGO SDK", "startLocationAndGeocode is Exception", e);
		}

	}
}
