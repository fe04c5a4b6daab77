/*
 * An empty View with only the layout-inflation constructor, so it can be declared in XML but not
 * built from just a Context.
 */
package com.garvelix.mediaplayer.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The player's subtitle area; the player holds one but shows no subtitles yet.
 */
public class SubtitleView extends View {

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
