/*
 * Inflates the controller layout into itself, wires every button and seek bar to this one object,
 * and forwards playback actions to the MediaPlayerControlListener from the Builder. Progress is
 * kept on a 0 to 1000 scale and refreshed once a second by a self-reposting Runnable that runs
 * only while the controller is shown. Previous, next and screenshot go straight to the activity,
 * which must therefore be a VideoPlayerActivity that implements ScreenCamara. Builder collects the
 * options, and build both constructs the view and adds it to the container.
 */
package com.garvelix.mediaplayer.VideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvelix.mediaplayer.Activities.VideoPlayerActivity;
import com.garvelix.mediaplayer.R;
import com.garvelix.mediaplayer.Utils.ScreenCamara;
import com.garvelix.mediaplayer.Utils.VideosAndFoldersUtility;

/**
 * The player's controls over the video: title, lock, exit, seek bar with times, play/pause,
 * next/previous, screen size, zoom, rotate, screenshot, and brightness and volume bars. Built by
 * its Builder into a container; a tap on the video shows or hides it.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Seek bar resolution: positions map to thousandths of the duration, whatever its length.
     */
    private static final int PROGRESS_MAX = 1000;

    private final Activity mActivity;
    private final MediaPlayerControlListener mListener;
    private final SurfaceView mSurfaceView;
    private final AudioManager mAudioManager;
    private final View mControls;
    private final TextView mTitle, mInfo, mCurrentTime, mEndTime;
    private final Button mLock, mPausePlay, mScreenSize;
    private final SeekBar mProgress;
    /**
     * Only the lock button changes it; isLocked reports it.
     */
    private boolean mLocked;
    /**
     * Index into ResizeSurfaceView.SCREEN_SIZES; it starts at 0, Fit Screen, which matches the
     * label set in the constructor.
     */
    private int mScreenSizeIndex;

    /**
     * Reposts itself every second and stops on its own once the controller is hidden or detached,
     * since isShown is then false.
     */
    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            if (isShown()) {
                postDelayed(this, 1000);
            }
        }
    };

    /**
     * Hides the transient info text; showInfo schedules it.
     */
    private final Runnable mHideInfo = new Runnable() {
        @Override
        public void run() {
            mInfo.setVisibility(GONE);
        }
    };

    private VideoControllerView(Builder builder) {
        super(builder.activity);
        mActivity = builder.activity;
        mListener = builder.listener;
        mSurfaceView = builder.surfaceView;
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // Inflates into this view, so the findViewById calls below search the inflated controls.
        LayoutInflater.from(mActivity).inflate(R.layout.media_controller, this);

        mControls = findViewById(R.id.controller_controls);
        mTitle = (TextView) findViewById(R.id.tv_video_title);
        mInfo = (TextView) findViewById(R.id.tv_info);
        mCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        mEndTime = (TextView) findViewById(R.id.tv_end_time);
        mLock = (Button) findViewById(R.id.btn_lock);
        mPausePlay = (Button) findViewById(R.id.btn_pause_play);
        mScreenSize = (Button) findViewById(R.id.btn_screen_size);
        mProgress = (SeekBar) findViewById(R.id.sb_progress);
        SeekBar brightness = (SeekBar) findViewById(R.id.sb_brightness);
        SeekBar volume = (SeekBar) findViewById(R.id.sb_volume);

        mTitle.setText(builder.title);
        mScreenSize.setText(ResizeSurfaceView.SCREEN_SIZES[0]);
        mProgress.setMax(PROGRESS_MAX);
        // With canSeekVideo false the bar still moves with playback but takes no touches.
        mProgress.setEnabled(builder.canSeekVideo);
        mProgress.setOnSeekBarChangeListener(this);
        // A bar that is GONE still gets the listener; it just cannot be touched.
        brightness.setVisibility(builder.canControlBrightness ? VISIBLE : GONE);
        brightness.setOnSeekBarChangeListener(this);
        volume.setVisibility(builder.canControlVolume ? VISIBLE : GONE);
        // The volume bar uses the music stream's own index range, so its progress is passed
        // straight to setStreamVolume.
        volume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(this);
        for (int id : new int[]{R.id.btn_exit, R.id.btn_lock, R.id.btn_previous, R.id.btn_pause_play, R.id.btn_next,
                R.id.btn_screen_size, R.id.btn_zoom_in, R.id.btn_zoom_out, R.id.btn_rotate, R.id.btn_screenshot}) {
            findViewById(id).setOnClickListener(this);
        }
        // Starts the progress loop through the view's message queue.
        post(mUpdateProgress);
    }

    public boolean isLocked() {
        return mLocked;
    }

    /**
     * Shows the button that does the opposite of what the player does now.
     */
    public void togglePausePlay() {
        mPausePlay.setText(mListener.isPlaying() ? "Pause" : "Play");
    }

    public void resetMediaController() {
        mPausePlay.setText("Play");
        mProgress.setProgress(0);
        mCurrentTime.setText(VideosAndFoldersUtility.formatDuration(0));
    }

    public void showInfo(String info) {
        mInfo.setText(info);
        mInfo.setVisibility(VISIBLE);
        // Cancelling the pending hide first gives each message its full 1.5 seconds; otherwise an
        // earlier message's timer could hide a new one early.
        removeCallbacks(mHideInfo);
        postDelayed(mHideInfo, 1500);
    }

    public void setVideoTitle(String title) {
        mTitle.setText(title);
    }

    public void toggleControllerView() {
        // isShown also checks the parents, so when a parent is hidden this branch makes the view
        // visible instead of hiding it.
        if (isShown()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Removing before posting keeps a single progress loop running even after repeated
            // toggles.
            removeCallbacks(mUpdateProgress);
            post(mUpdateProgress);
        }
    }

    private void setProgress() {
        int duration = mListener.getDuration();
        int position = mListener.getCurrentPosition();
        if (duration > 0) {
            // The math is done in long because position times 1000 overflows an int for long
            // videos: 3723000 ms times 1000 is about 3.7 billion. Example: 1861500 of 3723000
            // gives 500. With no duration yet, the bar keeps its old value.
            mProgress.setProgress((int) ((long) position * PROGRESS_MAX / duration));
        }
        // The buffer percentage is scaled to the same 0 to 1000 range: 50 becomes 500.
        mProgress.setSecondaryProgress(mListener.getBufferPercentage() * PROGRESS_MAX / 100);
        mCurrentTime.setText(VideosAndFoldersUtility.formatDuration(position));
        mEndTime.setText(VideosAndFoldersUtility.formatDuration(duration));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                mListener.exit();
                break;
            case R.id.btn_lock:
                mLocked = !mLocked;
                // INVISIBLE keeps the controls' space, so the layout does not shift while locked.
                mControls.setVisibility(mLocked ? INVISIBLE : VISIBLE);
                mLock.setText(mLocked ? "Unlock" : "Lock");
                break;
            // The activity is cast here, so building the controller for any other activity makes
            // the previous and next buttons throw ClassCastException.
            case R.id.btn_previous:
                ((VideoPlayerActivity) mActivity).loadPreviousVideo();
                break;
            case R.id.btn_pause_play:
                if (mListener.isPlaying()) {
                    mListener.pause();
                } else {
                    mListener.start();
                }
                togglePausePlay();
                break;
            case R.id.btn_next:
                ((VideoPlayerActivity) mActivity).loadNextVideo();
                break;
            case R.id.btn_screen_size:
                // Cycles through Fit Screen, Stretch, Crop and Original, then back to the start;
                // the listener applies the mode before the label and info text change.
                mScreenSizeIndex = (mScreenSizeIndex + 1) % ResizeSurfaceView.SCREEN_SIZES.length;
                String screenSize = ResizeSurfaceView.SCREEN_SIZES[mScreenSizeIndex];
                mListener.changeScreenSize(screenSize);
                mScreenSize.setText(screenSize);
                showInfo(screenSize);
                break;
            case R.id.btn_zoom_in:
                mListener.zoomVideo(ResizeSurfaceView.ZOOM_IN);
                break;
            case R.id.btn_zoom_out:
                mListener.zoomVideo(ResizeSurfaceView.ZOOM_OUT);
                break;
            case R.id.btn_rotate:
                mListener.toggleRotateScreen();
                break;
            // The activity must implement ScreenCamara; it gets the surface given to
            // withVideoSurfaceView, which is null if none was set.
            case R.id.btn_screenshot:
                ((ScreenCamara) mActivity).onCamaraClick(mSurfaceView);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, such as setProgress, are ignored, so the refresh loop never seeks
        // the player.
        if (!fromUser) {
            return;
        }
        if (seekBar == mProgress) {
            // Long math for the same overflow reason as in setProgress: progress 500 of a 3723000
            // ms video seeks to 1861500.
            int position = (int) ((long) mListener.getDuration() * progress / PROGRESS_MAX);
            mListener.seek(position);
            mCurrentTime.setText(VideosAndFoldersUtility.formatDuration(position));
        } else if (seekBar.getId() == R.id.sb_brightness) {
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            // Brightness is taken as progress / 100, floored at 0.01 so a zero never reaches the
            // window; a bar with max 100 spans 0.01 to 1.0.
            params.screenBrightness = Math.max(progress, 1) / 100f;
            mActivity.getWindow().setAttributes(params);
        } else {
            // Flag 0 changes the volume without showing the system volume panel.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * What the controller asks of the player.
     */
    public interface MediaPlayerControlListener {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seek(int position);

        boolean isPlaying();

        boolean isComplete();

        boolean isLandscape();

        int getBufferPercentage();

        void changeScreenSize(String screenSize);

        void zoomVideo(String info);

        void toggleRotateScreen();

        void exit();
    }

    /**
     * All options default to off, and title and surface to null, when their setters are not
     * called.
     */
    public static class Builder {
        private final Activity activity;
        private final MediaPlayerControlListener listener;
        private String title;
        private SurfaceView surfaceView;
        private boolean canControlBrightness, canControlVolume, canSeekVideo;

        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withVideoSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder canControlBrightness(boolean canControlBrightness) {
            this.canControlBrightness = canControlBrightness;
            return this;
        }

        public Builder canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
            return this;
        }

        public Builder canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
            return this;
        }

        /**
         * Builds and attaches in one step, so the caller never holds a controller outside a
         * container.
         */
        public VideoControllerView build(ViewGroup container) {
            VideoControllerView controllerView = new VideoControllerView(this);
            container.addView(controllerView);
            return controllerView;
        }
    }
}
