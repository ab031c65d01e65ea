/*
 * Names the four liveness actions, each with an int code, and gives each a prompt string that the
 * detection screen displays; a constant travels through a Parcel as its code and is rebuilt by
 * searching for the constant with that code.
 */
package com.dalvavex.sdk.live.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动作类型
 */
public enum ActionType implements Parcelable {
    /**
     * 眨眼
     */
    EYE(2),
    /**
     * 点头
     */
    NOD(4),
    /**
     * 摇头
     */
    SHAKE(8),
    /**
     * 张嘴
     */
    MOUTH(16);

    public int code;

    ActionType(int code) {
        this.code = code;
    }

    public static final Creator<ActionType> CREATOR = new Creator<ActionType>() {
        @Override
        public ActionType createFromParcel(Parcel in) {
            // Linear search over the constants; a code that matches none, such as 3, yields null
            // rather than an exception, so whoever reads the Parcel must cope with null.
            int value = in.readInt();
            for (ActionType type : ActionType.values()) {
                if (codeOf(type) == value) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public ActionType[] newArray(int size) {
            return new ActionType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
    }

    public int getCode() {
        return code;
    }

    /**
     * 提示词
     */
    public String getPrompt() {
        switch (this) {
            case NOD:
                return "请点点头";
            case SHAKE:
                return "请摇摇头";
            case MOUTH:
                return "请张张嘴";
            case EYE:
                return "请眨眨眼";
            default:
                // Not reached by any of the four current constants; a new constant without its own
                // case would get an empty prompt.
                return "";
        }
    }

    public static int codeOf(ActionType type) {
        return type.code;
    }
}
