/*
 * Keeps its own width and height in mWidth and mHeight, and every size change goes through setSize
 * to update them along with the layout params. adjustSize sets a size from a screen mode and
 * resets the zoom percentage; zoomVideo then steps from whatever size is current. The zoom bounds
 * are computed once, on the first zoom, from the size at that moment, and stay until
 * saveMinMaxVideoSize runs again.
 */
package com.garvelix.mediaplayer.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The video's surface. adjustSize sizes it for a screen mode inside a container; zoomVideo grows
 * or shrinks it by a tenth of the video's size, within the bounds saveMinMaxVideoSize sets.
 */
public class ResizeSurfaceView extends SurfaceView {
    public static final String FIT_SCREEN = "Fit Screen";
    public static final String STRETCH = "Stretch";
    public static final String CROP = "Crop";
    public static final String ORIGINAL = "Original";
    public static final String[] SCREEN_SIZES = {FIT_SCREEN, STRETCH, CROP, ORIGINAL};
    public static final String ZOOM_IN = "Zoom In";
    public static final String ZOOM_OUT = "Zoom Out";

    private int mWidth, mHeight;
    private int mMinWidth, mMinHeight, mMaxWidth, mMaxHeight;
    /**
     * Width as a percentage of the video's width, for display; it is 100 until the first resize.
     */
    private int mZoomPercentage = 100;

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * "Fit Screen" shows the whole frame inside the container, "Crop" fills the container and cuts
     * the rest, "Stretch" takes the container's size and "Original" the video's.
     */
    public void adjustSize(int containerWidth, int containerHeight, int videoWidth, int videoHeight, String screenSize) {
        // A video without known dimensions leaves the surface as it is, which also keeps the
        // divisions below from dividing by zero.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        int width = videoWidth;
        int height = videoHeight;
        if (STRETCH.equals(screenSize)) {
            width = containerWidth;
            height = containerHeight;
        } else if (!ORIGINAL.equals(screenSize)) {
            float scaleWidth = (float) containerWidth / videoWidth;
            float scaleHeight = (float) containerHeight / videoHeight;
            // Example: a 1280x720 video in a 1080x1920 portrait container gives scales 0.84375 and
            // about 2.667. Fit takes the smaller and gets 1080x608 (607.5 rounded); Crop takes the
            // larger and gets 3413x1920.
            float scale = CROP.equals(screenSize) ? Math.max(scaleWidth, scaleHeight) : Math.min(scaleWidth, scaleHeight);
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        }
        setSize(width, height);
        // Integer division: 1080 * 100 / 1280 gives 84 for the Fit example.
        mZoomPercentage = width * 100 / videoWidth;
    }

    /**
     * Zooming stays between half and three times the surface's size now, or the video's size
     * while the surface has none.
     */
    public void saveMinMaxVideoSize(int videoWidth, int videoHeight) {
        // Example: a 1080x608 surface allows sizes from 540x304 up to 3240x1824.
        int width = mWidth > 0 ? mWidth : videoWidth;
        int height = mHeight > 0 ? mHeight : videoHeight;
        mMinWidth = width / 2;
        mMinHeight = height / 2;
        mMaxWidth = width * 3;
        mMaxHeight = height * 3;
    }

    /**
     * Starts from width x height when the surface has no size of its own yet. The zoom keeps the
     * frame's shape whatever the screen mode; a step past the saved bounds is not taken.
     */
    public void zoomVideo(int width, int height, int videoWidth, int videoHeight, String screenSize, String info) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        if (mWidth == 0) {
            mWidth = width;
            mHeight = height;
        }
        if (mMaxWidth == 0) {
            saveMinMaxVideoSize(videoWidth, videoHeight);
        }
        int sign = ZOOM_OUT.equals(info) ? -1 : 1;
        // Each step is a tenth of the video's own size, not the surface's. For a 1280x720 video
        // that is 128 by 72, so a 1080x608 surface zooms in to 1208x680 (94%) and out to 952x536.
        int newWidth = mWidth + sign * videoWidth / 10;
        int newHeight = mHeight + sign * videoHeight / 10;
        // Both sides are checked, so a step that would push either one past its bound leaves the
        // size unchanged.
        if (newWidth < mMinWidth || newHeight < mMinHeight || newWidth > mMaxWidth || newHeight > mMaxHeight) {
            return;
        }
        setSize(newWidth, newHeight);
        mZoomPercentage = newWidth * 100 / videoWidth;
    }

    public int getZoomPercentage() {
        return mZoomPercentage;
    }

    private void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
