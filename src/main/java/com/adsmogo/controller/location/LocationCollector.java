/*
 * Gathers telephony and cell-tower details into a LocationInfo as soon as it is built, and again
 * on demand whenever the held result is missing. Every value is read from the system
 * TelephonyManager. A GSM cell contributes a cell id and area code, and any other cell type is
 * treated as CDMA and read through AdapterHelper. An exception during collection leaves no result,
 * so callers of getLocationInfo must handle null.
 */
package com.adsmogo.controller.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.adsmogo.adapters.AdapterHelper;
import com.adsmogo.util.L;

import java.util.Map;

/**
 * Class responsible for collecting location information.
 *
 */
public final class LocationCollector {
    private Context context;
    private LocationInfo locationInfo;
    /**
     * Constructor.
     */
    public LocationCollector(Context context) {
        // The application context is kept rather than the caller's, so the collector does not keep
        // an activity reachable.
        this.context = context.getApplicationContext();
        collectLocation();
    }

    private void collectLocation() {
        try {
            locationInfo = new LocationInfo();

            Object systemService = context.getSystemService(Context.TELEPHONY_SERVICE);
            // If the service is absent or of another type, the result is an empty LocationInfo
            // with every field null, not null itself.
            if (systemService instanceof TelephonyManager) {
                TelephonyManager tm = (TelephonyManager) systemService;
                locationInfo.deviceId = tm.getDeviceId();
                locationInfo.networkCountryIso = tm.getNetworkCountryIso();
                locationInfo.networkOperator = tm.getNetworkOperator();
                locationInfo.networkType = String.valueOf(tm.getNetworkType());
                locationInfo.simCountryIso = tm.getSimCountryIso();
                locationInfo.simOperator = tm.getSimOperator();
                locationInfo.simSerialNumber = tm.getSimSerialNumber();
                locationInfo.simState = String.valueOf(tm.getSimState());
                locationInfo.subscriberId = tm.getSubscriberId();                
                locationInfo.isNetworkRoaming = String.valueOf(tm.isNetworkRoaming()); 

                CellLocation cellLocation = tm.getCellLocation();
                if (cellLocation != null && cellLocation instanceof GsmCellLocation) {
                    locationInfo.cellType = "gsm";
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    locationInfo.cid = String.valueOf(gsmCellLocation.getCid());
                    locationInfo.lac = String.valueOf(gsmCellLocation.getLac());
                } else if (cellLocation != null) {
                    locationInfo.cellType = "cdma";
                    Map<String, String> cellMap = AdapterHelper.getCdmaCellInfo(cellLocation);
                    locationInfo.baseStationId = cellMap.get("baseStationId");
                    locationInfo.baseStationLatitude = cellMap.get("baseStationLatitude");
                    locationInfo.baseStationLongitude = cellMap.get("baseStationLongitude");
                    locationInfo.networkId = cellMap.get("networkId");
                    locationInfo.systemId = cellMap.get("systemId");
                }       
            }
        } catch (Exception ex) {
        	L.e("AdsMOGO SDK", "LocationManager err:" + ex);

            // Any failure, including the SecurityException the telephony getters throw without the
            // phone-state permission, discards the partly filled result.
            locationInfo = null;
        }
    }

    /**
     * Return the location information.
     * @return LocationInfo
     */
    public LocationInfo getLocationInfo() {
        // After release the context is null, so this retry fails inside the try block and the
        // method returns null.
        if (locationInfo == null) {
            collectLocation();
        }
        return locationInfo;
    }
    
    /**
     * Release the location information.
     */
    public void release() {
        context = null;
        locationInfo = null;
    }
}
