/*
 * Finds the launcher activity the way the device does, from the package manager's launch intent
 * for this package, which comes from the manifest. launch is static so that other tests can start
 * where a user would. The test here checks that this start is the lock screen.
 */
package com.garvelix.mediaplayer;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The start: launches the manifest's LAUNCHER activity, as the device would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        // getLaunchIntentForPackage returns null when no activity is marked LAUNCHER. The next
        // line would then throw a NullPointerException.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded from the component's name and built with that same intent, as the
        // system would start it.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherShowsTheLock() throws Exception {
        Activity activity = launch();
        String title = ((TextView) activity.findViewById(R.id.title)).getText().toString();
        System.out.println("Started " + activity.getClass().getName() + ": " + title);
        assertEquals("com.garvelix.mediaplayer.Lock.FirstActivity", activity.getClass().getName());
    }
}
