package com.adsmogo.controller.audience;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.adsmogo.TestHost;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.util.AdsMogoUtil;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import standin.StandInServer;

/**
 * Audience reports go to "/Audiance.ashx" at most once per day per app. Place names come from a
 * geocode request.
 */
@RunWith(RobolectricTestRunner.class)
public class AudienceReporterTest {
    private StandInServer server;
    private TestHost host = new TestHost("app1", 32);
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        // Static flag carried between tests, so reset before each one.
        AdsMogoUtil.isRequestLon = false;
        locations = shadowOf((LocationManager) host.activity.getSystemService(Context.LOCATION_SERVICE));
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void config(int locationOn) {
        AdsMogoConfigData data = new AdsMogoConfigData();
        data.setExtra(new Extra());
        data.getExtra().locationOn = locationOn;
        host.center.adsMogoConfigDataList.setConfigData(data);
    }

    private static Location at(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void reportsOncePerDayWithGeocodedPlace() {
        config(1);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(40.7128, -74.006));
        AudienceReporter reporter = new AudienceReporter(host);
        reporter.sendAudience();
        List<URI> sent = server.requests("/Audiance.ashx");
        assertEquals(1, sent.size());
        Map<String, String> q = StandInServer.query(sent.get(0));
        assertEquals("app1", q.get("aid"));
        // "new" is 1 when no earlier report day is stored.
        assertEquals("1", q.get("new"));
        assertEquals(Build.MODEL, q.get("dn"));
        assertEquals(host.activity.getPackageName(), q.get("pn"));
        assertFalse(q.get("uid").isEmpty());
        // Country and city come from the geocode answer and are also written back into the center.
        assertEquals("us", q.get("cn"));
        assertEquals("New York,New York", q.get("lc"));
        assertEquals("40.7128,-74.006", q.get("ll"));
        assertEquals("us", host.center.getCountryCode());
        assertEquals("New York,New York", host.center.getCityName());

        shadowOf(Looper.getMainLooper()).idle();
        // The reporter listens for location updates on the main looper. A move must update the
        // center's coordinates.
        locations.simulateLocation(at(48.8566, 2.3522));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("48.8566,2.3522", host.center.getLatitudeAndlongitude());

        reporter.sendAudience();
        shadowOf(Looper.getMainLooper()).idle();
        // A second send on the same day neither reports nor geocodes again, and it leaves no
        // location listener behind.
        assertEquals(1, server.requests("/Audiance.ashx").size());
        assertEquals(1, server.requests("/maps/api/geocode/json").size());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void laterDayWithoutLocation() {
        config(0);
        // Stores the app's last report day as yyyyMMdd. An earlier day gives "new" = 2.
        host.activity.getSharedPreferences("adsmogo_audience", 0).edit().putString("app1", "20000101").commit();
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(48.8566, 2.3522));
        new AudienceReporter(host).sendAudience();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> q = StandInServer.query(server.requests("/Audiance.ashx").get(0));
        assertEquals("2", q.get("new"));
        // With location off there is no geocode, so the center's "cn" is sent and "ll" is empty.
        assertEquals("cn", q.get("cn"));
        assertEquals("", q.get("ll"));
        assertTrue(server.requests("/maps/api/geocode/json").isEmpty());
        assertFalse(AdsMogoUtil.isRequestLon);
    }
}
