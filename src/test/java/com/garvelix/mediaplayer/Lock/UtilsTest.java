/*
 * Checks the static helpers of the lock package's Utils against the Robolectric application: the
 * input validators, the connectivity check, and the user-defaults getters and setters, including
 * their defaults before anything is saved.
 */
package com.garvelix.mediaplayer.Lock;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Robolectric gives each test a fresh application, so preferencesKeepEachValue starts from
     * empty storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void validatorsAcceptWellFormedValuesOnly() {
        assertTrue(Utils.isValidEmailAddress("jane.doe@mail.example.com"));
        // A domain with no dot is expected to be refused.
        assertFalse(Utils.isValidEmailAddress("jane.doe@localhost"));
        assertTrue(Utils.isValidOrganizationEmail("jane@cs.school.edu"));
        assertFalse(Utils.isValidOrganizationEmail("jane@mail.com"));
        // "secret12" differs from "Secret12" only in its capital, so an uppercase letter is
        // required. "Sec1" has a capital and a digit, so it is refused for length.
        assertTrue(Utils.validatePassword("Secret12"));
        assertFalse(Utils.validatePassword("secret12"));
        assertFalse(Utils.validatePassword("Sec1"));
    }

    @Test
    public void internetCheckFollowsTheNetworks() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default connectivity reports a connected network.
        assertTrue(Utils.isInternetConnected(context));
        // With both mobile and wifi info cleared, the check is expected to report no connection.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(Utils.isInternetConnected(context));
    }

    @Test
    public void preferencesKeepEachValue() {
        // Defaults before any save: an empty string for the password and "auto" for the flash
        // mode.
        assertEquals("", Utils.getFromUserDefaults(context, Constant.Password));
        assertEquals("auto", Utils.getCameraFlashMode(context));
        Utils.saveToUserDefaults(context, Constant.Password, "1234");
        Utils.saveToUserDefaults1(context, "count", 3);
        Utils.saveCameraFlashMode(context, "off");
        Utils.saveBooleanToUserDefaults(context, "seen", true);
        assertEquals("1234", Utils.getFromUserDefaults(context, Constant.Password));
        assertEquals(3, Utils.getFromUserDefaults1(context, "count"));
        assertEquals("off", Utils.getCameraFlashMode(context));
        assertTrue(Utils.getBooleanFromUserDefaults(context, "seen"));
    }
}
