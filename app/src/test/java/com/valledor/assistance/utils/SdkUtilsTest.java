/*
 * Tests three helpers under Robolectric: the SharedPreferencesUtils singleton, LogUtils and
 * NetworkUtils. The preferences test writes a string, an int, a boolean and a whole object, reads
 * each back and removes some of them. A second test builds an instance by reflection to show that
 * use before init fails. The log test checks that logging is silent until opened, and the network
 * test flips validation through HostSupport.
 */
package com.valledor.assistance.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valledor.assistance.utils.log.LogUtils;
import com.valledor.testing.HostSupport;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used here with no init call, unlike the reflected instance in prefsRefuseUseBeforeInit,
     * which throws.
     */
    private final SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();

    @Test
    public void prefsKeepTypedValuesAndObjectsUntilRemoved() {
        prefs.save("text", "value");
        prefs.save("count", 7);
        prefs.save("enabled", true);
        // Stored without a key; get and remove take only the class, so the object is found again
        // by its class.
        prefs.save(new Sample("sample", 3));
        assertEquals("value", prefs.getString("text"));
        assertEquals(7, prefs.getInt("count"));
        assertTrue(prefs.getBoolean("enabled"));
        Sample sample = prefs.get(Sample.class);
        assertEquals("sample", sample.name);
        assertEquals(3, sample.number);

        prefs.remove(Sample.class);
        prefs.remove("text");
        // After remove, get by class returns null.
        assertNull(prefs.get(Sample.class));
        assertEquals("", prefs.getString("text"));
    }

    @Test(expected = IllegalStateException.class)
    public void prefsRefuseUseBeforeInit() throws Exception {
        // Reflection builds a second instance outside getInstance, one that has not been
        // initialised, so reading from it must throw IllegalStateException.
        Constructor<SharedPreferencesUtils> constructor = SharedPreferencesUtils.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        constructor.newInstance().getString("text");
    }

    @Test
    public void logsNothingUntilOpenedAndFallsBackToTheDefaultTag() {
        ShadowLog.clear();
        // Logging is still closed here, so nothing reaches the log.
        LogUtils.d("hidden");
        assertTrue(ShadowLog.getLogs().isEmpty());
        LogUtils.openLog(true);
        try {
            // A null tag falls back to getDefaultTag, as asserted below.
            LogUtils.d(null, "shown");
        } finally {
            // Closing again in finally keeps logging off for later tests even if the call throws.
            LogUtils.openLog(false);
        }
        assertEquals(1, ShadowLog.getLogs().size());
        assertEquals(LogUtils.getDefaultTag(), ShadowLog.getLogs().get(0).tag);
        assertEquals("shown", ShadowLog.getLogs().get(0).msg);
    }

    @Test
    public void networkCountsOnlyWhenValidated() {
        // isNetworkConnected follows the validated flag set through HostSupport, flipping with it
        // both ways.
        HostSupport.setNetworkValidated(app, true);
        assertTrue(NetworkUtils.isNetworkConnected(app));
        HostSupport.setNetworkValidated(app, false);
        assertFalse(NetworkUtils.isNetworkConnected(app));
    }

    /**
     * Holds final fields only, stored and read back through the object forms of save and get.
     */
    static class Sample {
        final String name;
        final int number;

        Sample(String name, int number) {
            this.name = name;
            this.number = number;
        }
    }
}
