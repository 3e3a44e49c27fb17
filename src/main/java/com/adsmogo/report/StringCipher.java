/*
 * Wraps the AES helper in TieredPrefs with a key that the constructor Base64-encodes. decrypt
 * passes the AES helper's output through Base64 decoding. It returns null if that output is empty
 * or is not valid Base64.
 */
package com.adsmogo.report;

import com.adsmogo.config.TieredPrefs;
import com.adsmogo.lib.core.config.codec.base64.Base64Codec;

public final class StringCipher 
{
	private String key = "";

	public StringCipher() 
	{
		byte[] bytes = key.getBytes();
		key = Base64Codec.encode(bytes, 0);
	}
	
	public final String encrypt(String code) 
	{
		return TieredPrefs.decryptAes(key, code);
	}
	
	public final String decrypt(String code) 
	{
		String encryptedCode = TieredPrefs.decryptAes(key, code);
		
		if(TieredPrefs.isEmpty(encryptedCode)) return null;
		
		try
		{
			byte[] outByte = Base64Codec.decode(encryptedCode, 0);
			return new String(outByte);
		}
		catch(IllegalArgumentException ex)
		{
			return null;
		}
	}
}
