package com.elrazo.qpos.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author of a Comment and the owner of a Shot. Those beans only write and read it as a
 * Parcelable, so it carries no fields of its own.
 */
public class User implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public User() {
    }

    protected User(Parcel in) {
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
