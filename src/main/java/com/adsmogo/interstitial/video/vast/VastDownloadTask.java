package com.adsmogo.interstitial.video.vast;

import android.os.AsyncTask;

import com.adsmogo.controller.AdsMogoNetWorkHelper;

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
        // A null URL gives null without any request. Both timeouts are 60000 ms, and the execute
        // arguments are not read.
        return url == null ? null : new AdsMogoNetWorkHelper(60000).getStatusCodeByGetType(url);
    }

    @Override
    protected void onPostExecute(Integer status) {
        // onPostExecute runs on the main thread. Without a callback the status is dropped.
        if (callback != null) {
            callback.onDone(status);
        }
    }
}
