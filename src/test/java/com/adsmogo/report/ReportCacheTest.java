package com.adsmogo.report;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportCacheTest {
    @Test
    public void buildsRecordFromStoredReports() throws Exception {
        // The singleton is static, so clear it to keep earlier tests from leaking in.
        Field instance = ReportCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev1");
        // With no stored file, the result is null, and that null is not kept: a later call still
        // builds a record.
        assertNull(ReportCache.getInstance(app));
        Files.write(new File(app.getFilesDir(), LocalStore.FILE_NAME).toPath(), "r1\nr2\n".getBytes());
        ReportRecord record = ReportCache.getInstance(app);
        // Stored lines are joined with "\n", and the trailing newline is dropped.
        assertEquals("r1\nr2", record.getPayload());
        assertEquals("dev1", record.getDeviceId());
        // Here the device hash equals the raw device id.
        assertEquals("dev1", record.getDeviceHash());
        assertFalse(record.getSubscriberId().isEmpty());
        // Once built, the same record is returned again.
        assertSame(record, ReportCache.getInstance(app));
    }
}
