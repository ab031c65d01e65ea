/*
 * Holds a comment's text, author, score and creation time, and flattens them into an Android
 * Parcel so the object can pass between components. A Parcel has no field names, so writeToParcel
 * and the Parcel constructor must handle the fields in the same order: text, author, score, time.
 * CREATOR calls that constructor to rebuild instances.
 */
package com.elrazo.qpos.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Comment implements Parcelable {
    private String text;
    private User author;
    private int score;
    private Date createdAt;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeParcelable(this.author, flags);
        dest.writeInt(this.score);
        // A null date is written as -1, and the constructor turns -1 back into null.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
    }

    public Comment() {
    }

    protected Comment(Parcel in) {
        this.text = in.readString();
        this.author = in.readParcelable(User.class.getClassLoader());
        this.score = in.readInt();
        long tmpCreatedAt = in.readLong();
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
