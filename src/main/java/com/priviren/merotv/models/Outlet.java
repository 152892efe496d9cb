/*
 * Holds an outlet's name, place, coordinates, contact, description, image URL and two flags, all
 * exactly as handed to its constructor. Getters expose the title, location, coordinates, phone,
 * description and image URL; id, email, isHeadOffice and isActive are stored, but no method here
 * reads them back.
 */
package com.priviren.merotv.models;

/**
 * A sales outlet or office, as listed on the outlets screen.
 */
public class Outlet {

    private int id;
    private String title;
    private String location;
    /**
     * Kept as doubles exactly as handed in; nothing here checks their range.
     */
    private double latitude;
    private double longitude;
    private String phone;
    private String email;
    private String description;
    private String imageUrl;
    private boolean isHeadOffice;
    private boolean isActive;

    public Outlet(int id, String title, String location, double latitude, double longitude, String phone,
                  String email, String description, String imageUrl, boolean isHeadOffice, boolean isActive) {
        this.id = id;
        this.title = title;
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.phone = phone;
        this.email = email;
        this.description = description;
        this.imageUrl = imageUrl;
        this.isHeadOffice = isHeadOffice;
        this.isActive = isActive;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPhone() {
        return phone;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
