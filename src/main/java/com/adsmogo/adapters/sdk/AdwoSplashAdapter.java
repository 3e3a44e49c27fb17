/*
 * Shows a splash ad through the same Adwo InterstitialAd object as the interstitial adapter, but
 * with form byte 1. The ad is displayed as soon as it finishes loading instead of waiting for a
 * separate show call. handle starts the splash timer and prepares the ad. onLoadAdComplete stops
 * the timer, displays the ad and reports success, while a failure or a timeout reports an error
 * end. Dismissal reports play end. Both end reports null the core listener, so no later report can
 * reach the core.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.sixth.adwoad.ErrorCode;
import com.sixth.adwoad.InterstitialAd;
import com.sixth.adwoad.InterstitialAdListener;

import java.lang.ref.WeakReference;

/**
 * Adwo Splash Sdk
 * 
 * 
 */
public class AdwoSplashAdapter extends AdsMogoAdapter implements

InterstitialAdListener {
	private Activity activity;
	private AdsMogoConfigInterface adsMogoConfigInterface;
	private InterstitialAd display;
	private AdsMogoConfigCenter configCenter;
	boolean isSucces = false;

	public AdwoSplashAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {
		L.d("AdsMOGO SDK", "adwo splash handle");
		try {
			isSucces = false;
			adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
			if (adsMogoConfigInterface == null) {
				return;
			}
			WeakReference<Activity> activityReference = adsMogoConfigInterface
					.getActivityReference();
			if (activityReference == null) {
				return;
			}
			activity = activityReference.get();
			if (activity == null) {
				return;
			}
			configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
			if (configCenter == null) {
				return;
			}
			// The timer starts before the ad is built, so a load that never answers ends in
			// requestTimeOut.
			startSplashTimer();
			display = new InterstitialAd(activity, getRation().key, getRation().testmodel,
					this);
			display.setDesireAdForm((byte) 1);
			display.setDesireAdType((byte) 0);
			display.prepareAd();
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "adwo splash err" + e);
			shoutdownTimer();

			if (adsMogoCoreListener != null) {
				adsMogoCoreListener.requestAdFail(null);
			}

			adsMogoCoreListener = null;

		}
	}

	// Time out
	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "AdWo splash Time out");
		// Dismissing and clearing display is what makes onLoadAdComplete drop a load that finishes
		// after the timeout.
		if (display != null) {
			display.dismiss();
			display = null;
		}
		sendErrorPlayEnd();
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "adwo Splash finish");
		// Also dismisses any ad still on screen, not only a pending one.
		if (display != null) {
			display.dismiss();
			display = null;
		}
		if (adsMogoCoreListener != null) {

			adsMogoCoreListener = null;
		}
	}

	// ad close
	@Override
	public void onAdDismiss() {
		L.d("AdsMOGO SDK", "adwo splash onSplashDismiss");
		// A normal dismissal is reported as the end of playback.
		sendPlayEnd();
	}

	// Request failed
	@Override
	public void onFailedToReceiveAd(ErrorCode e) {
		L.e("AdsMOGO SDK", "adwo splash onFailedToReceiveAd: "
				+ e.getErrorString());
		// Goes through sendResult, which stops the timer and then sends the error end.
		sendResult(false);

	}

	@Override
	public void onLoadAdComplete() {
		L
				.d_developer("AdsMOGO SDK", "adwo splash onLoadAdComplete");

		// The timer is stopped before the null check, so a late load still stops it.
		shoutdownTimer();
		// After a timeout the ad was dismissed and the error end reported: a late load shows nothing.
		if (display == null) {
			return;
		}
		display.displayAd();
		sendResult(true);
	}

	@Override
	public void onReceiveAd() {
		L.i("AdsMOGO SDK", "adwo splash onReceiveAd");
	}

	/**
	 * The timer is stopped even when there is no listener. On success the listener is kept, so the
	 * later dismissal can still deliver playEnd.
	 */
	public void sendResult(boolean succes) {

		shoutdownTimer();

		if (adsMogoCoreListener != null) {

			if (succes) {
				adsMogoCoreListener.requestAdSuccess(null, 33);
			} else {
				sendErrorPlayEnd();
			}

		}
	}

	/**
	 * Nulling the listener after playEnd means play end is delivered at most once.
	 */
	public void sendPlayEnd() {

		shoutdownTimer();

		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.playEnd();
			adsMogoCoreListener = null;
		}

	}

	/**
	 * An exception thrown by the listener is only logged, and the listener is nulled in every
	 * case. Unlike the other senders, this one does not stop the timer.
	 */
	public void sendErrorPlayEnd() {

		try {
			if (adsMogoCoreListener != null) {
				adsMogoCoreListener.ErrorPlayEnd();

			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "aduu splash " + e.getMessage());
		}
		adsMogoCoreListener = null;
	}

	@Override
	public Ration click() {

		// Returns null rather than a ration, unlike the interstitial adapter.
		return null;
	}

	@Override
	public void OnShow() {

	}

}
