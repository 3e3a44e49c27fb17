/*
 * Requests an interstitial ad through the Adwo InterstitialAd SDK object and passes its callbacks
 * on to the base adapter's interstitial reporting methods. handle() resolves the config interface,
 * activity and config center in turn, and returns silently if any of them is gone. It then starts
 * a timer, builds the ad with this adapter as listener and calls prepareAd. The SDK answers
 * through onLoadAdComplete or onFailedToReceiveAd. showInterstitialAd must only be called after
 * handle has created the ad, because it calls displayAd on that object.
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
 * Using Adwo Sdk for show full view 
 * 
 */     
public class AdwoInterstitialAdapter extends AdsMogoAdapter implements
		InterstitialAdListener {

	/*
	 * The display form of ads
	 */
	private static ADWODesireAdForm adwoDisplayerForm;
	public  static enum ADWODesireAdForm {
		/*
		 * Popup form insert screen ad
		 */
		ADWO_FS_INTERCEPT,
		/*
		 * Full screen display form of the opening insert screen ad
		 */
	    ADWO_FS_ENTRY,
		/*
		 * Full screen display form of the switch type interstitial ads
		 */
	    ADWO_FS_TRANSPOSITION
	}

	/*
	 * The ad form type
	 */
	private static ADWODesireAdTYPE adwoDisplayerType;

	/**
	 * Stored in a static field, so the value is shared by every instance of this adapter.
	 */
	public static void setAdwoDisplayerForm(ADWODesireAdForm adwoDisplayerForm) {
		AdwoInterstitialAdapter.adwoDisplayerForm = adwoDisplayerForm;
	}

	/**
	 * Also static and shared across instances, like the form setter.
	 */
	public static void setAdwoDisplayerType(ADWODesireAdTYPE adwoDisplayerType) {
		AdwoInterstitialAdapter.adwoDisplayerType = adwoDisplayerType;
	}

	/*
	 * Ad form type
	 */
	public static enum ADWODesireAdTYPE {
		/*
		 * Ad that supports any type
		 */
		ADWO_FS_TYPE_ALL,
		/*
		 * Ad that supports only applications
		 */
		ADWO_FS_TYPE_APP_FUN,
		/*
		 * Ad that supports only non applications
		 */
		ADWO_FS_TYPE_NO_APP_FUN
	}

	private InterstitialAd ad;

	private AdsMogoConfigInterface adsMogoConfigInterface;

	private AdsMogoConfigCenter configCenter;

	final int SPLASH_AD_REQUEST = 10;

	public AdwoInterstitialAdapter(AdsMogoConfigInterface adsMogoConfigInterface,Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	/**
	 * Adwo Sdk interstitial form ad request
	 */
	@Override
	public void handle() {
		L.d("AdsMOGO SDK", "adwo chaping handle");
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if (adsMogoConfigInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = adsMogoConfigInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		Activity activity = activityReference.get();
		if (activity == null) {
			return;
		}
		configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
		if (configCenter == null) {
			return;
		}
		try {
			// Judge the form of ads
			if (configCenter.getAdType() == 128) {
				try {
					// If the full-screen timer throws, the plain timer is started instead, so a
					// timer still runs when the load begins; requestTimeOut reports failure.
					startFullTimer();
				} catch (Exception e) {
					startTimer();
				}
				// Passing this as the listener routes every SDK callback to the methods below.
				ad = new InterstitialAd(activity, getRation().key,
						getRation().testmodel, this);
				ad.setDesireAdForm((byte) 0);
				ad.setDesireAdType((byte) 0); 
				// prepareAd only starts loading; the result arrives later through onLoadAdComplete
				// or onFailedToReceiveAd, not as a return value.
				ad.prepareAd();

			} else {
				L.e("AdsMOGO SDK", "nonsupport type");
				sendInterstitialRequestResult(false);
			}
		} catch (Exception e) {
			// Any exception from building or preparing the ad is reported as a failed request.
			L.e("AdsMOGO SDK", "adwo chaping handle Exception");
			sendInterstitialRequestResult(false);
		}

	}

	@Override
	public void onReceiveAd() {
		// Only logs; success is reported from onLoadAdComplete.
		L.d_developer("AdsMOGO SDK", "AdWo chaping onReceiveAd");
	}

	/**
	 * Request failed
	 */
	@Override
	public void onFailedToReceiveAd(ErrorCode errorCode) {
		L.d("AdsMOGO SDK", "AdWo chaping failure, code is "
				+ errorCode.getErrorString());
		sendInterstitialRequestResult(false);
	}

	/**
	 * Ad presentation has ended
	 */
	@Override
	public void onAdDismiss() {
		L.i("AdsMOGO SDK", "adwo chaping  onAdDismiss");
		// The end of the ad presentation is reported as a close, with the flag false.
		sendInterstitialCloseed(false);

	}

	/**
	 * Ad request is successful
	 */
	@Override
	public void onLoadAdComplete() {
		L.i("AdsMOGO SDK", "adwo chaping  onLoadAdComplete");
		sendInterstitialRequestResult(true);
	}

	@Override
	public void finish() {
		// Drops the core listener reference; the ad object itself is kept.
		adsMogoCoreListener = null;
		L.d("AdsMOGO SDK", "AdWo chaping finish");

	}

	@Override
	public void OnShow()
	{
		
	}

	@Override
	public Ration click() {
		// Returns this adapter's own ration for click accounting.
		return getRation();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "AdWo chaping Time out");
		sendInterstitialRequestResult(false);
	}

	// show full view
	@Override
	public void showInterstitialAd() {
		L.d("AdsMOGO SDK", "adwo chaping showInterstitialAd ");

		// Uses the config interface stored by handle, so handle must have run first.
		WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
		if (activityReference == null) {
			return ;
		}
		Activity activity = activityReference.get();
		// A missing or finishing activity returns without displaying the ad and without reporting
		// anything.
		if (activity == null||activity.isFinishing()) {
			return ;
		}
		// The base show step runs before the SDK displays the ad, and success is sent only after
		// displayAd returns.
		super.showInterstitialAd();
		ad.displayAd();
		sendInterstitialShowSucceed();
	}
}
