/*
 * Delivers a status code and an optional payload to the command's caller.
 */
package com.android.topwise.haikemposusdk.connection;

public interface StatusCallback {
    void onStatus(byte status, byte[] data);
}
