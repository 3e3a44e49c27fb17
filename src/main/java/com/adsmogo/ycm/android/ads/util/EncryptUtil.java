/*
 * Encrypts and decrypts byte arrays by dispatching on DEFAULT_ENCRYPT_TYPE; the AES case delegates
 * to AESUtil, and any other type falls through to return null.
 */
package com.adsmogo.ycm.android.ads.util;

public class EncryptUtil {
    private static EncryptType DEFAULT_ENCRYPT_TYPE = EncryptType.AES;

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] data){
        switch(DEFAULT_ENCRYPT_TYPE){
            case AES:
            	return AESUtil.decrypt(data);
	      }
   
		return null;
		 
    }

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] data){
        switch(DEFAULT_ENCRYPT_TYPE){
            case AES:
            	return AESUtil.encrypt(data);
	      }
        return null;
    }
}
