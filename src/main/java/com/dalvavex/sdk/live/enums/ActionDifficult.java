/*
 * Lists the two difficulty levels for a liveness action and lets each cross process boundaries
 * inside a Parcel as its int value.
 */
package com.dalvavex.sdk.live.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动作难度等级
 */
public enum ActionDifficult implements Parcelable {
    /**
     * 易
     */
    EASY(0),
    /**
     * 难
     */
    HARD(1);

    /**
     * Written to the Parcel, but reading it back indexes values(), so each value must equal its
     * constant's position (EASY 0, HARD 1).
     */
    public int value;

    ActionDifficult(int value) {
        this.value = value;
    }

    public static final Creator<ActionDifficult> CREATOR = new Creator<ActionDifficult>() {
        @Override
        public ActionDifficult createFromParcel(Parcel in) {
            return ActionDifficult.values()[in.readInt()];
        }

        @Override
        public ActionDifficult[] newArray(int size) {
            return new ActionDifficult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }
}
