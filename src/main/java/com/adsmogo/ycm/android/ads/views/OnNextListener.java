package com.adsmogo.ycm.android.ads.views;

/**
 * Handed in by the app: told which screen FirstViewGroup snaps to.
 */
public interface OnNextListener {

    void setNext(int screen);
}
