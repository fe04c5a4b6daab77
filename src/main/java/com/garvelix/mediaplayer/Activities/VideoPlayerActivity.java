/*
 * Plays one video from a list, or a single URI passed as intent data, full screen on a
 * SurfaceView. It exposes playback, zoom, resize, rotation and screenshot actions to a
 * VideoControllerView, which calls back through its listener interface. Setup starts when the
 * surface is created: setupMediaPlayer builds a MediaPlayer, prepares it synchronously and, on the
 * first success, builds the controller; onPrepared then picks the orientation from the video's
 * shape and starts playback. controllerView also acts as shared state: while it is null, back
 * presses are ignored and a destroyed surface releases the player instead of pausing it. Next and
 * previous replace the player in place and keep the controller.
 */
package com.garvelix.mediaplayer.Activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.garvelix.mediaplayer.Models.Video;
import com.garvelix.mediaplayer.R;
import com.garvelix.mediaplayer.Utils.AddBanFull;
import com.garvelix.mediaplayer.Utils.ExtractThumbUtility;
import com.garvelix.mediaplayer.Utils.ScreenCamara;
import com.garvelix.mediaplayer.Utils.ScreenUtil;
import com.garvelix.mediaplayer.Utils.SubtitleView;
import com.garvelix.mediaplayer.VideoPlayer.ResizeSurfaceView;
import com.garvelix.mediaplayer.VideoPlayer.VideoControllerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends Activity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
        VideoControllerView.MediaPlayerControlListener, ScreenCamara {
    private String mVideoPath;
    private Uri mVideoUri;
    /**
     * Video dimensions recorded in onPrepared; they stay 0 until then, which onVideoSizeChanged
     * and onConfigurationChanged use to skip resizing.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    MediaPlayer mediaPlayer;
    ResizeSurfaceView surfaceView;
    VideoControllerView controllerView;
    SubtitleView subtitleView;
    private View mContentView;
    private View mLoadingView;
    /**
     * Set by onCompletion and cleared by start or onPrepared; the controller reads it through
     * isComplete.
     */
    private boolean mIsComplete;
    private String mVideoTitle;
    /**
     * Resize mode last chosen through changeScreenSize; zoomVideo and onConfigurationChanged reuse
     * it, and its initial value matches the mode onVideoSizeChanged passes.
     */
    private String mScreenSize = "Fit Screen";
    /**
     * Position in videos of the playing entry; with no bundle the list stays empty, so next and
     * previous never move (0 + 1 < 0 and 0 - 1 >= 0 both fail).
     */
    private int videoIndex;
    private List<Video> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);
        // A bundle means the caller passes the whole list and a start index, which enables next
        // and previous; without one the video comes as the intent's data URI and no title is set.
        Bundle videoBundle = getIntent().getBundleExtra("video_info");
        if (videoBundle != null) {
            videos = (List<Video>) videoBundle.getSerializable("video_list");
            videoIndex = videoBundle.getInt("video_index");
            mVideoPath = videos.get(videoIndex).getData();
            mVideoTitle = videos.get(videoIndex).getTitle();
            // A missing or empty path ends the activity; finish only schedules the close, so the
            // views below are still looked up.
            if (mVideoPath != null && !mVideoPath.isEmpty()) {
                mVideoUri = ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));
            } else {
                finish();
            }
        } else {
            mVideoUri = getIntent().getData();
        }
        this.surfaceView = (ResizeSurfaceView) findViewById(R.id.videoSurface);
        this.mContentView = findViewById(R.id.video_container);
        this.mLoadingView = findViewById(R.id.loading);
        // Registering the callback is what later starts playback: surfaceCreated runs
        // setupMediaPlayer once the surface exists.
        surfaceView.getHolder().addCallback(this);
        mContentView.setOnClickListener(new ControllerToggleClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the controller is locked or before it exists. Nulling
        // controllerView here makes the surfaceDestroyed that follows release the player rather
        // than pause it, and leaves resetPlayer in onDestroy nothing to do.
        if (controllerView != null && !controllerView.isLocked()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            controllerView = null;
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied on every focus gain, so the system bars are hidden again each time the
            // window comes back.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mIsComplete = false;
        }
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seek(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
        }
    }

    @Override
    public boolean isLandscape() {
        // Reports the requested orientation, not the device's actual one, so it matches what
        // onPrepared or toggleRotateScreen last asked for.
        return (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first surface starts setup. A later one, such as when the activity returns to view,
        // reattaches the existing player and resumes it, since surfaceDestroyed only paused it.
        if (mediaPlayer == null) {
            setupMediaPlayer();
        } else {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    protected void onDestroy() {
        resetPlayer();
        super.onDestroy();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A null controller means back was pressed or setup never succeeded, so the player is
        // released; otherwise it is paused and kept for surfaceCreated to resume.
        if (controllerView == null) {
            resetPlayer();
            return;
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Resizes only after onPrepared has recorded a non-zero size, always in the Fit Screen
        // mode, and passes the player's size to saveMinMaxVideoSize.
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            surfaceView.adjustSize(mContentView.getWidth(), mContentView.getHeight(),
                    mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), "Fit Screen");
            surfaceView.saveMinMaxVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Hides the loading view that setupMediaPlayer showed, now that the source is ready.
        mLoadingView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        mIsComplete = false;
        mVideoHeight = mp.getVideoHeight();
        mVideoWidth = mp.getVideoWidth();
        // Wider than tall goes landscape, e.g. 1920x1080; taller or square, e.g. 1080x1920 or
        // 720x720, goes portrait because the test is strict.
        if (mVideoWidth > mVideoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mediaPlayer.start();
        // Called after start, so the controller updates with the player already playing.
        controllerView.togglePausePlay();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The flag lets the controller tell a finished video from a paused one; start clears it on
        // replay.
        mIsComplete = true;
        controllerView.resetMediaController();
    }

    @Override
    public boolean isComplete() {
        return mIsComplete;
    }

    @Override
    public void changeScreenSize(String size) {
        // The mode is stored before fitting so that later zoom and rotation use it; the fit target
        // is the full device size in pixels, not the container's size.
        mScreenSize = size;
        int deviceWidth = ScreenUtil.getDeviceWidth(this, "pixel");
        int deviceHeight = ScreenUtil.getDeviceHeight(this, "pixel");
        surfaceView.adjustSize(deviceWidth, deviceHeight, mVideoWidth, mVideoHeight,
                mScreenSize);
    }

    @Override
    public void zoomVideo(String info) {
        if (mediaPlayer != null) {
            // Passes the player's own size for both size pairs, plus the current resize mode, then
            // shows the resulting zoom as text, e.g. 150 becomes "150%".
            surfaceView.zoomVideo(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(),
                    mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), mScreenSize, info);
            controllerView.showInfo(String.valueOf(surfaceView.getZoomPercentage()) + "%");
        }
    }

    @Override
    public void exit() {
        resetPlayer();
        finish();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    @Override
    public int getBufferPercentage() {

        return 0;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            // Checks isPlaying first, so pausing a player that is not playing does nothing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are handled by the content view's click listener; the activity consumes no touches
        // itself.
        return false;
    }

    @Override
    public void toggleRotateScreen() {
        // Toggles against the requested orientation, so the first call after onPrepared has picked
        // landscape switches to portrait.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onCamaraClick(View Obj) {
        // The frame is saved only if one was read; a null result goes straight to the failure
        // toast, and createImage shows its own toast on success or on a write failure.
        Bitmap b=takeScreenshot(surfaceView);
        if (b != null) {
            createImage(b);
        } else {
            Toast.makeText(this, "Screenshot not saved", Toast.LENGTH_SHORT).show();
        }

    }

/**
 * The video's frame at the current position, read from its source, as no view's drawing cache
 * holds the surface's content; null when the frame can't be read.
 */
public Bitmap takeScreenshot(View view) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    retriever.setDataSource(this, mVideoUri);
    // getFrameAtTime takes microseconds, so a position of 2500 ms becomes 2500000; OPTION_CLOSEST
    // asks for the frame nearest that time rather than the nearest key frame.
    Bitmap bitmap = retriever.getFrameAtTime(getCurrentPosition() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
    try {
        retriever.release();
    } catch (IOException e) {
        e.printStackTrace();
    }
    return bitmap;
}

    public void createImage(Bitmap bmp) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compressed in memory first as JPEG at quality 40 out of 100, then written in one go.
        bmp.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

        // A fixed name in the external storage root, so each capture overwrites the last one;
        // createNewFile returns false when the file exists, and the stream then truncates it.
        File f = new File(Environment.getExternalStorageDirectory() + "/capturedscreenandroid.jpg");
        try {
            f.createNewFile();
            // try-with-resources closes the stream even when the write fails; any failure falls
            // through to the toast below.
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
            Toast.makeText(this, "ok",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Screenshot not saved", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refits on rotation only once a video size is known; the size pair passed is the
        // surface's current size, and the mode is the last one chosen.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            surfaceView.adjustSize(ScreenUtil.getDeviceWidth(this, "pixel"),
                    ScreenUtil.getDeviceHeight(this, "pixel"),
                    surfaceView.getWidth(), surfaceView.getHeight(), mScreenSize);
        }
    }

    private void loadVideo() {
        // Requires controllerView to exist, as next and previous run only from the controller;
        // setupMediaPlayer then releases the old player and prepares the new entry.
        mVideoPath = videos.get(videoIndex).getData();
        mVideoTitle = videos.get(videoIndex).getTitle();

        mVideoUri = ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));

        controllerView.setVideoTitle(mVideoTitle);

        setupMediaPlayer();
    }

    public void loadNextVideo() {
        // The bounds check leaves the index unchanged at either end: with 3 videos at index 2, 3 <
        // 3 fails and nothing loads.
        if (videoIndex + 1 < videos.size()) {
            videoIndex++;
            loadVideo();
            // The ad counter advances only when the index actually moved.
            AddBanFull.loadFullADByCounterNext(getApplicationContext());
        }
    }

    public void loadPreviousVideo() {
        if (videoIndex - 1 >= 0) {
            videoIndex--;
            loadVideo();
            AddBanFull.loadFullADByCounterNext(getApplicationContext());
        }
    }

    private void resetPlayer() {
        // The null check makes repeat calls harmless, since onDestroy, exit, surfaceDestroyed and
        // setupMediaPlayer can all reach it for the same player.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // The controller view is built on the first setup only and reused afterwards.
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setupMediaPlayer() {
        // Releases any previous player first, so switching videos does not leave two players
        // alive.
        resetPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);

        // Both branches prepare the player the same way; only the first also builds the
        // controller. If any step throws, the user is told, and the player closes unless a
        // controller already exists to move to another video.
        if (controllerView == null) {
            // Stays visible until onPrepared or the failure path below hides it.
            mLoadingView.setVisibility(View.VISIBLE);
            try {
                mediaPlayer.setDataSource(this, mVideoUri);
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setDisplay(surfaceView.getHolder());
                controllerView = new VideoControllerView.Builder(this, this)
                        .withVideoTitle(mVideoTitle)
                        .withVideoSurfaceView(surfaceView)
                        .canControlBrightness(true)
                        .canControlVolume(true)
                        .canSeekVideo(true)
                        .build((ViewGroup) findViewById(R.id.videoSurfaceContainer));
                // Returning skips the failure handling that follows both branches.
                return;
            } catch (IllegalArgumentException e){

            } catch (IllegalStateException e) {

            } catch (NullPointerException e){
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            try {
                mediaPlayer.setDataSource(this, mVideoUri);
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setDisplay(surfaceView.getHolder());
                return;
            } catch (IllegalArgumentException e){

            }catch (IllegalStateException e) {

            } catch (NullPointerException e){
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // Reached only when a step above threw one of the caught exceptions; the half-built player
        // is released and the loading view is hidden.
        resetPlayer();
        mLoadingView.setVisibility(View.GONE);
        Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
        // With no controller there is nothing else to show, so the activity closes; with one, the
        // user stays and can pick another video.
        if (controllerView == null) {
            finish();
        }
    }

    /**
     * Forwards taps on the video container to the controller, which shows or hides itself; it
     * relies on setup having already built the controller.
     */
    class ControllerToggleClickListener implements View.OnClickListener {
        final VideoPlayerActivity outerActivity;

        ControllerToggleClickListener(VideoPlayerActivity activity){
            this.outerActivity = activity;
        }

        @Override
        public void onClick(View view){
            this.outerActivity.controllerView.toggleControllerView();
        }
    }
}
