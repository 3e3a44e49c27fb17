/*
 * Runs a VAST load on a worker thread. The background step parses the ad at the URL and, for a
 * skippable ad, fetches its media URL as a further VAST document. The main-thread step turns the
 * outcome into a success callback or a VastError for every listener on the loader. It reads and
 * writes the loader's errorMessage and listener list directly.
 */
package com.adsmogo.interstitial.video.vast;

import android.os.AsyncTask;

import com.adsmogo.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The Class VastLoadTask for asynchronous load VAST xml.
 */
final class VastLoadTask extends AsyncTask {
    private VastLoader loader;
    private String url;

    VastLoadTask(VastLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    /**
     * Returns a VastResult on success, the caught exception on failure, or null when the parser
     * yields no ad. This lets exceptions reach onPostExecute as values instead of being thrown
     * across threads.
     */
    private Object loadVastInBackground() {
        try {
            L.d("AdsMOGO SDK", "开始加载Vast....");
            VastParser parser = new VastParser();

            VastAd ad = parser.parseUrl(url, null);
            // The message is copied before any checks, so the error path can report it even when
            // no ad was produced.
            loader.errorMessage = parser.getErrorMessage();
            if (ad != null) {
                if (!ad.isWrapper()) {
                    // For a skippable ad the media URL is treated as another VAST address, with
                    // placeholders set to the time in whole seconds. For example, 1234567890123 ms
                    // becomes "1234567890".
                    if (ad.isSkippable()) {
                        String timeString = String.format("%d",
                                System.currentTimeMillis() / 1000);
                        String nextUrl = ad.getMediaUrl()
                                .replace("[timestamp]", timeString).replace(
                                        "[TIMESTAMP]", timeString);
                        ad = loader.fetchAndParse(nextUrl, ad);
                    }
                } else {
                    // A wrapper response is rejected here as a parse error instead of being
                    // followed.
                    throw new XmlPullParserException(
                            "Not a valid wrapper response.");
                }

                if (!ad.hasValidMediaUrl()) {
                    throw new XmlPullParserException(
                            "No valid Media URL present");
                }
            }

            if (ad != null) {
                Map adData = new HashMap();
                ArrayList ads = new ArrayList();
                ads.add(ad);
                adData.put("videoAds", ads);
                VastResult adResult = new VastResult(adData);
                L.d("AdsMOGO SDK", "加载Vast成功....");
                return adResult;
            }
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "加载Vast失败....");
            return e;
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return loadVastInBackground();
    }

    /**
     * Runs on the main thread after the background step. The instanceof checks go from specific to
     * general, so XML and IO errors get their own codes before the catch-all Exception branch.
     */
    @Override
    protected void onPostExecute(Object result) {
        VastError error = null;
        if (result instanceof VastResult) {
            Iterator iterator = loader.listeners.iterator();
            while (iterator.hasNext()) {
                VastListener listener = (VastListener) iterator.next();
                listener.onVastLoaded((VastResult) result);
            }
            error = null;
        } else if (result == null) {
            error = new VastError(VastErrorCategory.LOAD,
                    VastErrorCode.UNEXPECTED_LOADING_ERROR, loader.errorMessage);
        } else if (result instanceof XmlPullParserException) {
            String errorString;
            XmlPullParserException e = (XmlPullParserException) result;
            e.printStackTrace();
            errorString = e.getMessage();
            if (errorString == null) {
                errorString = e.toString();
            }
            error = new VastError(VastErrorCategory.LOAD,
                    VastErrorCode.UNEXPECTED_LOADING_ERROR, errorString);
        } else if (result instanceof IOException) {
            String errorString;
            IOException e = (IOException) result;
            e.printStackTrace();
            errorString = e.getMessage();
            if (errorString == null) {
                errorString = e.toString();
            }
            error = new VastError(VastErrorCategory.LOAD,
                    VastErrorCode.VAST_LOAD_TIMEOUT, errorString);
        } else if (result instanceof Exception) {
            ((Exception) result).printStackTrace();
            error = new VastError(VastErrorCategory.LOAD,
                    VastErrorCode.UNKNOWN_ERROR, "Unknown error occurred.");
        }
        // On any error, a VastDownloadTask is started with the loader's errorMessage and a
        // callback bound to the loader, and only then are the listeners told of the failure.
        if (error != null) {
            VastDownloadTask task = new VastDownloadTask(loader.errorMessage);
            task.setCallback(new VastTaskCallback(loader, loader.errorMessage));
            task.execute(new Integer[0]);
            VastErrorEvent errorEvent = new VastErrorEvent(loader.context,
                    error);
            Iterator iterator = loader.listeners.iterator();
            while (iterator.hasNext()) {
                VastListener listener = (VastListener) iterator.next();
                listener.onVastError(errorEvent);
            }
        }
    }
}
