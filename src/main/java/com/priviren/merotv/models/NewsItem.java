/*
 * Holds the five strings of a news entry and makes them Parcelable, so a screen can put the item
 * in an Intent or Bundle and another screen can rebuild it. writeToParcel and the Parcel
 * constructor must keep the same field order, because a Parcel is read back strictly in the order
 * it was written.
 */
package com.priviren.merotv.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news entry, as listed by the news screen and carried to its detail screen.
 */
public class NewsItem implements Parcelable {

    private String title;
    private String description;
    private String author;
    private String publishDate;
    private String imageUrl;

    public NewsItem(String title, String description, String author, String publishDate, String imageUrl) {
        this.title = title;
        this.description = description;
        this.author = author;
        this.publishDate = publishDate;
        this.imageUrl = imageUrl;
    }

    private NewsItem(Parcel in) {
        // Java evaluates arguments left to right, so each readString lines up with title,
        // description, author, publishDate and imageUrl in write order; null strings survive the
        // round trip as null.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(author);
        dest.writeString(publishDate);
        dest.writeString(imageUrl);
    }

    /**
     * Android looks up this static field by name to rebuild items; newArray serves typed arrays of
     * them.
     */
    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };
}
