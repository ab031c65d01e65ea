/*
 * Pairs an action type with its difficulty so that a list of actions can travel in an Intent as a
 * Parcelable extra and be rebuilt on the other side.
 */
package com.dalvavex.sdk.live.widget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;

public class Action implements Parcelable {

    private ActionType type;
    private ActionDifficult difficulty;

    public Action(ActionType type, ActionDifficult difficulty) {
        this.type = type;
        this.difficulty = difficulty;
    }

    protected Action(Parcel in) {
        // Read in the same order that writeToParcel writes: type first, then difficulty; changing
        // one order without the other would make each field read the other's data.
        type = in.readParcelable(ActionType.class.getClassLoader());
        difficulty = in.readParcelable(ActionDifficult.class.getClassLoader());
    }

    public ActionType getType() {
        return type;
    }

    public ActionDifficult getDifficulty() {
        return difficulty;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes each enum's class name and then calls that enum's own
        // writeToParcel, so the int format is defined in ActionType and ActionDifficult.
        dest.writeParcelable(type, flags);
        dest.writeParcelable(difficulty, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
