/*
 * Holds an information page's id, category, title, detail text, active flag and sort position, and
 * makes it Parcelable. The active flag travels as 1 or 0, and the Parcel constructor reads the six
 * values in the same order writeToParcel writes them.
 */
package com.priviren.merotv.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An information page of a page category, shown from the drawer.
 */
public class Page implements Parcelable {

    private int id;
    private int categoryId;
    private String title;
    private String detail;
    private boolean isActive;
    /**
     * An int sort key stored as given; nothing here sorts by it.
     */
    private int orderBy;

    public Page(int id, int categoryId, String title, String detail, boolean isActive, int orderBy) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
        this.detail = detail;
        this.isActive = isActive;
        this.orderBy = orderBy;
    }

    private Page(Parcel in) {
        // Reads run left to right: id, categoryId, title, detail, then the flag as 1 or not, then
        // orderBy. Swapping any write would shift every later read.
        this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readInt() == 1, in.readInt());
    }

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isActive() {
        return isActive;
    }

    public int getOrderBy() {
        return orderBy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(categoryId);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeInt(isActive ? 1 : 0);
        dest.writeInt(orderBy);
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
