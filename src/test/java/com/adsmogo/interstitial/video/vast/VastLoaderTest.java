package com.adsmogo.interstitial.video.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.adsmogo.TestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VastLoaderTest {
    /**
     * Requests to this host are answered by the local server started in setUp, which records their
     * paths.
     */
    private static final String HOST = "http://ads.example.com/";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first ad on success or the error data on failure, waiting for whichever callback
     * fires.
     */
    private Object load(String url) throws InterruptedException {
        List<Object> heard = new ArrayList<Object>();
        VastLoader loader = new VastLoader(RuntimeEnvironment.getApplication());
        loader.addListener(new VastListener() {
            public void onVastLoaded(VastResult result) {
                heard.add(result.getVideoAds().get(0));
            }

            public void onVastError(VastErrorEvent event) {
                heard.add(event.getAdData());
            }
        });
        loader.loadVast(url);
        TestHost.waitFor(() -> !heard.isEmpty());
        return heard.get(0);
    }

    @Test
    public void loadsInlineAd() throws Exception {
        VastAd ad = (VastAd) load(HOST + "vast-inline.xml");
        Parcel p = Parcel.obtain();
        ad.writeToParcel(p, 0);
        p.setDataPosition(0);
        // The parcel starts with a null parcelable. The reads below must follow writeToParcel's
        // field order exactly, so any reordering there breaks this test.
        assertNull(p.readParcelable(null));
        assertEquals("a1 Inline 640.0 360.0 0 " + HOST + "v.mp4 -1 " + HOST + "imp " + HOST + "start video/mp4 VPAID "
                + HOST + "ct " + HOST + "e0 " + HOST + "click", String.join(" ", p.readString(), p.readString(),
                "" + p.readFloat(), "" + p.readFloat(), "" + p.readInt(), p.readString(), "" + p.readInt(),
                p.readString(), p.readString(), p.readString(), p.readString(), p.readString(), p.readString(),
                p.readString()));
        assertEquals(Arrays.asList(HOST + "v.mp4", HOST + "v.webm"), p.readArrayList(null));
        // Skipped value.
        p.readInt();
        assertEquals(3665.0, p.readDouble(), 0);
        assertEquals(0, p.readInt());
    }

    @Test
    public void followsSkippableAdToFurtherDocument() throws Exception {
        long before = System.currentTimeMillis() / 1000;
        VastAd ad = (VastAd) load(HOST + "vast-skip.xml");
        assertEquals(HOST + "v.mp4", ad.getMediaUrl());
        // The further document decides the final ad, which is not skippable.
        assertFalse(ad.isSkippable());
        // The follow-up request carries "t", the current Unix time in seconds.
        long t = Long.parseLong(StandInServer.query(server.requests("/vast-inline.xml").get(0)).get("t"));
        assertTrue(t >= before && t <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void reportsErrorsAndRequestsErrorUrl() throws Exception {
        // Each case is: URL, expected error code, message prefix, and an error path the loader
        // must request (null when none).
        String[][] cases = {
            {HOST + "vast-wrapper.xml", "UNEXPECTED_LOADING_ERROR", "Not a valid wrapper response.", "/e1"},
            {HOST + "vast-rtsp.xml", "UNEXPECTED_LOADING_ERROR", "No valid Media URL present", "/e2"},
            {HOST + "vast-empty.xml", "UNEXPECTED_LOADING_ERROR", HOST + "e3", "/e3"},
            {HOST + "vast-bad.xml", "UNEXPECTED_LOADING_ERROR", "expected: /Ad", null},
            {"http://127.0.0.1:1/x", "VAST_LOAD_TIMEOUT", "Connection refused", null}};
        for (String[] c : cases) {
            VastError error = (VastError) load(c[0]);
            // The URL labels which case failed.
            assertEquals(c[0], c[1], error.getCode().name());
            assertTrue(error.getMessage(), error.getMessage().startsWith(c[2]));
            if (c[3] != null) {
                TestHost.waitFor(() -> !server.requests(c[3]).isEmpty());
            }
        }
    }
}
