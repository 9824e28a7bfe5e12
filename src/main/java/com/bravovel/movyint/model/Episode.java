package com.bravovel.movyint.model;

/**
 * One episode of a series from the server's "episode" lists: its name, its value (the YouTube
 * video id) and its id. Its text is its name, which an ArrayAdapter shows and filters on.
 */
public class Episode {
    public String name;
    private String value;
    private int id;

    public Episode(String name, String value, int id) {
        this.name = name;
        this.value = value;
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }

    /**
     * This is the text the adapter shows and filters on, so changing it changes both.
     */
    @Override
    public String toString() {
        return name;
    }
}
