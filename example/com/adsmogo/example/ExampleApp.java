package com.adsmogo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adsmogo.adapters.AdsMogoCoreListener;
import com.adsmogo.adapters.sdk.AdwoSplashAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.splash.AdsMogoSplashCore;
import com.adsmogo.util.TaskScheduler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/**
 * An app's splash ad front, run under Robolectric against the stand-in server:
 * mvn -B -q test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /**
     * The app's side of the SDK: it supplies the config center, scheduler and main-thread handler,
     * and hears the splash adapter's outcome. Every way the ad can end sets ended, which stops the
     * test's wait loop.
     */
    public static class SplashActivity extends Activity implements AdsMogoConfigInterface, AdsMogoCoreListener {
        private final TaskScheduler scheduler = new TaskScheduler();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private AdsMogoConfigCenter configCenter;
        boolean ended;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            setContentView(container);
            configCenter = new AdsMogoConfigCenter("example-app", 32, "cn", container);
            // The config loads through the scheduler. showAd is then posted to the main looper's
            // handler, so the ad's views are built on the main thread.
            scheduler.execute(new Runnable() {
                public void run() {
                    // true picks the fast (splash) chain of sources.
                    AdsMogoConfigCenter.loadConfig(SplashActivity.this, true);
                    handler.post(new Runnable() {
                        public void run() {
                            showAd();
                        }
                    });
                }
            });
        }

        private void showAd() {
            // This is null when no source added a config to this center's list.
            AdsMogoConfigData config = configCenter.adsMogoConfigDataList.getCurConfigData();
            if (config == null) {
                System.out.println("no config loaded");
                ended = true;
                return;
            }
            System.out.println("config loaded: timestamp " + config.getExtra().timestamp);
            for (Ration ration : config.getRationList()) {
                System.out.println("  ration " + ration.name + " type " + ration.type + " key " + ration.key);
            }
            // Only the first ration is tried. The list must not be empty, because get(0) on an
            // empty list throws.
            AdwoSplashAdapter adapter = new AdwoSplashAdapter(this, config.getRationList().get(0));
            // This activity serves as both the core listener and the splash core's activity.
            adapter.setAdsMogoCoreListener(this, new AdsMogoSplashCore(this));
            adapter.handle();
        }

        public AdsMogoConfigCenter getAdsMogoConfigCenter() {
            return configCenter;
        }

        public WeakReference<Activity> getActivityReference() {
            // A new weak reference is made on each call, so holders never keep the activity alive.
            return new WeakReference<Activity>(this);
        }

        public TaskScheduler getScheduler() {
            return scheduler;
        }

        public Handler getHandler() {
            return handler;
        }

        public void requestAdSuccess(ViewGroup viewGroup, int type) {
            // The last child of the content frame is taken to be the view the ad put up.
            ViewGroup content = findViewById(android.R.id.content);
            View shown = content.getChildAt(content.getChildCount() - 1);
            System.out.println("requestAdSuccess type " + type + ", ad view shown: "
                    + (shown instanceof TextView ? ((TextView) shown).getText() : shown));
            System.out.println("the user taps the ad to close it");
            // performClick runs the view's click listener as a tap would.
            shown.performClick();
        }

        public void requestAdFail(ViewGroup viewGroup) {
            System.out.println("requestAdFail");
            ended = true;
        }

        public void playEnd() {
            System.out.println("playEnd");
            ended = true;
        }

        public void ErrorPlayEnd() {
            System.out.println("ErrorPlayEnd");
            ended = true;
        }
    }

    @Test
    public void run() throws Exception {
        // Serves the config answers from files under example/data.
        StandInServer server = new StandInServer(new File("example/data"));
        server.start();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits at most 10000 ms of wall time. Each pass moves the paused main looper on by 20 ms,
        // so posted tasks and delayed timeouts get to run.
        for (long end = System.currentTimeMillis() + 10000; !activity.ended && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Stopped whether the example ended or timed out.
        server.stop();
        System.out.println(activity.ended ? "example finished" : "example timed out");
    }
}
