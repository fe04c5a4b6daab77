/*
 * Holds one video row as plain values that are set once in the constructor.
 */
package com.garvelix.mediaplayer.Models;

import java.io.Serializable;

/**
 * One video of the media store: its row id, file path, title, duration text and resolution.
 */
public class Video implements Serializable {
    /**
     * Serializable so a list of videos can travel in a Bundle to the player; duration and
     * resolution are preformatted text and may be null when the media store had no value.
     */
    private long id;
    private String data;
    private String title;
    private String duration;
    private String resolution;

    public Video(long id, String data, String title, String duration, String resolution) {
        this.id = id;
        this.data = data;
        this.title = title;
        this.duration = duration;
        this.resolution = resolution;
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }
}
