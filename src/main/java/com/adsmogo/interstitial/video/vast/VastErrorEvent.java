/*
 * Wraps a single VastError so that listeners receive it as one value. Equality, hashing and
 * parcelling all delegate to that error.
 */
package com.adsmogo.interstitial.video.vast;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class VastErrorEvent carries a VAST error as a parcelable event.
 */
public final class VastErrorEvent implements Parcelable {
    private VastError adData;

    
    public VastErrorEvent(Context context, VastError obj) {
        adData = obj;

    }

   
    public VastError getAdData() {
        return adData;
    }

    
    public int describeContents() {
        return 0;
    }

    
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
        VastErrorEvent other = (VastErrorEvent) obj;
        if (adData == null) {
            if (other.adData != null) {
                return false;
            }
        } else if (!adData.equals(other.adData)) {
            return false;
        }
        return true;
    }

    
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash is 31 plus the error's hash, or 31 when no error is held, which matches equals.
        return prime * result + ((adData == null) ? 0 : adData.hashCode());
    }

    
    public void writeToParcel(Parcel dest, int flags) {
        // Only the wrapped error is written, so VastError must itself be Parcelable for this call
        // to compile.
        dest.writeParcelable(adData, flags);
    }
}
