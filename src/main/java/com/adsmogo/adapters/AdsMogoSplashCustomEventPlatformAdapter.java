/*
 * Connects an outside splash ad platform to the splash pipeline. Subclasses implement
 * startSplashAd and onFinishClearCache, and report results through the protected notify methods.
 * handle starts the splash timer before the platform request, and a timeout is reported as a
 * failure. Success, failure, timeout and a missing context all go through finishSplash, which
 * stops the timer and informs the core listener. Platform settings are read as fields of the JSON
 * held in the ration key.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.splash.AdsMogoSplashCore;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class AdsMogoSplashCustomEventPlatformAdapter extends AdsMogoAdapter {

	public AdsMogoSplashCustomEventPlatformAdapter(
			AdsMogoConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);
		L.d("AdsMOGO SDK", "AdsMogoSplashCustomEventPlatformAdapter start,name:"+ration.name);
	}
	
	/******处理一些配置方法********/
	
	private String getConfigValue(String key){
		L.d("AdsMOGO SDK", "AdsMogoSplashCustomEventPlatformAdapter getAPPID");
		// An empty string is returned when the ration key is not valid JSON or lacks the field,
		// because any exception is logged and swallowed. For example, the key {"APPID-1":"x"}
		// gives "x" for getAPPID_1.
		String appIdString = "";
		try {
			JSONObject jsonObject = new JSONObject(getRation().key);
			appIdString = jsonObject.getString(key);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "CustomEventPlatform getAPPID error:"+e.getMessage());
		} 
		return appIdString;
	}
	
	public String getAPPID_1() {
		L.d("AdsMOGO SDK", "AdsMogoSplashCustomEventPlatformAdapter getAPPID_1");
		return getConfigValue("APPID-1");
	}

	public String getAPPID_2() {
		L.d("AdsMOGO SDK", "AdsMogoSplashCustomEventPlatformAdapter getAPPID_2");
		return getConfigValue("APPID-2");
	}
	
	public ViewGroup getAdViewGroup() {
		L.d("AdsMOGO SDK", "AdsMogoSplashCustomEventPlatformAdapter getAdViewGroup");
		AdsMogoConfigInterface adsMogoConfigInterface = adsMogoConfigInterfaceReference
				.get();
		// A lost config interface or config center counts as a failed request. finishSplash(false)
		// reports the failure before null is returned, so callers only need to stop on null.
		if (adsMogoConfigInterface == null
				|| adsMogoConfigInterface.getAdsMogoConfigCenter() == null) {
			finishSplash(false);
			L.e("AdsMOGO SDK", "AdsMogoSplashCustomEventPlatformAdapter getAdViewGroup null");
			return null;
		}
		return adsMogoConfigInterface.getAdsMogoConfigCenter().getView();
	}
	
	public Activity getAdsMogoActivity() {
		L.d("AdsMOGO SDK", "AdsMogoSplashCustomEventPlatformAdapter getAdsMogoActivity");
		AdsMogoConfigInterface adsMogoConfigInterface = adsMogoConfigInterfaceReference
				.get();
		// Each broken link in the chain from config interface to reference to Activity ends the
		// splash as failed and returns null.
		if (adsMogoConfigInterface == null) {
			finishSplash(false);
			return null;
		}
		WeakReference<Activity> activityReference = adsMogoConfigInterface
				.getActivityReference();
		if (activityReference == null) {
			finishSplash(false);
			return null;
		}
		Activity activity = activityReference.get();
		if (activity == null) {
			finishSplash(false);
			return null;
		}
		return activity;
	}
	
	@Override
	public Ration click() {
		// This override returns no Ration. Clicks for this adapter are counted through
		// notifyAdsmogoAdClicked.
		return null;
	}

	protected String getAdsPlatformName() {
		String name = "";
		if (getRation()!=null) {
			name = getRation().name;
		}
		L.d("AdsMOGO SDK", "AdsMogoSplashCustomEventPlatformAdapter getAdsPlatformName:"+name);
		return name;
	}
	
	protected void notifyAdsmogoAdShowSuccess() {
		finishSplash(true);
	}
	
	protected void notifyAdsmogoAdRequestAdFail() {
		L.d("AdsMOGO SDK", "AdsMogoSplashCustomEventPlatformAdapter notifyAdsmogoAdRequestAdFail");
		finishSplash(false);
	}
	
	protected void notifyAdsmogoAdClicked() {
		L.d("AdsMOGO SDK", "AdsMogoSplashCustomEventPlatformAdapter notifyAdsmogoAdClicked");
		AdsMogoSplashCore adsMogoSplashCore = adsmogosplashCoreReference.get();
		if (adsMogoSplashCore != null) {
			adsMogoSplashCore.countClick(getRation());
		}
	}
	
	protected void notifyAdsmogoAdCloseed() {
		L.d("AdsMOGO SDK", "AdsMogoSplashCustomEventPlatformAdapter notifyAdsmogoAdCloseed");
		// The listener is cleared after playEnd, so a second close notification does nothing.
		if (adsMogoCoreListener !=null) {
			adsMogoCoreListener.playEnd();
			adsMogoCoreListener = null;
		}
	}
	
	private void finishSplash(boolean isSuccess) {
		shoutdownTimer();
		// On success the listener is kept so that a later close can still call playEnd. On failure
		// it is cleared, so no further callbacks reach it.
		if (adsMogoCoreListener != null) {
			if (isSuccess) {
				adsMogoCoreListener.requestAdSuccess(null,getRation().type);
			}
			else {
				adsMogoCoreListener.requestAdFail(null);
				adsMogoCoreListener = null;
			}
		}
	}
		
	/******处理一些自定义方法********/
	
	public abstract void startSplashAd();
	
	public abstract void onFinishClearCache();
	
	/******实现父类方法*******/
	@Override
	public void handle() {
		// The timer starts before startSplashAd, so the timeout window covers the whole platform
		// request.
		startSplashTimer();
		L.d("AdsMOGO SDK", "AdsMogoSplashCustomEventPlatformAdapter startSplashAd");
		startSplashAd();
	}
	
	@Override
	public void finish() {
	}

	@Override
	public void clearCache() {
		L.d("AdsMOGO SDK", "AdsMogoSplashCustomEventPlatformAdapter onFinishClearCache");
		// The base cache is cleared before the subclass hook runs.
		super.clearCache();
		onFinishClearCache();
	}
	
	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", getAdsPlatformName()+" time out");
		// A timeout reaches the listener as an ordinary request failure.
		finishSplash(false);
	}

}
