package com.adsmogo.ycm.android.ads.util;

public enum EncryptType {
    AES
}
