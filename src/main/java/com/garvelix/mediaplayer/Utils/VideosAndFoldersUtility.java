/*
 * Queries the external video table once, sorted by file path, and folds the rows into Folder
 * objects keyed by parent directory. A LinkedHashMap keeps the first-seen order, which with the
 * path sort is directory path order. Durations and resolutions become display strings here, so
 * Video holds only text. deleteVideos works by media store id, the same ids loadFolders stores in
 * each Video.
 */
package com.garvelix.mediaplayer.Utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garvelix.mediaplayer.Models.Folder;
import com.garvelix.mediaplayer.Models.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the device's videos from the media store, grouped by the directory that holds them, and
 * deletes them.
 */
public class VideosAndFoldersUtility {
    private static final Uri VIDEOS_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private Context context;

    public VideosAndFoldersUtility(Context context) {
        this.context = context;
    }

    /**
     * A folder for each directory with videos, in the order of their paths. A video without a
     * duration or size keeps it null.
     */
    public List<Folder> loadFolders() {
        Map<String, Folder> folders = new LinkedHashMap<>();
        // Column order matters because the loop reads by index: 0 is the id, 1 the path, 2 the
        // title, 3 the duration, 4 the width and 5 the height.
        Cursor cursor = context.getContentResolver().query(VIDEOS_URI, new String[]{
                        MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT},
                null, null, MediaStore.Video.Media.DATA);
        // A null cursor gives an empty list rather than an error.
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                // Folders are keyed by the full directory path but named by its last segment only,
                // so /a/Movies and /b/Movies become two folders both named Movies.
                String directory = new File(cursor.getString(1)).getParent();
                Folder folder = folders.get(directory);
                if (folder == null) {
                    folder = new Folder(new File(directory).getName());
                    folders.put(directory, folder);
                }
                String duration = cursor.isNull(3) ? null : formatDuration(cursor.getLong(3));
                // Both width and height must be present, giving text such as 1280x720.
                String resolution = cursor.isNull(4) || cursor.isNull(5) ? null
                        : cursor.getInt(4) + "x" + cursor.getInt(5);
                folder.getVideos().add(new Video(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        duration, resolution));
            }
        } finally {
            cursor.close();
        }
        // The values are copied into a new list, so callers get an ArrayList in map order.
        return new ArrayList<>(folders.values());
    }

    /**
     * Removes each video's file and its media store row.
     */
    public void deleteVideos(List<Long> ids) {
        ContentResolver resolver = context.getContentResolver();
        for (long id : ids) {
            Uri uri = ContentUris.withAppendedId(VIDEOS_URI, id);
            // The file path is looked up through the row's Uri first, because the row is gone
            // after the delete below.
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The result of the file delete is ignored; the row below is removed whether
                    // the file went or not.
                    new File(cursor.getString(0)).delete();
                }
                cursor.close();
            }
            resolver.delete(uri, null, null);
        }
    }

    // 83000 ms gives 01:23, and an hour or more gives 1:02:03.
    public static String formatDuration(long millis) {
        // Whole seconds are truncated, so 999 ms shows 00:00 and 3599999 ms, just under an hour,
        // shows 59:59.
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
