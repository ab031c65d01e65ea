/*
 * Pairs an int id with a Shot so both can travel in an Android Parcel. The Shot is written as a
 * nested Parcelable and rebuilt through Shot's own CREATOR, which is found through Shot's class
 * loader. The id must be read first because it is written first.
 */
package com.elrazo.qpos.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Like implements Parcelable {
    private int id;
    private Shot shot;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeParcelable(this.shot, flags);
    }

    public Like() {
    }

    protected Like(Parcel in) {
        this.id = in.readInt();
        this.shot = in.readParcelable(Shot.class.getClassLoader());
    }

    public static final Creator<Like> CREATOR = new Creator<Like>() {
        @Override
        public Like createFromParcel(Parcel source) {
            return new Like(source);
        }

        @Override
        public Like[] newArray(int size) {
            return new Like[size];
        }
    };
}
