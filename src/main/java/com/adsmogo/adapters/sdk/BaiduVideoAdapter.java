/*
 * Loads a Baidu video ad into the config center's view and plays it when startVideo is called.
 * handle reads an app id and an ad place id from the ration key parsed as JSON, and registers the
 * app id. It then creates a VideoAdView with the nested listener and builds a 16x9 request with a
 * countdown. The request duration comes from a static setting shared by all instances, 15 seconds
 * by default. After the view is added to the container, the ad is requested. The listener turns
 * Baidu's prepared, error, start, click and finish events into the base adapter's interstitial
 * reports.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.baidu.mobads.VideoAdRequest;
import com.baidu.mobads.VideoAdView;
import com.baidu.mobads.VideoAdViewListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BaiduVideoAdapter extends AdsMogoAdapter {

	private AdsMogoConfigInterface adsMogoConfigInterface;
	private AdsMogoConfigCenter configCenter;
	private VideoAdView videoAdView;
	private String AdPlaceID;
	
	public enum BAIDU_DURATION_SECONDS{
		/*
		 * 15 SECONDS
		 */
		BAIDU_DURATION_15_SECONDS,
		/*
		 * 30 SECONDS
		 */
		BAIDU_DURATION_30_SECONDS,
		/*
		 * 45 SECONDS
		 */
		BAIDU_DURATION_45_SECONDS
	}
	
	/**
	 * Static, so a duration set once applies to every later handle call on any instance.
	 */
	private static BAIDU_DURATION_SECONDS baidu_DURATION_SECONDS = BAIDU_DURATION_SECONDS.BAIDU_DURATION_15_SECONDS;

	public static void Set_BAIDU_DURATION_SECONDS(
			BAIDU_DURATION_SECONDS bAIDU_DURATION_SECONDS) {
		baidu_DURATION_SECONDS = bAIDU_DURATION_SECONDS;
	}

	public BaiduVideoAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	/**
	 * start baidu video request
	 */
	@Override
	public void handle() {
		L.v("AdsMOGO SDK", "baidu video handle");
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

			try {
				// If the full-screen timer throws, the plain timer is started instead, so a
				// timeout is still covered.
				startFullTimer();
			} catch (Exception e) {
				startTimer();
			}

			// The ration key must be JSON object text with string fields AppID and AdPlaceID. A
			// non-JSON key or a missing field throws, and the outer catch reports failure.
			JSONObject json = new JSONObject(getRation().key);

			String AppID = json.getString("AppID");
			AdPlaceID = json.getString("AdPlaceID");
			// The app id is registered before the view is constructed.
			VideoAdView.setAppSid(activity, AppID);
			videoAdView = new VideoAdView(activity,AdPlaceID);
			videoAdView.setListener(new baiduVideoListenr());
			VideoAdRequest request = null;
			// If building the chosen request throws, a 15-second request is built instead.
			try{
				if(baidu_DURATION_SECONDS == BAIDU_DURATION_SECONDS.BAIDU_DURATION_15_SECONDS){
					L.d("AdsMOGO SDK", "baidu video 15 SECONDS");
					request = new VideoAdRequest.Builder()
					.setVideoDuration(VideoAdView.VideoDuration.DURATION_15_SECONDS)
					.setVideoSize(VideoAdView.VideoSize.SIZE_16x9).isShowCountdown(true).build();
				}else if(baidu_DURATION_SECONDS == BAIDU_DURATION_SECONDS.BAIDU_DURATION_30_SECONDS){
					L.d("AdsMOGO SDK", "baidu video 30 SECONDS");
					request = new VideoAdRequest.Builder()
					.setVideoDuration(VideoAdView.VideoDuration.DURATION_30_SECONDS)
					.setVideoSize(VideoAdView.VideoSize.SIZE_16x9).isShowCountdown(true).build();
				}else if(baidu_DURATION_SECONDS == BAIDU_DURATION_SECONDS.BAIDU_DURATION_45_SECONDS){
					L.d("AdsMOGO SDK", "baidu video 45 SECONDS");
					request = new VideoAdRequest.Builder()
					.setVideoDuration(VideoAdView.VideoDuration.DURATION_45_SECONDS)
					.setVideoSize(VideoAdView.VideoSize.SIZE_16x9).isShowCountdown(true).build();
				}
			}catch (Exception e) {
				L.d("AdsMOGO SDK", "error,baidu video 15 SECONDS");
				request = new VideoAdRequest.Builder()
				.setVideoDuration(VideoAdView.VideoDuration.DURATION_15_SECONDS)
				.setVideoSize(VideoAdView.VideoSize.SIZE_16x9).isShowCountdown(true).build();
			}

			// The view has to be attached to the container before requestAd. Without a container,
			// failure is reported and no request is made.
			if (configCenter.getView() != null) {

				configCenter.getView().addView(videoAdView);
				videoAdView.requestAd(request);

			} else {
				L
						.e("AdsMOGO SDK",
								"baidu view error: configCenter.getView() == null");
				sendInterstitialRequestResult(false);
			}

		} catch (Exception e) {
			L.e("AdsMOGO SDK", "baidu video err" + e);
			sendInterstitialRequestResult(false);
		}

	}

	// baidu SDK time out
	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "baidu video Sdk time out");
		// A timeout is reported as a failed request.
		sendInterstitialRequestResult(false);
	}

	// video prepare ready
	private void sendReadyed() {
		// A prepared video counts as a successful request; playback waits until startVideo is
		// called.
		sendInterstitialRequestResult(true);
	}

	@Override
	public void finish() {

	}

	@Override
	public void startVideo() {
		// The base step runs first. If handle never created the view, failure is reported instead
		// of playing.
		super.startVideo();
		L.i("AdsMOGO SDK", "baidu video SDK-> startVideo ");
		if (videoAdView != null) {
			videoAdView.startVideo();
		} else {
			sendInterstitialRequestResult(false);
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	/**
	 * An inner class, so each event calls the enclosing adapter's report methods.
	 */
	class baiduVideoListenr implements VideoAdViewListener {

		@Override
		public void onVideoClickAd() {
			L.d("AdsMOGO SDK", "baidu video onVideoClickAd");
			sendInterstitialClickCount();
		}

		@Override
		public void onVideoError() {
			L.e("AdsMOGO SDK", "baidu video onVideoError");
			// Any video error, whether during loading or playback, is reported as a failed
			// request.
			sendInterstitialRequestResult(false);
		}

		@Override
		public void onVideoFinish() {
			L.d("AdsMOGO SDK", "baidu video onVideoFinish");
			// The end of the video is reported as a close, with the flag false.
			sendInterstitialCloseed(false);
		}

		@Override
		public void onVideoPrepared() {
			L.d("AdsMOGO SDK", "baidu video onVideoPrepared");
			sendReadyed();
		}

		@Override
		public void onVideoStart() {
			L.d("AdsMOGO SDK", "baidu video onVideoStart");
			// Show success is reported when Baidu starts playback, not when startVideo is called.
			sendInterstitialShowSucceed();

		}

	}

}
