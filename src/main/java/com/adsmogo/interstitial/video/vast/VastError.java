package com.adsmogo.interstitial.video.vast;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Why a VAST load failed.
 */
public final class VastError implements Parcelable {
    private VastErrorCategory category;
    private VastErrorCode code;
    private String message;

    public VastError(VastErrorCategory category, VastErrorCode code, String message) {
        this.category = category;
        this.code = code;
        this.message = message;
    }

    public VastErrorCategory getCategory() {
        return category;
    }

    public VastErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order category, code, message. Enums go by name(), so category and code
        // must not be null.
        dest.writeString(category.name());
        dest.writeString(code.name());
        dest.writeString(message);
    }
}
