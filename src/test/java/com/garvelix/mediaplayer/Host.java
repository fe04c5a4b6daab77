/*
 * Application class for the tests, together with helpers that stand in for the device. onCreate
 * registers a media store provider. addVideo fills that store and the shadow MediaPlayer together,
 * and it must run for a Uri before play so that the player can open it. play builds
 * VideoPlayerActivity and fires the surface and prepared callbacks that it waits on. tap and shows
 * act on the UI and look at it as a user would, idling the main looper where posted work matters.
 */
package com.garvelix.mediaplayer;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garvelix.mediaplayer.Activities.VideoPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for the app under Robolectric (robolectric.properties makes it the
 * application): a media store, no Play Services, media that the player can open, and a finger.
 */
public class Host extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers MediaStoreProvider under the "media" authority, so MediaStore content Uris
        // resolve to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * No Play Services here: its advertising id service, which the ad SDK asks for, can't be bound.
     */
    @Override
    public boolean bindService(Intent service, ServiceConnection connection, int flags) {
        // An intent for the gms package gets false and is never bound. Every other intent goes to
        // the normal bindService.
        return !"com.google.android.gms".equals(service.getPackage()) && super.bindService(service, connection, flags);
    }

    /**
     * Adds a video to the media store, and its media to the player; returns its content Uri.
     */
    public static Uri addVideo(String path, long duration, int width, int height) {
        Application application = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        // The title is the name after the last slash, for example first.mp4 from
        // /sdcard/Movies/first.mp4. Tests look for that title with shows.
        values.put(MediaStore.Video.Media.TITLE, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        Uri uri = application.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The shadow player keys media by DataSource, so the activity must open this same content
        // Uri for prepare to find it. The duration is cast to int, and the second argument, 0, is
        // the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(application, uri),
                new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        return uri;
    }

    /**
     * Builds the activity that the given one started last, from its intent.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        // Consumes the most recent started intent. If nothing was started it is null, and the next
        // line throws a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Loads the class named in the component, so an implicit intent with no component can't be
        // followed.
        Class<T> next = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /**
     * Opens the player on the intent as the device would: its surface is created, and the media,
     * a 1920x1080 frame, reports itself prepared.
     */
    public static VideoPlayerActivity play(Intent intent) {
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.videoSurface);
        // The callbacks are copied first so that a callback which adds or removes callbacks can't
        // upset the walk over the list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The player's MediaPlayer is read by reflection, so the activity must keep it in a field
        // named mediaPlayer.
        ShadowMediaPlayer media = shadowOf(ReflectionHelpers.<MediaPlayer>getField(player, "mediaPlayer"));
        // The media info carries no frame size, so it is written into the shadow's fields, and the
        // video reports 1920x1080.
        ReflectionHelpers.setField(media, "videoWidth", 1920);
        ReflectionHelpers.setField(media, "videoHeight", 1080);
        // Fires the prepared listener only after the surface exists, in the same order as on a
        // device.
        media.invokePreparedListener();
        return player;
    }

    /**
     * A finger's tap on the list's row at the position.
     */
    public static void tap(RecyclerView list, int position) {
        // Idling first lets the list lay out its rows. findViewByPosition gives null for a row
        // that is not laid out, and that would fail below.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same instant, one pixel inside the row's top-left corner, go
            // through the list's touch handling and not through the row's performClick. The
            // coordinates are relative to the list.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getLeft() + 1, row.getTop() + 1, 0));
        }
        // Runs what the tap posted, such as starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether a visible view of the activity's window shows the text.
     */
    public static boolean shows(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // The match is on containment and ignores case, so a longer label that contains the text
        // also counts.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }
}
