/*
 * Converts the display size to dp by dividing by density and truncating: 1080 pixels at density
 * 2.75 give 392. Any unit other than exactly "pixel", null included, gets dp.
 */
package com.garvelix.mediaplayer.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display's size, in pixels for the unit "pixel" and in dp otherwise.
 */
public class ScreenUtil {

    public static int getDeviceWidth(Context context, String unit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "pixel".equals(unit) ? metrics.widthPixels : (int) (metrics.widthPixels / metrics.density);
    }

    public static int getDeviceHeight(Context context, String unit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "pixel".equals(unit) ? metrics.heightPixels : (int) (metrics.heightPixels / metrics.density);
    }
}
