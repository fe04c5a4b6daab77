/*
 * Maps a video file to its media store Uri, adding a row when needed, and maps a video Uri to the
 * file path of its stored thumbnail. getThumbnailPathForLocalFile expects a Uri shaped like the
 * ones getVideoContentUri returns.
 */
package com.garvelix.mediaplayer.Utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Media store look-ups for a video file: its content Uri and its thumbnail's path.
 */
public class ExtractThumbUtility {

    /**
     * The media store row of the file; a file that has none is added. Null when the file is
     * neither in the media store nor on the disk.
     */
    public static Uri getVideoContentUri(Context context, File file) {
        String path = file.getAbsolutePath();
        // Matches by exact absolute path, so the same file written in another path form finds no
        // row.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The first matching row wins; the finally block closes the cursor even on
                    // this early return.
                    return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        if (!file.exists()) {
            return null;
        }
        // The new row carries only the path, and the Uri that insert returns is passed back as is.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The path of the media store's thumbnail for the video, or null when it has none.
     */
    public static String getThumbnailPathForLocalFile(Context context, Uri videoUri) {
        // parseId reads the id at the end of the Uri, so videoUri must end in a row id.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(ContentUris.parseId(videoUri))}, null);
        if (cursor == null) {
            return null;
        }
        try {
            // When several thumbnail rows exist, the first one's path is returned.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
