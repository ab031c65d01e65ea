/*
 * Immutable description of one found device: a channel string, an identifier and a display name.
 * For Bluetooth results the channel is BLUETOOTH, the identifier is the hardware address, and the
 * name falls back to that address.
 */
package com.android.topwise.haikemposusdk.bluetooth;

public class DeviceInfo {
    public static final String BLUETOOTH = "bluetooth";
    private String devChannel;// 通道
    private String identifier;
    private String name;

    public DeviceInfo(String devChannel, String identifier, String name) {
        super();
        this.devChannel = devChannel;
        this.identifier = identifier;
        this.name = name;
    }

    public String getDevChannel() {
        return devChannel;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

}
