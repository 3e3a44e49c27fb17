package com.adsmogo.interstitial.video.vast;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the first ad of a VAST 2.0 document into a VastAd. A <Linear> with a skipoffset makes the
 * ad skippable; the first <MediaFile> is the chosen one.
 */
final class VastParser {
    /**
     * Holds the last Error text seen, including one that comes before the first Ad. It is kept
     * across parse calls on this parser.
     */
    private String errorMessage;

    /**
     * Fills into existing when it is not null (a further document completing it; the ad keeps its
     * id). Returns null when the document holds no ad.
     */
    VastAd parse(InputStream in, VastAd existing) throws IOException, XmlPullParserException {
        XmlPullParser xml = Xml.newPullParser();
        xml.setInput(in, null);
        VastAd ad = null;
        ArrayList<String> mediaFiles = new ArrayList<String>();
        // Parsing stops at the end of the document or at the first closing Ad tag, so later ads
        // are never read.
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            // Checked before the start-tag filter below, which would skip an end tag.
            if (event == XmlPullParser.END_TAG && xml.getName().equals("Ad")) {
                break;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = xml.getName();
            if (name.equals("Error")) {
                // nextText moves to the end tag. An Error seen before the first Ad goes only to
                // errorMessage.
                errorMessage = xml.nextText().trim();
                if (ad != null) {
                    ad.setErrorUrl(errorMessage);
                }
            } else if (name.equals("Ad")) {
                // A completed ad keeps its id. A new ad takes the id attribute, which may be null.
                if (existing == null) {
                    existing = new VastAd();
                    existing.setAdId(xml.getAttributeValue(null, "id"));
                }
                ad = existing;
            } else if (ad == null) {
                continue;
            } else if (name.equals("Wrapper")) {
                // Only marks the ad; the parser does not follow the wrapper.
                ad.markWrapper(true);
            } else if (name.equals("AdTitle")) {
                ad.setAdTitle(xml.nextText().trim());
            } else if (name.equals("Impression")) {
                ad.setImpressionUrl(xml.nextText().trim());
            } else if (name.equals("Tracking")) {
                ad.setTrackingUrl(xml.nextText().trim());
            } else if (name.equals("ClickThrough")) {
                ad.setClickUrl(xml.nextText().trim());
            } else if (name.equals("ClickTracking")) {
                ad.setVideoClickUrl(xml.nextText().trim());
            } else if (name.equals("Linear")) {
                // Any skipoffset value, even "0", makes the ad skippable. A Linear without the
                // attribute sets false, so the last Linear decides.
                ad.setSkippable(xml.getAttributeValue(null, "skipoffset") != null);
            } else if (name.equals("Duration")) {
                // Parts are read as base-60 digits. For example, "00:00:30.5" gives 30.5 and
                // "1:05" gives 65. A part that is not a number throws NumberFormatException out of
                // parse.
                double seconds = 0;
                for (String part : xml.nextText().trim().split(":")) {
                    seconds = seconds * 60 + Double.parseDouble(part);
                }
                ad.setDuration(seconds);
            } else if (name.equals("MediaFile")) {
                // The attributes are read before nextText, which moves the parser off the start
                // tag that carries them.
                String type = xml.getAttributeValue(null, "type");
                String width = xml.getAttributeValue(null, "width");
                String height = xml.getAttributeValue(null, "height");
                String apiFramework = xml.getAttributeValue(null, "apiFramework");
                mediaFiles.add(xml.nextText().trim());
                // Only the first MediaFile sets the URL, type and size. The rest only join the
                // list.
                if (mediaFiles.size() == 1) {
                    ad.setMediaUrl(mediaFiles.get(0));
                    ad.setMediaType(type);
                    ad.setApiFramework(apiFramework);
                    // A missing width or height leaves the ad's value as it was. A value that is
                    // not a number throws NumberFormatException.
                    if (width != null) {
                        ad.setWidth(Float.parseFloat(width));
                    }
                    if (height != null) {
                        ad.setHeight(Float.parseFloat(height));
                    }
                }
            }
        }
        // The list is set only when media was found, so a completing document without media leaves
        // the existing ad's list alone.
        if (ad != null && !mediaFiles.isEmpty()) {
            ad.setMediaFiles(mediaFiles);
        }
        // null when the document had no Ad start tag.
        return ad;
    }

    VastAd parseUrl(String url, VastAd existing) throws IOException, XmlPullParserException {
        // No status check is made here. HttpURLConnection.getInputStream throws IOException for
        // 4xx and 5xx answers.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setReadTimeout(60000);
        conn.setConnectTimeout(60000);
        InputStream in = conn.getInputStream();
        try {
            return parse(in, existing);
        } finally {
            // Closed even when parse throws.
            in.close();
        }
    }

    /**
     * The document's <Error> content: in VAST the URL to request when the ad fails.
     */
    String getErrorMessage() {
        // null until an Error tag has been read.
        return errorMessage;
    }
}
