/*
 * Holds the outcome of one track read: the device code, a success flag and the parsed TrackData,
 * which readTrack passes as null whenever success is false.
 */
package com.android.topwise.haikemposusdk.track;

public class TrackResult {
    private byte resultCode;
    private boolean success;
    private TrackData trackInfo;

    public TrackResult(byte resultCode, boolean success, TrackData trackInfo) {
        this.resultCode = resultCode;
        this.success = success;
        this.trackInfo = trackInfo;
    }

    public byte getResultCode() {
        return resultCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public TrackData getTrackInfo() {
        return trackInfo;
    }
}
