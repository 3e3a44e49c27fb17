package com.adsmogo.report;

/**
 * One report of the device: who sent it, when, and the payload kept on the device.
 */
public final class ReportRecord {
    /**
     * A plain holder: setters check nothing, and the strings stay null and the timestamp 0 until
     * set.
     */
    private String deviceId;
    private String deviceHash;
    private long timestamp;
    private String subscriberId;
    private String payload;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceHash() {
        return deviceHash;
    }

    public void setDeviceHash(String deviceHash) {
        this.deviceHash = deviceHash;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
