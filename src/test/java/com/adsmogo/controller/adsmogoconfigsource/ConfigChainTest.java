package com.adsmogo.controller.adsmogoconfigsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.adsmogo.TestHost;
import com.adsmogo.config.TieredPrefs;
import com.adsmogo.controller.adsmogoconfigsource.source.ServiceConfigSource;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoUtil;

import java.net.URI;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/**
 * Config is looked up from the server, then the device store, then the in-memory cache. Each stage
 * is forced by removing the one before it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigChainTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The cache is static, so entries would leak between tests.
        AdsMogoConfigCenter.ramConfigCache.clear();
        // Static flag that the fast chain switches off when it finishes.
        AdsMogoUtil.networkEnabled = true;
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AdsMogoConfigDataList load(TestHost host, boolean fast) {
        AdsMogoConfigCenter.loadConfig(host, fast);
        return host.center.adsMogoConfigDataList;
    }

    private static void store(TestHost host, String json) {
        TieredPrefs prefs = ConfigCallService.getConfigStore(host.activity);
        // Key is app id + ad type + "cn", e.g. "app132cn", matching the cache key below.
        prefs.putString(host.center.getAppid() + host.center.getAdType() + "cn", json);
        prefs.commitAll();
    }

    private String lastTs() {
        List<URI> got = server.requests("/GetInfo.ashx");
        // The "ts" query value of the most recent config request.
        return StandInServer.query(got.get(got.size() - 1)).get("ts");
    }

    private static void assertServed(AdsMogoConfigDataList list) {
        assertEquals(1, list.size());
        AdsMogoConfigData data = list.getConfigData(false);
        assertEquals("5", data.getExtra().timestamp);
        assertEquals(20, data.getExtra().cycleTime);
        Ration r = data.getRationList().get(0);
        assertEquals("n1 32 A 60 ka", r.nid + " " + r.type + " " + r.name + " " + r.weight + " " + r.key);
    }

    /**
     * Server first, sending ts "0" on the fast chain and "" on the normal one. With the server
     * stopped and the cache cleared, the device copy must serve. With the device copy blanked, the
     * cached object itself must come back.
     */
    private void serverThenDeviceThenRam(int adType, boolean fast, String ts) throws Exception {
        String key = "app1" + adType + "cn";
        AdsMogoConfigDataList list = load(new TestHost("app1", adType), fast);
        assertServed(list);
        assertEquals(ts, lastTs());
        assertSame(list.getConfigData(false), AdsMogoConfigCenter.ramConfigCache.get(key));
        server.stop();
        AdsMogoConfigCenter.ramConfigCache.clear();
        TestHost host = new TestHost("app1", adType);
        list = load(host, fast);
        if (fast) {
            // The fast chain loads on the host's scheduler, so wait for its single task.
            TestHost.waitFor(() -> host.scheduler.getCompletedTaskCount() == 1);
        }
        assertServed(list);
        store(host, "");
        AdsMogoConfigData ram = AdsMogoConfigCenter.ramConfigCache.get(key);
        list = load(new TestHost("app1", adType), fast);
        assertSame(ram, list.getConfigData(false));
        assertEquals(1, list.size());
    }

    private static long timerThreads() {
        // Counts java.util.Timer threads, which are named "Timer-N".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void fastChainLoadsFromServerThenDeviceThenRam() throws Exception {
        long timers = timerThreads();
        serverThenDeviceThenRam(32, true, "0");
        TestHost.waitFor(() -> !AdsMogoUtil.networkEnabled);
        // Once the fast chain has disabled the network, its timers must have ended.
        TestHost.waitFor(() -> timerThreads() <= timers);
    }

    @Test
    public void normalChainLoadsFromServerThenDeviceThenRam() throws Exception {
        serverThenDeviceThenRam(128, false, "");
    }

    @Test
    public void failedFetchWithNothingStoredEndsEmpty() {
        assertEquals(0, load(new TestHost("none", 32), true).size());
        assertEquals(0, load(new TestHost("none", 128), false).size());
        for (boolean fast : new boolean[] {true, false}) {
            TestHost noCountry = new TestHost("app1", 128);
            // Without a country code nothing loads, even for an app the server knows.
            noCountry.center.setCountryCode(null);
            assertEquals(0, load(noCountry, fast).size());
        }
    }

    @Test
    public void splashServiceAnswerReplacesStoredOnlyInFirstSecond() throws Exception {
        TestHost host = new TestHost("app1", 32);
        store(host, "{\"app\":{\"ts\":\"1\"},\"rts\":[]}");
        AdsMogoConfigDataList list = load(host, true);
        TestHost.waitFor(() -> !list.getConfigData(false).getRationList().isEmpty());
        assertServed(list);
        assertEquals("0", lastTs());
        TestHost.waitFor(() -> !AdsMogoUtil.networkEnabled);
        new ServiceConfigSource(host).refreshConfig();
        assertEquals(2, list.size());
    }

    @Test
    public void timestampTaskAsksForConfigNewerThanStored() throws Exception {
        TestHost host = new TestHost("app1", 128);
        store(host, "{\"app\":{\"ts\":\"5\"},\"rts\":[]}");
        AdsMogoConfigDataList list = load(host, true);
        TestHost.waitFor(() -> host.scheduler.getCompletedTaskCount() == 1);
        assertEquals("5", lastTs());
        assertEquals(1, list.size());
        assertTrue(list.getConfigData(false).getRationList().isEmpty());
    }

    @Test
    public void normalChainReplacesStoredWithNewer() {
        TestHost host = new TestHost("app1", 128);
        store(host, "{\"app\":{\"ts\":\"1\"},\"rts\":[]}");
        assertServed(load(host, false));
        // The normal chain sends the stored ts "1" and adopts the newer server answer.
        assertEquals("1", lastTs());
    }
}
