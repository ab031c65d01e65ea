package com.android.topwise.haikemposusdk.pinpad;

/**
 * Result of a PIN entry: device status code (0x30 = success), the PIN status byte (0 = no PIN
 * entered) and the reply payload (status byte, then the PIN block), null on failure.
 */
public class ProcessResult {
    private byte code;
    private int status;
    private byte[] data;

    public ProcessResult(byte code, int status, byte[] data) {
        this.code = code;
        this.status = status;
        this.data = data;
    }

    public byte getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }
}
