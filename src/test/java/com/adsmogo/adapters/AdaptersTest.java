package com.adsmogo.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adsmogo.TestHost;
import com.adsmogo.adapters.sdk.AdwoInterstitialAdapter;
import com.adsmogo.adapters.sdk.AdwoSplashAdapter;
import com.adsmogo.adapters.sdk.BaiduVideoAdapter;
import com.adsmogo.adapters.sdk.BaiduVideoAdapter.BAIDU_DURATION_SECONDS;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.splash.AdsMogoSplashCore;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * A JSON key with both ids; an empty AdPlaceID or a non-JSON key makes the request fail.
     */
    private static final String BAIDU_KEY = "{\"AppID\":\"a\",\"AdPlaceID\":\"p\"}";
    private StandInServer server;
    private AdsMogoSplashCore core;

    static class AppSplash extends AdsMogoSplashCustomEventPlatformAdapter {
        String ids;

        AppSplash(TestHost host, Ration ration) {
            super(host, ration);
        }

        @Override
        public void startSplashAd() {
            ids = getAPPID_1() + "/" + getAPPID_2();
            // When both ids are empty nothing is notified, so only the timeout ends the request,
            // with "fail".
            if (ids.equals("/")) {
                return;
            }
            View ad = new View(getAdsMogoActivity());
            // Clicked, then closed: the host hears "playEnd", and if a core is given the click is
            // counted.
            ad.setOnClickListener(v -> {
                notifyAdsmogoAdClicked();
                notifyAdsmogoAdCloseed();
            });
            getAdViewGroup().addView(ad);
            notifyAdsmogoAdShowSuccess();
        }

        @Override
        public void onFinishClearCache() {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        // The duration setting is static and the duration test leaves its last value, so each test
        // starts from 15 seconds.
        BaiduVideoAdapter.Set_BAIDU_DURATION_SECONDS(BAIDU_DURATION_SECONDS.BAIDU_DURATION_15_SECONDS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Ration ration(int type, String key, int timeOut) {
        Ration ration = new Ration();
        ration.type = type;
        ration.nid = "n" + type;
        ration.name = "net" + type;
        ration.key = key;
        ration.timeOut = timeOut;
        return ration;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void request(TestHost host, AdsMogoAdapter adapter, AdsMogoSplashCore core) {
        // The listener must be set before handle, which reports through it.
        adapter.setAdsMogoCoreListener(host, core);
        adapter.handle();
        // One second lets posted work and the 100 ms timeouts fire.
        idle(1000);
    }

    private static View shown(TestHost host) {
        // null when nothing was added to the content view.
        return ((ViewGroup) host.activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private List<String> counts(int n) throws InterruptedException {
        // Waits for at least n count requests; they arrive in no fixed order, hence the sort.
        TestHost.waitFor(() -> server.requests("/Count.ashx").size() >= n);
        List<String> counts = new ArrayList<String>();
        for (URI uri : server.requests("/Count.ashx")) {
            counts.add(StandInServer.query(uri).get("nid") + StandInServer.query(uri).get("kind"));
        }
        Collections.sort(counts);
        return counts;
    }

    @Test
    public void adwoSplashShowsUntilTapped() {
        TestHost host = new TestHost("app", 32);
        request(host, new AdwoSplashAdapter(host, ration(33, "adwo", 0)), null);
        // Five seconds pass without a tap, and the splash stays without sending "playEnd".
        idle(5000);
        shown(host).performClick();
        assertEquals(List.of("success:33", "playEnd"), host.events);
        assertEquals(null, shown(host));
    }

    @Test
    public void adwoSplashEndsInErrorOnEmptyKeyAndTimeout() {
        TestHost empty = new TestHost("app", 32);
        TestHost late = new TestHost("app", 32);
        request(empty, new AdwoSplashAdapter(empty, ration(33, "", 0)), null);
        AdwoSplashAdapter lateAdapter = new AdwoSplashAdapter(late, ration(33, "adwo", 100));
        request(late, lateAdapter, null);
        // A load reported after the 100 ms timeout adds no success and shows no view.
        lateAdapter.onLoadAdComplete();
        assertEquals(List.of("errorPlayEnd"), empty.events);
        assertEquals(List.of("errorPlayEnd"), late.events);
        assertEquals(null, shown(late));
    }

    @Test
    public void adwoInterstitialShowsAndCloses() throws Exception {
        TestHost host = new TestHost("app", 128);
        AdwoInterstitialAdapter adapter = new AdwoInterstitialAdapter(host, ration(3, "adwo", 0));
        request(host, adapter, null);
        // The interstitial waits for showInterstitialAd rather than showing itself.
        idle(15000);
        adapter.showInterstitialAd();
        shown(host).performClick();
        assertEquals(List.of("success:3", "playEnd"), host.events);
        assertEquals(List.of("n3show"), counts(1));
    }

    @Test
    public void adwoInterstitialFailsForOtherTypeEmptyKeyAndTimeout() {
        TestHost splash = new TestHost("app", 32);
        TestHost empty = new TestHost("app", 128);
        TestHost late = new TestHost("app", 128);
        // A host of type 32, as the splash tests use; the interstitial adapter fails there.
        request(splash, new AdwoInterstitialAdapter(splash, ration(3, "adwo", 0)), null);
        request(empty, new AdwoInterstitialAdapter(empty, ration(3, "", 0)), null);
        request(late, new AdwoInterstitialAdapter(late, ration(3, "adwo", 100)), null);
        for (TestHost host : List.of(splash, empty, late)) {
            assertEquals(List.of("fail"), host.events);
        }
    }

    @Test
    public void baiduVideoPlaysForTheChosenDuration() throws Exception {
        TestHost host = null;
        // values() must run in 15-second steps from 15: the third plays 45 s, so idle(44999) ends
        // no video and idle(1) does.
        int seconds = 15;
        for (BAIDU_DURATION_SECONDS duration : BAIDU_DURATION_SECONDS.values()) {
            BaiduVideoAdapter.Set_BAIDU_DURATION_SECONDS(duration);
            host = new TestHost("app", 128);
            BaiduVideoAdapter adapter = new BaiduVideoAdapter(host, ration(4, BAIDU_KEY, 0));
            request(host, adapter, null);
            adapter.startVideo();
            idle(seconds * 1000 - 1);
            assertEquals(List.of("success:4"), host.events);
            idle(1);
            assertEquals(List.of("success:4", "playEnd"), host.events);
            seconds += 15;
        }
        host.center.getView().getChildAt(0).performClick();
        // Three shows, one per duration, and one click on the last host's view, so there are
        // exactly three durations.
        assertEquals(List.of("n4click", "n4show", "n4show", "n4show"), counts(4));
    }

    @Test
    public void baiduVideoFailsOnBadKeyVideoErrorTimeoutAndEarlyStart() {
        TestHost malformed = new TestHost("app", 128);
        TestHost noPlace = new TestHost("app", 128);
        TestHost late = new TestHost("app", 128);
        TestHost early = new TestHost("app", 128);
        request(malformed, new BaiduVideoAdapter(malformed, ration(4, "AppID=a", 0)), null);
        request(noPlace, new BaiduVideoAdapter(noPlace, ration(4, "{\"AppID\":\"a\",\"AdPlaceID\":\"\"}", 0)), null);
        request(late, new BaiduVideoAdapter(late, ration(4, BAIDU_KEY, 100)), null);
        // startVideo before handle fails at once.
        BaiduVideoAdapter unrequested = new BaiduVideoAdapter(early, ration(4, BAIDU_KEY, 0));
        unrequested.setAdsMogoCoreListener(early, null);
        unrequested.startVideo();
        for (TestHost host : List.of(malformed, noPlace, late, early)) {
            assertEquals(List.of("fail"), host.events);
        }
    }

    @Test
    public void customEventSplashReportsToTheCoreAndCountsClicks() throws Exception {
        TestHost host = new TestHost("app", 32);
        // With a core, the click is counted as "n81click"; the silent run below passes null.
        core = new AdsMogoSplashCore(host);
        AppSplash adapter = new AppSplash(host, ration(81, "{\"APPID-1\":\"id1\",\"APPID-2\":\"id2\"}", 0));
        request(host, adapter, core);
        idle(5000);
        View ad = host.center.getView().getChildAt(0);
        assertEquals("id1/id2", adapter.ids);
        // The ad is built on the host's activity.
        assertSame(host.activity, ad.getContext());
        ad.performClick();
        assertEquals(List.of("success:81", "playEnd"), host.events);
        assertEquals(List.of("n81click"), counts(1));

        TestHost silent = new TestHost("app", 32);
        request(silent, new AppSplash(silent, ration(81, "{}", 0)), null);
        // Together with the first second, five in all: enough for the splash to give up on "{}".
        idle(4000);
        assertEquals(List.of("fail"), silent.events);
    }
}
