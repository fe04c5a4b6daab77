/*
 * Groups videos under one directory's name; loadFolders fills the list, and MainActivity lists and
 * plays from it.
 */
package com.garvelix.mediaplayer.Models;

import java.util.ArrayList;

/**
 * A directory that holds videos; its name is the directory's own name.
 */
public class Folder {
    private String name;
    private ArrayList<Video> videos = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes the folder; MainActivity passes
     * it to the player as a Serializable ArrayList.
     */
    public ArrayList<Video> getVideos() {
        return videos;
    }

    public int getTotalVideos() {
        return videos.size();
    }
}
