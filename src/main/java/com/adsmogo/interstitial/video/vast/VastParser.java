package com.adsmogo.interstitial.video.vast;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

final class VastParser {
    private String errorMessage;

    VastAd parse(InputStream in, VastAd existing) throws IOException, XmlPullParserException {
        return existing;
    }

    VastAd parseUrl(String url, VastAd existing) throws IOException, XmlPullParserException {
        return existing;
    }

    String getErrorMessage() {
        return errorMessage;
    }
}
