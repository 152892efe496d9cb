/*
 * Plain record of an offer's id, image path, caption, link and status. All are fixed at
 * construction except the link, which setLink can replace later; Slider inherits all of it.
 */
package com.priviren.merotv.models;

/**
 * An offer shown as a slide on the offers screen and kept in the offer cache.
 */
public class Offer {

    private int id;
    private String imagePath;
    private String caption;
    private String link;
    private boolean status;

    public Offer(int id, String imagePath, String caption, String link, boolean status) {
        this.id = id;
        this.imagePath = imagePath;
        this.caption = caption;
        this.link = link;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getCaption() {
        return caption;
    }

    public String getLink() {
        return link;
    }

    /**
     * The only mutator here; any holder of the same object sees the new link.
     */
    public void setLink(String link) {
        this.link = link;
    }

    public boolean getStatus() {
        return status;
    }
}
