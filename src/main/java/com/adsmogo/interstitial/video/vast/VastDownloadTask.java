package com.adsmogo.interstitial.video.vast;

import android.os.AsyncTask;

final class VastDownloadTask extends AsyncTask<Integer, Void, Integer> {
    private String url;
    private VastTaskCallback callback;

    VastDownloadTask(String url) {
        this.url = url;
    }

    void setCallback(VastTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return 0;
    }
}
