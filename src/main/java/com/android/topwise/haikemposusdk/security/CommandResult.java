/*
 * Pairs the one-byte status code of a device command with its response bytes; the data may be
 * null.
 */
package com.android.topwise.haikemposusdk.security;

public class CommandResult {
    private byte code;
    private byte[] data;

    public CommandResult(byte code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public byte getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }
}
