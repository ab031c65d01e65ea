/*
 * Builds and parses terminal frames: start byte, two-byte big-endian length, path, type, six-byte
 * session id, download flag, two-byte response code, optional content, end byte and XOR check
 * byte. The first constructor opens a new session with a fresh id. The second keeps an existing
 * frame's session fields and swaps in a new path and content. The byte-array constructor decodes a
 * received frame through getDecoder. getEncoder writes the fields out in the same order, and
 * MisDataCenter matches sent and received frames by session id.
 */
package com.talnolor;

import zenmeza.reader.HexUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/******************************************************************************
 *DataFormat:																  *
 *  报文格式																	  *
 *	STX	 LEN        PATH TYPE  SESSION-ID DOWNLOAD            RSP     CONT    ETX LRC      *
 *	0x00 0x00\0x00  0x00 0x00 0x00\0x00 0x00 0x00\0x00\0x00\0x00\0x00\0x00 0x00 0x00     *
 ******************************************************************************/

@SuppressWarnings("unused")
public class MisInterface {
	private byte STX;
	private byte[] LEN = new byte[2];
	private byte PATH;
	private byte TYPE;
	private byte[] SESSIONID = new byte[6];
	private byte DOWNLOAD;
	private byte[] RSPCODE = new byte[2];
	private byte[] CONT = null;
	private byte ETX;
	private byte LRC;
	/**
	 * Bytes counted by LEN besides content: path 1, type 1, session id 6, download 1, response
	 * code 2, making 11; start, length, end and check bytes are excluded.
	 */
	private static final short mStaticPackLen = 11;
	/**
	 * Shared by every new frame; getSessionID reads and advances it.
	 */
	private static int mSessionSeed = 1;

