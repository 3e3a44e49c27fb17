package com.adsmogo.ycm.android.ads.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class EncryptUtilTest {
    @Test
    public void roundTrip() {
        byte[] plain = "secret bytes".getBytes();
        byte[] sealed = EncryptUtil.encrypt(plain);
        assertFalse(new String(sealed).contains("secret"));
        assertArrayEquals(plain, EncryptUtil.decrypt(sealed));
        // A three-byte input is not a sealed form, so decrypt must give null rather than throw.
        assertNull(EncryptUtil.decrypt(new byte[3]));
    }
}
