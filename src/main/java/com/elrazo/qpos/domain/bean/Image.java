/*
 * Carries an image's full URL, thumbnail URL and title, and writes them to an Android Parcel as
 * three strings. The Parcel constructor reads them back in the same order writeToParcel writes
 * them. CREATOR is what the platform calls to rebuild an Image or to allocate arrays of them.
 */
package com.elrazo.qpos.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
    private String url;
    private String thumbnailUrl;
    private String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.title);
    }

    public Image() {
    }

    protected Image(Parcel in) {
        this.url = in.readString();
        this.thumbnailUrl = in.readString();
        this.title = in.readString();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