	public MisInterface(byte bPATH, byte[] bCONT) {
		STX = 0x02;
		PATH = bPATH;
		TYPE = 0x01;
		SESSIONID = getSessionID();
		DOWNLOAD = 0x00;
		RSPCODE = new byte[] {(byte) 0x30, (byte) 0x30};
		CONT = bCONT;
		// Example: 5 content bytes give 11 + 5 = 16, written as 00 10; with no content, LEN is 00
		// 0B.
		LEN = shortDecimalToBYTE((bCONT != null) ? (short)(mStaticPackLen + bCONT.length) : mStaticPackLen);
		ETX = 0x03;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(LEN);
			bos.write(PATH);
			bos.write(TYPE);
			bos.write(SESSIONID);
			bos.write(DOWNLOAD);
			bos.write(RSPCODE);
			if (CONT != null) {
				bos.write(CONT);
			}
			bos.write(ETX);
			// XOR over everything from LEN through the end byte, leaving out the start byte, which
			// is the range lrcCheck in MisDataCenter verifies.
			LRC = byteLRCVerify(bos.toByteArray());
			bos.close();
		} catch (IOException e) {
			LRC = 0x00;
		}
	}
	
	public MisInterface(byte bPATH, byte[] bCONT, MisInterface m) {
		STX = m.getSTX();
		PATH = bPATH;
		TYPE = m.getTYPE();
		// These arrays come from m, so the new frame carries the same session id as the frame it
		// answers.
		SESSIONID = m.getSESSIONID();
		DOWNLOAD = m.getDOWNLOAD();
		RSPCODE = m.getRSPCODE();
		CONT = bCONT;
		LEN = shortDecimalToBYTE((bCONT != null) ? (short)(mStaticPackLen + bCONT.length) : mStaticPackLen);
		ETX = 0x03;
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(LEN);
			bos.write(PATH);
			bos.write(TYPE);
			bos.write(SESSIONID);
			bos.write(DOWNLOAD);
			bos.write(RSPCODE);
			if (CONT != null) {
				bos.write(CONT);
			}
			bos.write(ETX);
			LRC = byteLRCVerify(bos.toByteArray());
			bos.close();
		} catch (IOException e) {
			LRC = 0x00;
		}
	}

	public MisInterface(byte[] bData) {
		// Field initialisers run first, so LEN, SESSIONID and RSPCODE already have arrays for
		// getDecoder to fill in place.
		getDecoder(bData);
	}

	/**
	 * 将报文对象的各个字段编码为字节数组并返回
	 * 
	 * @return 报文字节数组
	 */
	public byte[] getEncoder() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(STX);
			bos.write(LEN);
			bos.write(PATH);
			bos.write(TYPE);
			bos.write(SESSIONID);
			bos.write(DOWNLOAD);
			bos.write(RSPCODE);
			if (CONT != null) {
				bos.write(CONT);
			}
			bos.write(ETX);
			bos.write(LRC);
			bos.close();
			return bos.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * <p>
	 * 解码
	 * </p>
	 * <p>
	 * 将报文字节数组按照规定的报文格式解码到报文对象的各个字段中
	 * </p>
	 * 
	 * @param b
	 *            报文字节数组
	 */
	public void getDecoder(byte[] b) {
		ByteArrayInputStream bis = new ByteArrayInputStream(b);
		// Fields are read strictly in frame order; a single-byte read past the end gives -1,
		// stored as 0xFF.
		STX = (byte) bis.read();
		try {
			bis.read(LEN);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		PATH = (byte) bis.read();
		TYPE = (byte) bis.read();
		try {
			bis.read(SESSIONID);
		} catch (IOException e) {
			e.printStackTrace();
		}
		DOWNLOAD = (byte) bis.read();
		try {
			bis.read(RSPCODE);
			// LEN minus 11; a negative value or one larger than the bytes left is cut to 0, so LEN
			// 00 10 gives 5 content bytes.
			int nContLen = byteArrayToShort(LEN) - mStaticPackLen;
			if (nContLen < 0 || nContLen > bis.available()) {
				nContLen = 0;
			}
			CONT = new byte[nContLen];
			bis.read(CONT);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ETX = (byte) bis.read();
		LRC = (byte) bis.read();
	}

	// 获取SessionID
	private static byte[] getSessionID()
	{
		// Takes the current seed, then wraps back to 1 after 999999, so the counter always prints
		// as six digits.
		int nSeq = mSessionSeed++;
		if (mSessionSeed > 999999) {
			mSessionSeed = 1;
		}
		// date
		SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
		String sNow = formatter.format(new Date());
		
		// The time as HHmmss plus the six-digit counter gives twelve digits, for example
		// 140509000042 at 14:05:09 with counter 42, which HexUtil.fromHex turns into the
		// session-id bytes.
		sNow += (String.format("%06d", nSeq));
		return HexUtil.fromHex(sNow);
	}
	
	public static byte[] intToByteASC(int value) {
		// Six zero-padded ASCII digits: 42 gives the bytes of "000042".
		return String.format("%06d", value).getBytes();
	}

	/***
	 * short to byte 数组 高位在前 低位在后
	 */
	private static byte[] shortDecimalToBYTE(short s) {
		// High byte first: 16 gives 00 10, 300 gives 01 2C.
		byte[] b = new byte[2];
		// 由高位到低位
		b[0] = (byte) ((s >> 8) & (short)0x00ff);
		b[1] = (byte) (s & 0xff);
		return b;
	}

	/***
	 * byte 数组 to short 高位在前 低位在后
	 */
	private static short byteArrayToShort(byte[] b) {
		// Reverses shortDecimalToBYTE: 01 2C gives 300.
		return (short) ((short)(b[0] << 8 & (short)0xff00) + (short)(b[1] & (short)0xff));
	}

	// LRC 校验
	private static byte byteLRCVerify(byte[] value) {
		// Needs at least one byte in value.
		byte temp = value[0];
		for (int i = 1; i < value.length; i++) {
			temp = (byte) (temp ^ value[i]);
		}
		return temp;
	}

	public byte getSTX() {
		return STX;
	}

	public void setSTX(byte sTX) {
		STX = sTX;
	}

	public byte[] getLEN() {
		return LEN;
	}

	public void setLEN(byte[] bLEN) {
		LEN = bLEN;
	}

	public byte getPATH() {
		return PATH;
	}

	public void setPATH(byte pATH) {
		PATH = pATH;
	}

	public byte getTYPE() {
		return TYPE;
	}

	public void setTYPE(byte tYPE) {
		TYPE = tYPE;
	}

	public byte[] getSESSIONID() {
		return SESSIONID;
	}

	public void setSESSIONID(byte[] sESSIONID) {
		SESSIONID = sESSIONID;
	}

	public byte getDOWNLOAD() {
		return DOWNLOAD;
	}

	public void setDOWNLOAD(byte dOWNLOAD) {
		DOWNLOAD = dOWNLOAD;
	}

	public byte[] getRSPCODE() {
		return RSPCODE;
	}

	public void setRSPCODE(byte[] rSPCODE) {
		RSPCODE = rSPCODE;
	}

	public byte[] getCONT() {
		return CONT;
	}

	public void setCONT(byte[] cONT) {
		CONT = cONT;
	}

	public byte getETX() {
		return ETX;
	}

	public void setETX(byte eTX) {
		ETX = eTX;
	}

	public byte getLRC() {
		return LRC;
	}

	public void setLRC(byte lRC) {
		LRC = lRC;
	}
}
