package com.adsmogo.adapters;

import android.os.Handler;

import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.splash.AdsMogoSplashCore;
import com.adsmogo.util.AdsMogoUtil;

import java.lang.ref.WeakReference;

/**
 * An ad network's adapter: handle() requests the ad, and the outcome goes to the core listener.
 */
public abstract class AdsMogoAdapter {
    /**
     * Timeouts in milliseconds. They are used only when the ration's timeOut is not positive.
     */
    private static final int DEFAULT_TIMEOUT = 8000;
    private static final int FULL_TIMEOUT = 15000;
    private static final int SPLASH_TIMEOUT = 5000;

    /**
     * Weak, so an adapter does not keep the app object alive. get() may return null later.
     */
    protected WeakReference<AdsMogoConfigInterface> adsMogoConfigInterfaceReference;
    /**
     * Starts out holding null, so get() can be called before setAdsMogoCoreListener.
     */
    protected WeakReference<AdsMogoSplashCore> adsmogosplashCoreReference = new WeakReference<AdsMogoSplashCore>(null);
    protected AdsMogoCoreListener adsMogoCoreListener;
    private Ration ration;
    private Handler timeoutHandler;
    /**
     * A single instance, so that removeCallbacks cancels exactly the task that was posted.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            requestTimeOut();
        }
    };

    public AdsMogoAdapter(AdsMogoConfigInterface adsMogoConfigInterface, Ration ration) {
        this.adsMogoConfigInterfaceReference = new WeakReference<AdsMogoConfigInterface>(adsMogoConfigInterface);
        this.ration = ration;
    }

    /**
     * Hands in the core that hears this adapter's outcome; the splash core counts clicks and may
     * be null.
     */
    public void setAdsMogoCoreListener(AdsMogoCoreListener adsMogoCoreListener, AdsMogoSplashCore adsMogoSplashCore) {
        this.adsMogoCoreListener = adsMogoCoreListener;
        this.adsmogosplashCoreReference = new WeakReference<AdsMogoSplashCore>(adsMogoSplashCore);
    }

    public Ration getRation() {
        return ration;
    }

    public abstract void handle();

    public abstract void finish();

    public abstract Ration click();

    /**
     * Runs on the main thread when a request timer ends before the ad answered.
     */
    public void requestTimeOut() {
        shoutdownTimer();
    }

    public void clearCache() {
        shoutdownTimer();
    }

    public void showInterstitialAd() {
    }

    public void startVideo() {
    }

    public void OnShow() {
    }

    private void armTimer(int defaultTimeout) {
        // Arming again first cancels any pending timeout, so at most one is ever pending per
        // adapter.
        shoutdownTimer();
        AdsMogoConfigInterface configInterface = adsMogoConfigInterfaceReference.get();
        // Without a handler, no timeout is armed at all.
        if (configInterface == null || configInterface.getHandler() == null) {
            return;
        }
        timeoutHandler = configInterface.getHandler();
        // For example, a ration timeOut of 3000 waits 3000 ms. A timeOut of 0 with
        // startSplashTimer waits 5000 ms.
        timeoutHandler.postDelayed(timeoutTask, ration.timeOut > 0 ? ration.timeOut : defaultTimeout);
    }

    protected void startTimer() {
        armTimer(DEFAULT_TIMEOUT);
    }

    protected void startFullTimer() {
        armTimer(FULL_TIMEOUT);
    }

    protected void startSplashTimer() {
        armTimer(SPLASH_TIMEOUT);
    }

    /**
     * Safe to call repeatedly. Once the handler field is cleared, a second call does nothing.
     */
    protected void shoutdownTimer() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler = null;
        }
    }

    /**
     * Reports the request's outcome with the ration's type; a failure also detaches the listener.
     */
    protected void sendInterstitialRequestResult(boolean success) {
        // The timer stops before the report, so a timeout cannot follow an outcome.
        shoutdownTimer();
        if (adsMogoCoreListener == null) {
            return;
        }
        if (success) {
            adsMogoCoreListener.requestAdSuccess(null, ration.type);
        } else {
            adsMogoCoreListener.requestAdFail(null);
            // After a failure the listener is dropped, so any later report from this adapter is
            // ignored. A success keeps it, so the close can still be reported.
            adsMogoCoreListener = null;
        }
    }

    /**
     * Reports that the ad closed: playEnd, or ErrorPlayEnd when it ended in an error.
     */
    protected void sendInterstitialCloseed(boolean isError) {
        shoutdownTimer();
        if (adsMogoCoreListener == null) {
            return;
        }
        if (isError) {
            adsMogoCoreListener.ErrorPlayEnd();
        } else {
            adsMogoCoreListener.playEnd();
        }
        // Closing is the adapter's last report. Nothing reaches the listener after it.
        adsMogoCoreListener = null;
    }

    protected void sendInterstitialShowSucceed() {
        AdsMogoUtil.sendCount(adsMogoConfigInterfaceReference.get(), ration, "show");
    }

    protected void sendInterstitialClickCount() {
        AdsMogoUtil.sendCount(adsMogoConfigInterfaceReference.get(), ration, "click");
    }
}
