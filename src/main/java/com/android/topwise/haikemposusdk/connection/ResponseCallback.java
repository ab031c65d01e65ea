/*
 * Receives the raw bytes the transport delivers for a sent command.
 */
package com.android.topwise.haikemposusdk.connection;

public interface ResponseCallback {
    void onResponse(byte[] data);
}
