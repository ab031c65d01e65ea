/*
 * Represents one protocol frame and converts it to and from bytes. parse reads a device reply:
 * start byte, frame byte, two-byte total length, type, command, status code, two-byte big-endian
 * data length, then the data. toBytes writes an outgoing frame without the status byte and appends
 * an XOR check byte and the end byte 0x40. The data lives in a fixed 1024-byte buffer, and
 * lengthBytes gives how much of it is used.
 */
package com.android.topwise.haikemposusdk.protocol;

import com.android.topwise.haikemposusdk.utils.HexUtil;

public class Frame {

	private static final String TAG = Frame.class.getSimpleName();

	public byte stx;
	public byte frame;
	public byte[] totalLength = new byte[2];
	public byte type;
	public byte cmd;
	public byte staCode;
	public byte[] lengthBytes = new byte[2];
	public byte[] buffer = new byte[1024];

	/**
	 * Overloads rather than overrides equals: two frames match on type and command alone.
	 */
	public boolean equals(Frame frame) {
		return frame != null && frame.cmd == this.cmd && frame.type == this.type;
	}

	/**
	 * parse to frame; null when the reply is too short or its data length overruns it
	 */
	public static Frame parse(byte[] result) {
		// Nine bytes cover the header through the data length; shorter input returns null.
		if (result == null || result.length < 9) {
			return null;
		}
		Frame frame = new Frame();
		frame.stx = result[0];
		frame.frame = result[1];
		System.arraycopy(result, 2, frame.totalLength, 0, 2); // 响应数据的 类型+命令+状态码+数据长度+数据域 总长度
		frame.type = result[4];
		frame.cmd = result[5];
		frame.staCode = result[6];
		System.arraycopy(result, 7, frame.lengthBytes, 0, 2);
		int length = ((frame.lengthBytes[0] << 8) & 0xFF00) | (frame.lengthBytes[1] & 0xFF); // 数据域长度
		// Rejects a data length beyond the 1024-byte buffer or beyond the bytes actually received.
		// For example, lengthBytes 01 02 means 258 data bytes, so the reply needs at least 267
		// bytes. Bytes after the data are not read.
		if (length > frame.buffer.length || length > result.length - 9) {
			return null;
		}
		System.arraycopy(result, 9, frame.buffer, 0, length);
		return frame;
	}

	/**
	 * 组装帧数据，末尾附加异或校验字节和结束字节
	 * 
	 * @return
	 *            组装后的字节数组
	 */
	public byte[] toBytes() {
		// This length must not exceed 1024, because the data is copied from buffer.
		int length = ((lengthBytes[0] << 8) & 0xFF00) | (lengthBytes[1] & 0xFF);
		// The header here is 8 bytes (no status code), plus the check byte and end byte, so a
		// 2-byte data field gives 12 bytes.
		int nLen = 10 + length;
		byte[] data = new byte[nLen];
		data[0] = stx;
		data[1] = frame;
		System.arraycopy(totalLength, 0, data, 2, totalLength.length);
		data[4] = type;
		data[5] = cmd;
		System.arraycopy(lengthBytes, 0, data, 6, lengthBytes.length);
		System.arraycopy(buffer, 0, data, 8, length);
		byte lrc = 0;
		// The XOR runs from the total-length bytes through the data, skipping the first two bytes.
		// For length 2 that covers indices 2 to 9, with the check byte at 10 and 0x40 at 11.
		for (int i = 2; i < nLen - 2; i++) {
			lrc ^= data[i];
		}
		data[nLen - 2] = lrc;
		data[nLen - 1] = 64;
		return data;
	}

	@Override
	public String toString() {
		// Reading the two length bytes as hex text gives the same unsigned big-endian value that
		// parse uses; a zero length leaves the data part null.
		int length = Integer.parseInt(HexUtil.toHexString(lengthBytes), 16); // 数据域长度
		byte[] dataTemp = null;
		if (length > 0) {
			dataTemp = new byte[length];
			System.arraycopy(buffer, 0, dataTemp, 0, length);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("cSTX").append(": ").append(HexUtil.toHexString(new byte[] {stx})).append("; ");
		sb.append("cFrame").append(": ").append(HexUtil.toHexString(new byte[] {frame})).append("; ");
		// The total length is shown as a four-digit decimal number; for example, bytes 00 0C show
		// as 0012.
		sb.append("cTotleLen").append(": ").append(String.format("%04d", Integer.parseInt(HexUtil.toHexString(totalLength), 16))).append("; ");
		sb.append("cType").append(": ").append(HexUtil.toHexString(new byte[] {type})).append("; ");
		sb.append("cCMD").append(": ").append(HexUtil.toHexString(new byte[] {cmd})).append("; ");
		sb.append("cSTACode").append(": ").append(HexUtil.toHexString(new byte[] {staCode})).append("; ");
		sb.append("cLen").append(": ").append(String.format("%04d", length)).append("; ");
		sb.append("cBuf").append(": ").append(HexUtil.toHexString(dataTemp));

		return sb.toString();
	}
}
