/*
 * Lazily builds one process-wide ReportRecord from the payload in LocalStore and caches it. The
 * record is stamped with the current time and with device and subscriber IDs from TieredPrefs. A
 * null context or an empty store yields null. Because null is not cached, the build is tried again
 * on the next getInstance call.
 */
package com.adsmogo.report;

import android.content.Context;

import com.adsmogo.config.TieredPrefs;

import java.util.zip.Adler32;

public final class ReportCache 
{
	private static ReportRecord instance;
	
	private static Object lock = new Object();
	
	public static synchronized ReportRecord getInstance(Context context)
	{
		if(instance != null)
		{
			return instance;
		}
		else if(context != null)
		{
			instance = buildRecord(context);
			return instance;
		}
		else
		{
			return null;
		}
	}
	
	private static ReportRecord buildRecord(Context context)
	{
		if(context == null) return null;
		
		// buildRecord takes its own lock in addition to the class monitor already held by
		// getInstance.
		synchronized (lock) 
		{
			LocalStore store = LocalStore.getStore(context);
			String payload = store.read();
			if(TieredPrefs.isEmpty(payload)) return null;
			// Only one trailing newline is removed: "abc\n" becomes "abc", but "abc\n\n" keeps one
			// newline.
			if(payload.endsWith("\n")) payload = payload.substring(0,payload.length() - 1);
			
			ReportRecord record = new ReportRecord();
			
			long timestamp = System.currentTimeMillis();
			String deviceID = TieredPrefs.getDeviceIdOrRandom(context);
			String subscriberId = TieredPrefs.getSubscriberIdOrRandom(context);
			
			record.setDeviceId(deviceID);
			// The same device ID is stored as both the ID and the hash, and no hashing is done
			// here.
			record.setDeviceHash(deviceID);
			record.setTimestamp(timestamp);
			record.setSubscriberId(subscriberId);
			record.setPayload(payload);
					
			String stateString = String.format("", record.getDeviceId(),record.getDeviceHash(),Long.valueOf(record.getTimestamp()),record.getSubscriberId(),record.getPayload());
			
			if(!TieredPrefs.isEmpty(stateString))
			{
				// the checksum is computed but its value is not used
				Adler32 checksum = new Adler32();
				checksum.reset();
				checksum.update(stateString.getBytes());
				checksum.getValue();
			}
			
			return record;
		}
	}
}
