package com.adsmogo.interstitial.video.vast;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests a VAST error URL (http GET) and tells the callback the HTTP status: -1 when the request
 * failed, null when there was no URL to request.
 */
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
        if (url == null) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            int status = conn.getResponseCode();
            conn.disconnect();
            return status;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (callback != null) {
            callback.onDone(status);
        }
    }
}
