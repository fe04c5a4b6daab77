/*
 * A callback the activity implements; VideoControllerView calls it with the video surface.
 */
package com.garvelix.mediaplayer.Utils;

import android.view.View;

/**
 * Takes a picture of the screen when the controller's screenshot button is pressed.
 */
public interface ScreenCamara {
    void onCamaraClick(View view);
}
