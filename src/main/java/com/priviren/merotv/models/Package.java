/*
 * Holds a TV package's price data and its SD and HD channel counts, and makes it Parcelable.
 * Booleans travel as ints, 1 for true and 0 otherwise, and writeToParcel and the Parcel
 * constructor share that encoding and the exact field order. Only the id, title, cost and the two
 * counts can be read back here.
 */
package com.priviren.merotv.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A TV package with its cost and channel counts.
 */
public class Package implements Parcelable {

    private int id;
    private String title;
    /**
     * A String, stored and returned unchanged; discount is a separate double with no getter here.
     */
    private String cost;
    private double discount;
    private boolean isUpcoming;
    private boolean isActive;
    private int sdCount;
    private int hdCount;

    public Package(int id, String title, String cost, double discount, boolean isUpcoming, boolean isActive,
                   int sdCount, int hdCount) {
        this.id = id;
        this.title = title;
        this.cost = cost;
        this.discount = discount;
        this.isUpcoming = isUpcoming;
        this.isActive = isActive;
        this.sdCount = sdCount;
        this.hdCount = hdCount;
    }

    private Package(Parcel in) {
        // Arguments are read left to right in the order writeToParcel writes them: id, title,
        // cost, discount, isUpcoming, isActive, sdCount, hdCount. Any int other than 1 reads back
        // as false.
        this(in.readInt(), in.readString(), in.readString(), in.readDouble(), in.readInt() == 1,
                in.readInt() == 1, in.readInt(), in.readInt());
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCost() {
        return cost;
    }

    public int getSdCount() {
        return sdCount;
    }

    public int getHdCount() {
        return hdCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(cost);
        dest.writeDouble(discount);
        // Writes 1 or 0 so the reader's == 1 test restores the flag.
        dest.writeInt(isUpcoming ? 1 : 0);
        dest.writeInt(isActive ? 1 : 0);
        dest.writeInt(sdCount);
        dest.writeInt(hdCount);
    }

    public static final Creator<Package> CREATOR = new Creator<Package>() {
        @Override
        public Package createFromParcel(Parcel in) {
            return new Package(in);
        }

        @Override
        public Package[] newArray(int size) {
            return new Package[size];
        }
    };
}
