/*
 * Holds the values parsed from one VAST ad and lets them be written to a Parcel. The setters are
 * protected in a final class, so only this package fills an ad, while the getters and markWrapper
 * are public. Identity rests on adId alone: equals and hashCode ignore every other field.
 */
package com.adsmogo.interstitial.video.vast;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The Class VastAd for save xml parse entity.
 */
public final class VastAd implements Parcelable {
    private String adId;
    private String adTitle;
    private String impressionUrl;
    private String trackingUrl;
    private String mediaUrl;
    private String clickUrl;
    private String mediaType;
    private String errorUrl;
    private String mediaClickUrl;
    private float width;
    private float height;
    /**
     * An ad starts not skippable, with sequence -1, duration 0.0 and no wrapper mark, until the
     * parser or markWrapper changes these.
     */
    private boolean skippable = false;
    private int sequence = -1;
    private double duration = 0.0;
    private VastAdInfo adWrapper;
    private ArrayList mediaFiles;
    private String apiFramework;
    private boolean wrapper = false;
    private ArrayList companions;

    /**
     * Starting from an empty media URL means getMediaUrl returns "" rather than null until a URL
     * is set, and hasValidMediaUrl reports false.
     */
    public VastAd() {
        mediaUrl = "";
    }

    protected void setDuration(double d) {
        duration = d;
    }

    protected void setWidth(float f) {
        width = f;
    }

    protected void setAdId(String id) {
        adId = id;
    }

    protected void setMediaFiles(ArrayList list) {
        mediaFiles = list;
    }

    protected void setSkippable(boolean b) {
        skippable = b;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    protected void setHeight(float f) {
        height = f;
    }

    protected void setAdTitle(String title) {
        adTitle = title;
    }

    protected void setCompanions(ArrayList list) {
        companions = list;
    }

    public void markWrapper(boolean value) {
        wrapper = value;
    }

    protected void setMediaUrl(String url) {
        mediaUrl = url;
    }

    public boolean hasValidMediaUrl() {
        return mediaUrl != null && mediaUrl.length() > 0
                && mediaUrl.startsWith("http");
    }

    public String getClickUrl() {
        return clickUrl;
    }

    protected void setImpressionUrl(String url) {
        impressionUrl = url;
    }

    public int describeContents() {
        return 0;
    }

    public ArrayList getMediaFiles() {
        return mediaFiles;
    }

    protected void setTrackingUrl(String uploadUrl) {
        trackingUrl = uploadUrl;
    }

    /**
     * Two ads with the same adId, or both with a null adId, are equal even if their URLs or sizes
     * differ.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        VastAd ad = (VastAd) obj;
        if (adId == null) {
            if (ad.adId != null) {
                return false;
            }
        } else if (!adId.equals(ad.adId)) {
            return false;
        }
        return true;
    }

    public ArrayList getCompanions() {
        return companions;
    }

    protected void setMediaType(String type) {
        mediaType = type;
    }

    protected void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public boolean isWrapper() {
        return wrapper;
    }

    protected void setVideoClickUrl(String url) {
        mediaClickUrl = url;
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Consistent with equals: the hash is 31 + adId.hashCode(), or just 31 for a null id, so
        // equal ads share a hash.
        return prime * result + ((adId == null) ? 0 : adId.hashCode());
    }

    protected void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    protected void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * Fields are written in a fixed order, with booleans as 1 or 0, so any reader must consume
     * them in exactly this order. writeTypedList needs the companion entries to be Parcelable,
     * while mediaFiles goes through writeList, which accepts any value a Parcel can write.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(adWrapper, flags);
        dest.writeString(adId);
        dest.writeString(adTitle);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeInt(skippable ? 1 : 0);
        dest.writeString(mediaUrl);
        dest.writeInt(sequence);
        dest.writeString(impressionUrl);
        dest.writeString(trackingUrl);
        dest.writeString(mediaType);
        dest.writeString(apiFramework);
        dest.writeString(mediaClickUrl);
        dest.writeString(errorUrl);
        dest.writeString(clickUrl);
        dest.writeList(mediaFiles);
        dest.writeTypedList(companions);
        dest.writeDouble(duration);
        dest.writeInt(wrapper ? 1 : 0);
    }
}
