package com.adsmogo.interstitial.video.vast;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The Class VastLoader for parse VAST XML.
 */
public final class VastLoader {
    Context context;
    String errorMessage;
    /**
     * Listeners are notified by VastLoadTask in onPostExecute.
     */
    ArrayList<VastListener> listeners = new ArrayList<VastListener>();

    /**
     * Instantiates a new vast loader.
     * @param context current context
     */
    public VastLoader(Context context) {
        this.context = context;

    }

    /**
     * Fetch and parse.
     * 
     * @param url
     *            the url
     * @param existing
     *            the existing
     * @return the AdsMogo vast ad
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws XmlPullParserException
     *             the XML pull parser exception
     */
    final VastAd fetchAndParse(String url, VastAd existing) throws IOException,
            XmlPullParserException {
        InputStream is = null;
        VastParser parser = new VastParser();
        VastAd ad;

        try {
            URL urlObj = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) urlObj
                    .openConnection();
            // Separate limits of 60 seconds each for connecting and for each read.
            conn.setReadTimeout(60000 /* milliseconds */);
            conn.setConnectTimeout(60000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            is = conn.getInputStream();

            ad = parser.parse(is, existing);
            // Overwritten at each nested level, so it ends up holding the innermost parse message.
            errorMessage = parser.getErrorMessage();
            if (ad != null) {
                if (!ad.isWrapper()) {
                    if (ad.isSkippable()) {
                        // Closed before recursing so at most one stream per level stays open; null
                        // keeps finally from closing it twice.
                        is.close();
                        is = null;
                        // Seconds since the epoch, e.g. 1700000000123 ms gives "1700000000". It
                        // replaces both case forms of the macro.
                        String timeString = String.format("%d",
                                System.currentTimeMillis() / 1000);
                        ad = fetchAndParse(ad.getMediaUrl()
                                .replace("[timestamp]", timeString).replace(
                                        "[TIMESTAMP]", timeString), ad);
                    }
                } else {
                    throw new XmlPullParserException(
                            "Not a valid wrapper response.");
                }

                if (!ad.hasValidMediaUrl()) {
                    throw new XmlPullParserException(
                            "No valid Media URL present");
                }
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return ad;
    }

    /**
     * Adds the listener.
     * 
     * @param listener
     *            the listener
     */
    public void addListener(VastListener listener) {
        listeners.add(listener);
    }

    /**
     * Load VAST 2.0 with the specified URL.
     * 
     * @param url
     *            Refers to the VAST 2.0 URL.
     */
    public void loadVast(String url) {
        (new VastLoadTask(this, url)).execute(new String[0]);
    }
}
