package com.adsmogo.controller.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Checks the device and cell data gathered into the location JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationCollectorTest {
    private Application app = RuntimeEnvironment.getApplication();
    private ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

    @Before
    public void setUp() {
        // Every test expects "dev1" as the device id.
        phone.setDeviceId("dev1");
    }

    @Test
    public void gsmCell() throws Exception {
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(12, 34);
        phone.setCellLocation(cell);
        JSONObject json = new LocationCollector(app).getLocationInfo().toJson();
        assertEquals("dev1", json.getString("device_id"));
        assertEquals("gsm", json.getString("cell_type"));
        // GSM lac and cid are written as strings.
        assertEquals("{\"cid\":\"34\",\"lac\":\"12\"}", json.getJSONObject("cell_location").toString());
    }

    @Test
    public void cdmaCell() throws Exception {
        CdmaCellLocation cell = new CdmaCellLocation();
        // Order is base station id, latitude, longitude, system id, network id, matching the keys
        // asserted below.
        cell.setCellLocationData(7, 100, 200, 8, 9);
        phone.setCellLocation(cell);
        JSONObject json = new LocationCollector(app).getLocationInfo().toJson();
        assertEquals("cdma", json.getString("cell_type"));
        JSONObject c = json.getJSONObject("cell_location");
        assertEquals("7", c.getString("base_station_id"));
        assertEquals("100", c.getString("base_station_latitude"));
        assertEquals("200", c.getString("base_station_longitude"));
        assertEquals("8", c.getString("system_id"));
        assertEquals("9", c.getString("network_id"));
    }

    @Test
    public void noCellThenRelease() throws Exception {
        phone.setCellLocation(null);
        LocationCollector collector = new LocationCollector(app);
        JSONObject json = collector.getLocationInfo().toJson();
        // With no cell, cell_type is left out but cell_location is still present as an empty
        // object.
        assertFalse(json.has("cell_type"));
        assertEquals(0, json.getJSONObject("cell_location").length());
        phone.setCellLocation(new GsmCellLocation());
        collector.release();
        // After release, nothing is collected, even though a cell is now present.
        assertNull(collector.getLocationInfo());
    }
}
