package com.adsmogo.interstitial.video.vast;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The wrapper an ad came through; the parser follows no wrapper, so it holds nothing yet.
 */
public final class VastAdInfo implements Parcelable {

    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so a parcel carries no data for this object.
     */
    public void writeToParcel(Parcel dest, int flags) {
    }
}
