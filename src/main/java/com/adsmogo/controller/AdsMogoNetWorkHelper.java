package com.adsmogo.controller;

import com.adsmogo.util.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET requests to the SDK's servers.
 */
public class AdsMogoNetWorkHelper {
    /**
     * Used as both the connect and the read timeout, in milliseconds. The default is 30000.
     */
    private int timeout;

    public AdsMogoNetWorkHelper() {
        this(30000);
    }

    public AdsMogoNetWorkHelper(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Every call opens a new connection.
     */
    private HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod("GET");
        return conn;
    }

    /**
     * @return the answer's status code, or -1 when there is none
     */
    public int getStatusCodeByGetType(String url) {
        try {
            HttpURLConnection conn = open(url);
            try {
                return conn.getResponseCode();
            } finally {
                // Disconnects even when reading the status throws.
                conn.disconnect();
            }
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "getStatusCodeByGetType " + e);
            return -1;
        }
    }

    /**
     * @return the answer's body, or null unless the status is 200
     */
    public String getContentByGetType(String url) {
        try {
            HttpURLConnection conn = open(url);
            try {
                // For any status other than 200, the body is not read.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream. It returns 0 only for an empty buffer,
                // which cannot happen with 4096 bytes.
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8, whatever charset the answer declares.
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "getContentByGetType " + e);
            return null;
        }
    }
}
