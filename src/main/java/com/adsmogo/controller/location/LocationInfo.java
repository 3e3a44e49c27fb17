/*
 * Holds device, SIM, network and cell-tower values, all as strings apart from an optional
 * Location. toJson turns them into a nested JSON object. Only this package can create instances,
 * because the class is final and the constructor is protected.
 */
package com.adsmogo.controller.location;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location information entity.
 */
public final class LocationInfo {
    public String deviceId;

    public Location location;
    public String networkCountryIso; 
    public String networkOperator; 
    public String networkType;
    public String simCountryIso; 
    public String simOperator;
    public String simSerialNumber;
    public String simState;
    public String subscriberId;
    public String isNetworkRoaming; 
    /**
     * The collector sets this to "gsm" or "cdma", and it decides which of the cell fields below
     * toJson writes.
     */
    public String cellType;    
    public String cid; 
    public String lac;
    public String baseStationId;
    public String baseStationLatitude;
    public String baseStationLongitude;
    public String networkId;
    public String systemId;

    /**
     * Constructor.
     */
    protected LocationInfo() {

    }

    /**
     * Serialize to JSON object.
     * 
     * @return JSONObject
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();

        try {
            // Android's JSONObject.put removes the key when the value is null, so unset fields are
            // simply absent from the output.
            obj.put("device_id", this.deviceId);
            obj.put("network_country_iso", this.networkCountryIso);
            obj.put("network_operator", this.networkOperator);
            obj.put("network_type", this.networkType);
            obj.put("sim_country_iso", this.simCountryIso);
            obj.put("sim_operator", this.simOperator);
            obj.put("sim_serial_number", this.simSerialNumber);
            obj.put("sim_state", this.simState);
            obj.put("subscriber_id", this.subscriberId);
            obj.put("is_network_roaming", this.isNetworkRoaming);
            obj.put("cell_type", cellType);

            // cell_location is always present, and it stays an empty object when cellType is null
            // or any other value.
            JSONObject celllocation = new JSONObject();
            if ("gsm".equals(cellType)) {
                celllocation.put("cid", cid);
                celllocation.put("lac", lac);
            } else if ("cdma".equals(cellType)) {
                celllocation.put("base_station_id", baseStationId);
                celllocation.put("base_station_latitude", baseStationLatitude);
                celllocation.put("base_station_longitude", baseStationLongitude);
                celllocation.put("network_id", networkId);
                celllocation.put("system_id", systemId);
            }
            obj.put("cell_location", celllocation);

            // The location block is written only when a Location has been assigned. Its getters
            // supply floats, doubles and a long, and extras is a Bundle added as a plain object.
            if (this.location != null) {
            JSONObject location = new JSONObject();
            location.put("accuracy", this.location.getAccuracy());
            location.put("altitude", this.location.getAltitude());
            location.put("bearing", this.location.getBearing());
            location.put("extras", this.location.getExtras());
            location.put("latitude", this.location.getLatitude());
            location.put("longitude", this.location.getLongitude());
            location.put("provider", this.location.getProvider());
            location.put("speed", this.location.getSpeed());
            location.put("time", this.location.getTime());
            obj.put("location", location);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
