/*
 * Describes a posted shot: its text, link, Image, User, and its like, comment and view counts. It
 * serializes all of these to an Android Parcel. Nested Image and User objects are written as
 * Parcelables, so both of those classes must be Parcelable themselves. The constructor must mirror
 * the order used by writeToParcel exactly.
 */
package com.elrazo.qpos.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Shot implements Parcelable {
    private String title;
    private String description;
    private Image image;
    private User user;
    private String link;
    private int likesCount;
    private int commentsCount;
    private int viewsCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        // A null image or user is allowed here, and readParcelable then returns null when the Shot
        // is rebuilt.
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.link);
        dest.writeInt(this.likesCount);
        dest.writeInt(this.commentsCount);
        dest.writeInt(this.viewsCount);
    }

    public Shot() {
    }

    protected Shot(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        // The class loader tells the Parcel where to find Image's CREATOR when it rebuilds the
        // nested object.
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.user = in.readParcelable(User.class.getClassLoader());
        this.link = in.readString();
        this.likesCount = in.readInt();
        this.commentsCount = in.readInt();
        this.viewsCount = in.readInt();
    }

    public static final Creator<Shot> CREATOR = new Creator<Shot>() {
        @Override
        public Shot createFromParcel(Parcel source) {
            return new Shot(source);
        }

        @Override
        public Shot[] newArray(int size) {
            return new Shot[size];
        }
    };
}
