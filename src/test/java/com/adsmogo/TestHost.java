package com.adsmogo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adsmogo.adapters.AdsMogoCoreListener;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.util.TaskScheduler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import standin.StandInServer;

/**
 * The app side of the tests: hands the SDK its activity, config center, scheduler and handler, and
 * records what the core listener hears.
 */
public class TestHost implements AdsMogoConfigInterface, AdsMogoCoreListener {
    /**
     * Field initializers run before the constructor body, so the activity exists when the center
     * is made.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final AdsMogoConfigCenter center;
    public final TaskScheduler scheduler = new TaskScheduler();
    /**
     * Robolectric runs work posted here only when the main looper is idled, as waitFor does.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<String> events = new ArrayList<String>();

    public TestHost(String appid, int adType) {
        center = new AdsMogoConfigCenter(appid, adType, "cn", new FrameLayout(activity));
    }

    /** The stand-in server over src/test/resources/standin, made the JVM's HTTP proxy. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/standin"));
        server.start();
        // The caller must stop it; tearDown does so in the adapter tests.
        return server;
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks first, then idles the looper and sleeps 20 ms, for about 250 rounds before the
        // five seconds run out.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public AdsMogoConfigCenter getAdsMogoConfigCenter() {
        return center;
    }

    public WeakReference<Activity> getActivityReference() {
        // Returns a new reference on each call; the activity field keeps the activity strongly
        // reachable.
        return new WeakReference<Activity>(activity);
    }

    public TaskScheduler getScheduler() {
        return scheduler;
    }

    public Handler getHandler() {
        return handler;
    }

    public void requestAdSuccess(ViewGroup viewGroup, int type) {
        // Recorded as "success:" plus the type, e.g. "success:33", and the tests compare these as
        // lists.
        events.add("success:" + type);
    }

    public void requestAdFail(ViewGroup viewGroup) {
        events.add("fail");
    }

    public void playEnd() {
        events.add("playEnd");
    }

    public void ErrorPlayEnd() {
        events.add("errorPlayEnd");
    }
}
