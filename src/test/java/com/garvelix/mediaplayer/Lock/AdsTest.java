/*
 * Checks how the app takes its ad settings from the Firebase Realtime Database and then uses them.
 * Each test can point the database stub at a JSON file in a temporary folder through a system
 * property. It then starts MainActivity and reads the ids stored in the "DATA" preferences, or the
 * placement ids that the ad objects carry. setUp clears the static interstitial and tearDown
 * clears the property, because both outlive a test and would leak into the next one.
 */
package com.garvelix.mediaplayer.Lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.garvelix.mediaplayer.Activities.MainActivity;
import com.garvelix.mediaplayer.Activities.VideoPlayerActivity;
import com.garvelix.mediaplayer.Host;
import com.garvelix.mediaplayer.R;
import com.garvelix.mediaplayer.Utils.AddBanFull;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        AddBanFull.interstitialAd = null;
    }

    @After
    public void tearDown() {
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    private SharedPreferences data() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DATA", Context.MODE_PRIVATE);
    }

    private MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The stub reads the file only when a listener is added, so this must run before startMain.
     */
    private void useDatabase(String json) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    @Test
    public void settingsFollowTheDatabase() throws Exception {
        // With no property set, the stub reads stubs/firebase-database.json, and these placeholder
        // ids are expected from it.
        startMain();
        assertEquals("banner_placement_id", data().getString("banner", null));
        assertEquals("full_placement_id", data().getString("full", null));
        assertEquals("native_placement_id", data().getString("fb_native", null));
        assertEquals("app_id", data().getString("app_id", null));

        // A second start with a new file is expected to overwrite every stored id.
        useDatabase("{\"API\": {\"banner\": \"b2\", \"full\": \"f2\", \"fb_native\": \"n2\", \"app_id\": \"a2\"}}");
        startMain();
        assertEquals("b2", data().getString("banner", null));
        assertEquals("f2", data().getString("full", null));
        assertEquals("n2", data().getString("fb_native", null));
        assertEquals("a2", data().getString("app_id", null));
    }

    @Test
    public void withoutTheNodeTheAppGoesOn() throws Exception {
        // The node that the app reads is missing here, so the stub calls onCancelled. Nothing is
        // expected to be stored, and the activity keeps running.
        useDatabase("{\"OTHER\": {}}");
        MainActivity main = startMain();
        assertFalse(data().contains("full"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void adsAskForTheStoredIdsAndFailWithoutNetwork() throws Exception {
        Host.addVideo("/sdcard/Movies/first.mp4", 60000, 1920, 1080);
        Host.addVideo("/sdcard/Movies/second.mp4", 60000, 1920, 1080);
        MainActivity main = startMain();
        // The native ad is expected to be built with the native id stored a moment earlier.
        assertEquals("native_placement_id", Constant.nativeAd.getPlacementId());

        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        Host.tap(list, 0);
        Host.tap(list, 0);
        VideoPlayerActivity player = Host.play(shadowOf(main).getNextStartedActivity());
        player.findViewById(R.id.btn_next).performClick();
        player.findViewById(R.id.btn_previous).performClick();
        // Next followed by previous is expected to create no interstitial yet. The third
        // navigation press is expected to create one with the stored full id.
        assertNull(AddBanFull.interstitialAd);
        player.findViewById(R.id.btn_next).performClick();
        assertEquals("full_placement_id", AddBanFull.interstitialAd.getPlacementId());

        // The load fails at some later time because there is no network. The loop polls up to 200
        // times at 50 ms, about ten seconds, and idles the main looper so the failure callback can
        // run and log.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("AddBanFull").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one log line, so the failure is reported once, and it leaves the player open.
        assertEquals(1, ShadowLog.getLogsForTag("AddBanFull").size());
        assertFalse(player.isFinishing());
    }
}
