/*
 * Holds an operator's place, coordinates, contact and active flag, plus an optional list of branch
 * operators, and can cross a Parcel together with its branches. Branches are Operators themselves,
 * so writing and reading recurse through the same writeToParcel and CREATOR down the tree. The
 * eight-argument constructor leaves branches null, and the parcel format records null against
 * non-null with an int flag.
 */
package com.priviren.merotv.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A cable operator or one of its branches. Only top-level operators carry a branch list.
 */
public class Operator implements Parcelable {

    private String id;
    private String parentId;
    private String location;
    private double latitude;
    private double longitude;
    private String title;
    private String phone;
    /**
     * A String, not a boolean; it is stored and returned exactly as given.
     */
    private String isActive;
    private List<Operator> branches;

    public Operator(String id, String parentId, String location, double latitude, double longitude,
                    String title, String phone, String isActive, List<Operator> branches) {
        this.id = id;
        this.parentId = parentId;
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.phone = phone;
        this.isActive = isActive;
        this.branches = branches;
    }

    public Operator(String id, String parentId, String location, double latitude, double longitude,
                    String title, String phone, String isActive) {
        // Delegates with null branches, so getBranches returns null rather than an empty list for
        // operators built this way.
        this(id, parentId, location, latitude, longitude, title, phone, isActive, null);
    }

    private Operator(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readDouble(), in.readDouble(),
                in.readString(), in.readString(), in.readString());
        // A 1 after the eight fields means a branch list follows; 0 leaves branches null as the
        // delegated constructor set it, so a null list and an empty list stay distinct after the
        // trip.
        if (in.readInt() == 1) {
            branches = in.createTypedArrayList(CREATOR);
        }
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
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

    public String getTitle() {
        return title;
    }

    public String getPhone() {
        return phone;
    }

    public String getIsActive() {
        return isActive;
    }

    public List<Operator> getBranches() {
        return branches;
    }

    @Override
    public String toString() {
        // Gives the text shown for an operator: title "Main" with location "Town" yields "Main
        // (Town)"; a null part appears as "null".
        return title + " (" + location + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(parentId);
        dest.writeString(location);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(title);
        dest.writeString(phone);
        dest.writeString(isActive);
        // The flag must follow the eight fields and come before the list, the order in which the
        // Parcel constructor reads them.
        dest.writeInt(branches == null ? 0 : 1);
        if (branches != null) {
            dest.writeTypedList(branches);
        }
    }

    public static final Creator<Operator> CREATOR = new Creator<Operator>() {
        @Override
        public Operator createFromParcel(Parcel in) {
            return new Operator(in);
        }

        @Override
        public Operator[] newArray(int size) {
            return new Operator[size];
        }
    };
}
