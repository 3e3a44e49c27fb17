package com.adsmogo.lib.core.config.codec.base64;

import android.util.Base64;

/**
 * Base64 with android.util.Base64's flags.
 */
public final class Base64Codec {

    /**
     * Both ends must use the same flags; URL_SAFE, for one, uses a different alphabet.
     */
    public static String encode(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    /**
     * Throws IllegalArgumentException on bad Base64 rather than returning null.
     */
    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
