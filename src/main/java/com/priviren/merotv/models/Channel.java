/*
 * Holds one channel exactly as handed to its constructor. Only the name, logo URL and quality can
 * be read back; the id and isActive are stored but no method here returns them.
 */
package com.priviren.merotv.models;

/**
 * A TV channel with its logo and quality ("hd" or "sd").
 */
public class Channel {

    private int id;
    private String name;
    private String imageUrl;
    /**
     * Kept as the string passed in; nothing here checks it against the two values named above.
     */
    private String quality;
    private boolean isActive;

    public Channel(int id, String name, String imageUrl, String quality, boolean isActive) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.quality = quality;
        this.isActive = isActive;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getQuality() {
        return quality;
    }
}
