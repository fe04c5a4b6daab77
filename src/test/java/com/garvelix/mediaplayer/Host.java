package com.garvelix.mediaplayer;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for the app under Robolectric: a media store, no Play Services, and
 * media that the player can open.
 */
public final class Host {

    public static void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /**
     * Adds a video to the media store, and its media to the player; returns its content Uri.
     */
    public static Uri addVideo(String path, long duration, int width, int height) {
        Application application = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.TITLE, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        Uri uri = application.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(application, uri),
                new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        return uri;
    }

    /**
     * Builds the activity that the given one started last, from its intent.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> next = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /**
     * Whether a visible view of the activity's window shows the text.
     */
    public static boolean shows(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }
}
