/*
 * Drives the video player under Robolectric through the helpers in Host. Videos go into the media
 * store and the shadow media player, and the player is opened from an intent, either from a tap on
 * the main list or from an ACTION_VIEW. Buttons and seek bars are then worked through click and
 * drag, and each idles the main looper so that posted work runs before the asserts. The field
 * player holds the activity under test and must be set before click, drag or dataSource is used.
 */
package com.garvelix.mediaplayer.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.SeekBar;

import com.garvelix.mediaplayer.Host;
import com.garvelix.mediaplayer.R;
import com.garvelix.mediaplayer.Utils.ScreenUtil;
import com.garvelix.mediaplayer.VideoPlayer.ResizeSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private VideoPlayerActivity player;

    /**
     * Performs the click, then runs whatever the click posted to the main looper, so the next
     * assert sees its effects.
     */
    private void click(int id) {
        player.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the bar's listener directly with fromUser true, as a finger drag would, instead of
     * setProgress. The progress is in the bar's own units, not milliseconds or percent.
     */
    private void drag(int id, int progress) {
        SeekBar bar = (SeekBar) player.findViewById(id);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The data source that the shadow recorded for the player's MediaPlayer. It tells which video
     * is loaded even when two titles look alike.
     */
    private String dataSource() {
        return shadowOf(player.mediaPlayer).getDataSource().toString();
    }

    @Test
    public void playsAVideoChosenOnTheMainScreen() {
        // Two 60-second clips. Rows 0 and 1 are tapped, and getNextStartedActivity consumes the
        // most recent start, so the player opens the intent from the row-1 tap.
        Host.addVideo("/sdcard/Movies/first.mp4", 60000, 1920, 1080);
        Host.addVideo("/sdcard/Movies/second.mp4", 60000, 1920, 1080);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        Host.tap(list, 0);
        Host.tap(list, 1);
        // Host.play is used so that the surface exists and the media reports itself prepared
        // before anything is asserted.
        player = Host.play(shadowOf(main).getNextStartedActivity());
        // Kept to check that previous and then next lead back to the very same source.
        String second = dataSource();

        assertTrue(Host.shows(player, "second.mp4"));
        assertTrue(player.isPlaying());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        click(R.id.btn_pause_play);
        assertFalse(player.isPlaying());
        assertEquals("Play", ((Button) player.findViewById(R.id.btn_pause_play)).getText().toString());
        // Progress 500 is expected to seek to 30000 ms, the middle of the 60000 ms clip.
        drag(R.id.sb_progress, 500);
        assertEquals(30000, player.getCurrentPosition());

        click(R.id.btn_previous);
        assertTrue(Host.shows(player, "first.mp4"));
        // Comparing sources as well as titles shows that another file was opened, not just a
        // relabelled view.
        assertNotEquals(second, dataSource());
        click(R.id.btn_next);
        assertTrue(Host.shows(player, "second.mp4"));
        assertEquals(second, dataSource());
    }

    @Test
    public void viewIntentPlaysItsUriAndTheControlsWork() {
        // addVideo returns the content Uri, which becomes the intent's data, so the player opens
        // it as if another app had sent it.
        player = Host.play(new Intent(Intent.ACTION_VIEW, Host.addVideo("/sdcard/clip.mp4", 5000, 1920, 1080)));
        assertTrue(player.isPlaying());
        ResizeSurfaceView surface = (ResizeSurfaceView) player.findViewById(R.id.videoSurface);

        // The first screen-size press is expected to switch to STRETCH, which fills the device
        // width in pixels.
        click(R.id.btn_screen_size);
        assertTrue(Host.shows(player, ResizeSurfaceView.STRETCH));
        assertEquals(ScreenUtil.getDeviceWidth(player, "pixel"), surface.getLayoutParams().width);
        click(R.id.btn_zoom_in);
        // One zoom-in step is expected to add 192 pixels to the stretched width.
        assertEquals(ScreenUtil.getDeviceWidth(player, "pixel") + 192, surface.getLayoutParams().width);
        assertTrue(Host.shows(player, surface.getZoomPercentage() + "%"));
        click(R.id.btn_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        // Progress 80 is expected to set the window brightness to 0.8, that is progress divided by
        // 100.
        drag(R.id.sb_brightness, 80);
        assertEquals(0.8f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        // Volume progress maps one to one to the music stream's volume index.
        drag(R.id.sb_volume, 2);
        assertEquals(2, ((AudioManager) player.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        // While the lock is on, back is expected to be ignored. After the second press unlocks,
        // exit finishes the activity.
        click(R.id.btn_lock);
        player.onBackPressed();
        assertFalse(player.isFinishing());
        click(R.id.btn_lock);
        click(R.id.btn_exit);
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoThatCannotBeOpenedClosesThePlayerWithAMessage() {
        // No video was added, so neither the media store nor the shadow player knows this Uri. The
        // activity is built directly and not through Host.play, so no prepared callback is faked.
        player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/video/media/404"))).setup().get();
        // The surface callback is invoked by hand, as Host.play does, because nothing else calls
        // it here. Opening the media is expected to fail at this point.
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.videoSurface)).getHolder());
        assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void screenshotIsTheVideoFrame() {
        Uri clip = Host.addVideo("/sdcard/clip.mp4", 5000, 1920, 1080);
        player = Host.play(new Intent(Intent.ACTION_VIEW, clip));
        // Registers a 32x18 frame at the current position. The retriever takes its time in
        // microseconds, hence milliseconds times 1000.
        ShadowMediaMetadataRetriever.addFrame(player, clip, player.getCurrentPosition() * 1000L,
                Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        click(R.id.btn_screenshot);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the size. A width of 32 shows that the saved file is that
        // video frame and not a capture of the 1920-wide view.
        BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "capturedscreenandroid.jpg").getPath(), size);
        assertEquals(32, size.outWidth);
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
    }
}
