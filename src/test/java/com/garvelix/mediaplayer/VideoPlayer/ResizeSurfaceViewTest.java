/*
 * Checks ResizeSurfaceView's sizing on its own, with a 1000x1000 area and a 1920x1080 video. Each
 * call writes its result into the view's layout params, and size reads them back as width x
 * height. setUp sets params first because a newly built view has none.
 */
package com.garvelix.mediaplayer.VideoPlayer;

import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResizeSurfaceViewTest {
    private ResizeSurfaceView surface;

    @Before
    public void setUp() {
        surface = new ResizeSurfaceView(RuntimeEnvironment.getApplication(), null);
        surface.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    private String size() {
        return surface.getLayoutParams().width + "x" + surface.getLayoutParams().height;
    }

    @Test
    public void screenSizesFitFillOrKeepTheFrame() {
        // FIT_SCREEN keeps the ratio inside the area. The width is 1000, and the height is
        // 1000*1080/1920 = 562.5, rounded to 563.
        surface.adjustSize(1000, 1000, 1920, 1080, ResizeSurfaceView.FIT_SCREEN);
        assertEquals("1000x563", size());
        // CROP fills the area and keeps the ratio. The height is 1000, and the width is
        // 1000*1920/1080 = 1777.8, rounded to 1778.
        surface.adjustSize(1000, 1000, 1920, 1080, ResizeSurfaceView.CROP);
        assertEquals("1778x1000", size());
        surface.adjustSize(1000, 1000, 1920, 1080, ResizeSurfaceView.STRETCH);
        assertEquals("1000x1000", size());
        // ORIGINAL ignores the area and uses the video's own size.
        surface.adjustSize(1000, 1000, 1920, 1080, ResizeSurfaceView.ORIGINAL);
        assertEquals("1920x1080", size());
    }

    @Test
    public void zoomStopsAtTheSavedBounds() {
        surface.adjustSize(1000, 1000, 1920, 1080, ResizeSurfaceView.FIT_SCREEN);
        // zoomVideo is expected to stop at the bounds saved here.
        surface.saveMinMaxVideoSize(1920, 1080);
        for (int i = 0; i < 5; i++) {
            surface.zoomVideo(1920, 1080, 1920, 1080, ResizeSurfaceView.FIT_SCREEN, ResizeSurfaceView.ZOOM_OUT);
        }
        // Five zoom-out steps from 1000x563 are expected to reach 616x347, reported as 32 percent.
        assertEquals("616x347", size());
        assertEquals(32, surface.getZoomPercentage());
        for (int i = 0; i < 20; i++) {
            surface.zoomVideo(1920, 1080, 1920, 1080, ResizeSurfaceView.FIT_SCREEN, ResizeSurfaceView.ZOOM_IN);
        }
        // Twenty zoom-in steps are expected to stop at 2920x1643 and go no further.
        assertEquals("2920x1643", size());
    }
}
