/*
 * Drives a Bluetooth card terminal behind the MPosManager interface, turning each operation into
 * byte commands sent through AndroidDeviceApi.transCommand and mapping the reply to 0 for success
 * or a negative code for failure. Every device operation first checks isConnected, which reads two
 * static connection flags kept by the Bluetooth helper classes. Operations that return data store
 * it in the tradeRecord, terminalIdInfo and macInfo fields, and the matching getters read those
 * fields, so a do method must succeed before its getters return anything. setListener should be
 * called before SetBlueToothAddress, which reports success through the listener, and Destroy
 * unregisters the receiver that setListener registered.
 */
package com.cylalix.tymposlib.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.elrazo.ipaynow.Logger;
import com.elrazo.ipaynow.MPosManager;
import com.elrazo.ipaynow.StatusListener;
import com.cylalix.bluetooth.manage.util.BlueToothConfig;
import com.cylalix.bluetooth.manage.util.BlueToothUtil;
import com.cylalix.bluetoothsdk.util.Utils;
import com.cylalix.device.inter.AndroidDeviceApi;
import com.cylalix.tymposlib.model.CardTradeInfo;
import com.cylalix.tymposlib.model.MacInfo;
import com.cylalix.tymposlib.model.TerminalInfo;
import com.cylalix.tymposlib.utils.HexUtil;
import com.cylalix.tymposlib.utils.TlvItem;
import com.cylalix.tymposlib.utils.TlvParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

public class TYQiMPOSManager implements MPosManager {
	/**
	 * Stored by setListener and read by Destroy to unregister the receiver; it stays null until
	 * setListener runs, and in that case Destroy does nothing.
	 */
	Context context;

	/**
	 * BluetoothAdapter.getDefaultAdapter returns null on hardware without Bluetooth, which is why
	 * the adapter methods below test bluetoothAdapter for null before using it.
	 */
	public TYQiMPOSManager() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		connecting = true;
	}

	/**
	 * Removes the colons and upper-cases the address, then applies a prefix test.
	 * SetBlueToothAddress passes the result, which may be null, to the connect thread.
	 */
	private String getDevicePN(String address) {
		String addr = address.replaceAll(":", "");
		String compareAddr = addr.toUpperCase(Locale.getDefault());

		if (compareAddr.startsWith("")) {
			return "";
		}

		return null;

	}

	/**
	 * Static, so a caller can screen a scanned address without a manager instance. It normalises
	 * the address the same way as getDevicePN, so "aa:bb" and "AABB" are tested identically.
	 */
	public static boolean isTYDevice(String address) {
		String addr = address.replaceAll(":", "");
		String compareAddr = addr.toUpperCase(Locale.getDefault());

		if (compareAddr.startsWith("")) {
			return true;
		}

		return false;

	}

	/**
	 * Set true by the constructor and again by SetBlueToothAddress before each connect attempt;
	 * that method's wait loop stops as soon as it reads false.
	 */
	boolean connecting;
	/**
	 * Supplied by setListener. SetBlueToothAddress calls onStatus(101) on it after connecting, so
	 * setListener has to be called first.
	 */
	StatusListener listener;
	/**
	 * Carries all device commands in this class. transCommand sends the request, fills the
	 * caller's 300-byte buffer and returns the reply length; callers treat zero or less as no
	 * reply.
	 */
	AndroidDeviceApi deviceApi = new AndroidDeviceApi();

	/**
	 * Left-pads with '0' up to the next multiple of 12 characters. For example, "1234" has 4 % 12
	 * = 4, so 8 zeros are added to give "000000001234". A 12-character input gives offset 12 and
	 * comes back unchanged, and a 13-character input gains 11 zeros and becomes 24 characters.
	 */
	private String paddingLeft(String str) {
		int offset = str.length() % 12;
		int offsetTemp = 12;
		offset = offsetTemp - offset;
		if (offset == 12) {
			return str;
		} else {
			String rtnStr = "";
			for (int i = 0; i < offset; i++) {
				rtnStr = rtnStr + "0";
			}

			rtnStr = rtnStr + str;

			return rtnStr;
		}

	}

	/**
	 * Replaced only after getMacData succeeds. A later failed call leaves the previous value in
	 * place, so getMac can still return an earlier MAC.
	 */
	private MacInfo macInfo;

	@Override
	public String getMac() {
		if (macInfo != null) {
			return macInfo.getMac();
		} else {
			return null;
		}

	}

	/**
	 * Sends hex data to the device and keeps the returned MAC for getMac. It returns -72 for blank
	 * input, -1 when not connected, -71 when there is no reply, -73 for a bad status, -74 on an
	 * exception, and 0 on success.
	 */
	@Override
	public int getMacData(String data) {
		if (data == null || data.trim().length() == 0) {
			Logger.e("计算MAC失败:传入的数据长度有误");
			return -72;
		}
		// 如果长度为奇数，则数据域加上一个'0'
		if (data.length() % 2 == 1) {
			data = data + "0";
		}

		byte[] macData = HexUtil.hexToBytes(data);
		byte[] macCommand;
		// Payloads under 256 bytes use the short prefix. Longer ones use a seven-byte prefix that
		// ends with the length as a high byte and a low byte; for example, 300 bytes gives 300 /
		// 256 = 1 and 300 % 256 = 44.
		if (macData.length < 256) {
			macCommand = new byte[] {};
		} else {
			macCommand = new byte[] {
					(byte) 240,
					(byte) 238,
					0,
					0,
					0,
					(byte) (macData.length / 256),
					(byte) (macData.length % 256)
					};
		}
		// Frames the request as the prefix followed by the data, so the length header reaches the
		// device ahead of the payload.
		byte[] transData = new byte[macCommand.length + macData.length];
		System.arraycopy(macCommand, 0, transData, 0, macCommand.length);
		System.arraycopy(macData, 0, transData, macCommand.length,
				macData.length);
		try {

			// The connection is checked only after the input is validated, so blank input reports
			// -72 even when no device is connected.
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}

			byte[] outBuf = new byte[300];
			int nrOfByte = deviceApi.transCommand(transData, transData.length,
					outBuf, 3000L);
			if (nrOfByte > 0) {
				byte[] data1 = new byte[nrOfByte];
				System.arraycopy(outBuf, 0, data1, 0, nrOfByte);
				// The reply must end in the status bytes 0x90 0x00. A one-byte reply makes the
				// index length-2 negative, and the resulting exception is caught and returns -74.
				if (data1[data1.length - 2] == (byte) 0x90
						&& data1[data1.length - 1] == (byte) 0x00) {
					Logger.d("");
					macInfo = new MacInfo();
					// The MAC is the reply without its two status bytes, stored as upper-case hex.
					byte[] mac = Arrays.copyOfRange(data1, 0, data1.length - 2);
					macInfo.setMac(HexUtil.bytesToHex(mac).toUpperCase());
					return 0;
				} else {
					Logger.d("");
					return -73;
				}
			} else {
				Logger.d("指令交互超时");
				return -71;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -74;
		}
	}

	/**
	 * Joins track 2 and track 3 from the last trade, skipping null or empty parts. It returns ""
	 * when both are empty and null when no trade was recorded.
	 */
	@Override
	public String getTradeResultCardInfo() {
		StringBuffer buffer = new StringBuffer();
		if (tradeRecord != null) {
			String track2 = tradeRecord.getTrack2();
			String track3 = tradeRecord.getTrack3();
			if (track2 != null && track2.length() != 0) {
				buffer.append(track2);
			}

			if (track3 != null && track3.length() != 0) {
				buffer.append(track3);
			}

			return buffer.toString();
		}

		return null;
	}

	@Override
	public String getTradeResultCardNum() {
		if (tradeRecord != null) {
			return tradeRecord.getCardNumber();
		} else {
			return null;
		}

	}

	/**
	 * Returns the PIN block text stored by requestPIN during doTradeUnit, not a clear PIN.
	 */
	@Override
	public String getTradeResultCardPwd() {
		if (tradeRecord != null) {
			return tradeRecord.getPin();
		}
		return null;
	}

	/**
	 * Set only at the end of a successful card read in doTradeUnit and cleared when doTradeUnit
	 * starts. All getTradeResult*, getSequenceNum and getPBOCTradeMessage read from it.
	 */
	private CardTradeInfo tradeRecord;

	/**
	 * Runs two commands in sequence. The first reply yields the TID and the second yields the PSAM
	 * ID. It returns -21 when either command gets no reply, -22 or -23 for a bad status on the
	 * first or second reply, and -24 on any exception.
	 */
	@Override
	public int doGetTerminalID() {

		// Cleared first so that getTerminalIDTid and getTerminalIDPid return null after a failed
		// attempt instead of stale values.
		terminalIdInfo = null;
		try {

			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}

			byte[] terminalCommand = new byte[] {};

			byte[] outBuf = new byte[300];
			int nrOfByte = deviceApi.transCommand(terminalCommand,
					terminalCommand.length, outBuf, 3000L);
			if (nrOfByte > 0) {
				byte[] data2 = new byte[nrOfByte];
				System.arraycopy(outBuf, 0, data2, 0, nrOfByte);
				if (data2[data2.length - 2] == (byte) 0x90
						&& data2[data2.length - 1] == (byte) 0x00) {
					// Hex of the reply with the two status bytes excluded.
					String recvMsg = Utils.bytesToHexString(data2, data2.length-2);

					// 解析具体得到的内容
					TlvParser explainer = new TlvParser(new String[] { "06" });
					// The value of the first parsed item becomes the TID. If the parser returns an
					// empty array, reading result[0] throws, and the catch returns -24.
					TlvItem[] result = explainer
							.parse(HexUtil.hexToBytes(recvMsg));
					String TID = Utils.bytesToHexString(result[0].getValue(),
							result[0].getValue().length);
					Logger.d(TID + "");

					// Sent only after the first reply passes. The whole data part of this reply,
					// without its status bytes, is taken as the PSAM ID with no TLV parsing.
					byte[] psamIDCommand = new byte[] {};

					byte[] psamIDOutBuf = new byte[300];
					int psamNrOfByte = deviceApi.transCommand(psamIDCommand,
							psamIDCommand.length, psamIDOutBuf, 3000L);
					if (psamNrOfByte > 0) {
						byte[] psamData2 = new byte[psamNrOfByte];
						System.arraycopy(psamIDOutBuf, 0, psamData2, 0,
								psamNrOfByte);
						if (psamData2[psamData2.length - 2] == (byte) 0x90
								&& psamData2[psamData2.length - 1] == (byte) 0x00) {
							
							String psamIDStr = Utils.bytesToHexString(psamData2, psamData2.length-2);

							Logger.d("PSAMID:" + psamIDStr);
							// Built only when both replies pass, so the two getters always see a
							// TID and PSAM ID from the same attempt.
							terminalIdInfo = new TerminalInfo();
							terminalIdInfo.setTid(TID);
							terminalIdInfo.setPid(psamIDStr);
							return 0;
						} else {

							Logger.d("");
							return -23;
						}
					} else {
						Logger.d("");
						return -21;
					}

				} else {

					Logger.d("");
					return -22;
				}
			} else {
				Logger.d("");
				return -21;
			}
		} catch (Exception e) {
			Logger.e("error occurs trying to involke getDeviceID");
			return -24;
		}

	}

	@Override
	public String getTerminalIDTid() {
		if (terminalIdInfo != null) {
			return terminalIdInfo.getTid();
		} else {
			return null;
		}

	}

	@Override
	public String getTerminalIDPid() {
		if (terminalIdInfo != null) {
			return terminalIdInfo.getPid();
		} else {
			return null;
		}

	}

	private TerminalInfo terminalIdInfo;

	/**
	 * Sends one card-read command carrying the amount, the time, a flag and keySN, then parses the
	 * card data from the reply, asks for a PIN and stores everything in tradeRecord. On success it
	 * sends stopTransaction and returns 0. The early error returns skip stopTransaction.
	 */
	@Override
	public int doTradeUnit(String amount, int timeout, String descr,
			String extra, int keySN) {
		Logger.d("开始checkCard");
		// Cleared up front so that a failed read leaves every trade getter returning null.
		tradeRecord = null;
		String amountStr = amount;
		// A null amount is sent as zero. The body[12] flag below still records that the amount was
		// absent.
		if (amountStr == null) {
			amountStr = "0";
		}
		amountStr = String.valueOf(amountStr);
		// After padding, the 12 digits become the 6 money bytes copied into body[0..5]; for
		// example, "100" becomes "000000000100".
		amountStr = paddingLeft(amountStr);
		byte[] money = HexUtil.hexToBytes(amountStr);

		String currentTime = new SimpleDateFormat("").format(new Date());
		// The formatted time is parsed as hex digits, and the first six resulting bytes fill
		// body[6..11].
		byte[] time = HexUtil.hexToBytes(currentTime);
		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}
			byte[] head = new byte[] {};

			byte[] body = new byte[14];

			System.arraycopy(money, 0, body, 0, 6);
			System.arraycopy(time, 0, body, 6, 6);

			if (amount == null) {
				body[12] = (byte) 0x31;
			} else {
				body[12] = (byte) 0x00;
			}

			// The cast keeps only the low 8 bits, so keySN 257 is sent as 1.
			body[13] = (byte) keySN;

			// 19 bytes: a 5-byte header followed by the 14-byte body.
			byte[] postBuffer = new byte[19];

			System.arraycopy(head, 0, postBuffer, 0, 5);
			System.arraycopy(body, 0, postBuffer, 5, 14);

			byte[] outBuf = new byte[300];
			int nrOfByte = deviceApi.transCommand(postBuffer,
					postBuffer.length, outBuf, 3000L);
			if (nrOfByte > 0) {
				byte[] tempData = new byte[nrOfByte];
				System.arraycopy(outBuf, 0, tempData, 0, nrOfByte);

				byte[] recvHex = tempData;

				Hashtable commandMap = new Hashtable();
				// The status word decides the outcome. 0x90 0x00 continues parsing; 0x80 0x27
				// returns -43; 0x80 0x04 returns -44 (logged as a card-number confirmation
				// timeout); 0x80 0x05 returns -45 (logged as the user cancelling the swipe);
				// anything else returns -47.
				if (recvHex[recvHex.length - 2] == (byte) 0x90
						&& recvHex[recvHex.length - 1] == (byte) 0x00) {

				} else if (recvHex[recvHex.length - 2] == (byte) 0x80
						&& recvHex[recvHex.length - 1] == (byte) 0x27) {
					Logger.d("");
					return -43;
				} else if (recvHex[recvHex.length - 2] == (byte) 0x80
						&& recvHex[recvHex.length - 1] == (byte) 0x04) {
					Logger.d("确认卡号超时");
					return -44;
				} else if (recvHex[recvHex.length - 2] == (byte) 0x80
						&& recvHex[recvHex.length - 1] == (byte) 0x05) {
					Logger.d("用户取消了刷卡操作");
					return -45;
				} else {
					Logger.d("");
					return -47;
				}

				// The payload drops the leading card-type byte and the two status bytes. For
				// example, a 40-byte reply yields the 37 bytes from index 1 to index 37.
				int cardTypeDataLength = recvHex.length - 3;
				byte[] tempData2 = new byte[cardTypeDataLength];
				System.arraycopy(recvHex, 1, tempData2, 0,
						cardTypeDataLength);
				String cardNumber, serviceCode, expiryDate, encTrack2Ex, encTrack3Ex;
				cardNumber = "";
				serviceCode = "";
				expiryDate = "";
				encTrack2Ex = "";
				encTrack3Ex = "";

				String pin;

				// The first reply byte chooses the layout. 0x00 is parsed against tags 0x01 to
				// 0x0A, and any other value is parsed against tags 0x01 to 0x0C.
				if (recvHex[0] == (byte) 0x00) {

					TlvParser explainer = new TlvParser(new byte[] {

							(byte) 0x01, (byte) 0x02, (byte) 0x03,
							(byte) 0x04, (byte) 0x05, (byte) 0x06,
							(byte) 0x07, (byte) 0x08, (byte) 0x09,
							(byte) 0x0A });
					TlvItem[] result = explainer.parse(tempData2);

					// At least four items are required. With more than five items, neither branch
					// below matches and every field stays an empty string.
					if (result == null || result.length < 4) {
						Logger.d("checkCard返回信息不全！");
						return -12;
					}
					// Five items map, in order, to card number, track 2, track 3, expiry date and
					// service code. The two track values are upper-cased.
					if (result.length == 5) {
						if ((result[0].getValue() != null)
								&& (result[0].getValue().length > 0)) {
							cardNumber = Utils.bytesToHexString(
									result[0].getValue(), result[0]
											.getValue().length);
							Logger.d("checkCard cardNumber length:"
									+ cardNumber.length());
						} else {
							cardNumber = "";
						}

						if ((result[1].getValue() != null)
								&& (result[1].getValue().length > 0)) {
							encTrack2Ex = Utils
									.bytesToHexString(
											result[1].getValue(), result[1]
													.getValue().length)
									.toUpperCase();

							Logger.d("checkCard encTrack2Ex length:"
									+ encTrack2Ex.length());
						} else {
							encTrack2Ex = "";
						}

						if ((result[2].getValue() != null)
								&& (result[2].getValue().length > 0)) {
							encTrack3Ex = Utils
									.bytesToHexString(
											result[2].getValue(), result[2]
													.getValue().length)
									.toUpperCase();

							Logger.d("checkCard encTrack3Ex length:"
									+ encTrack3Ex.length());
						} else {
							encTrack3Ex = "";
						}

						if ((result[3].getValue() != null)
								&& (result[3].getValue().length > 0)) {
							expiryDate = Utils.bytesToHexString(
									result[3].getValue(), result[3]
											.getValue().length);
							Logger.d("checkCard expiryDate length:"
									+ expiryDate.length());
						} else {
							expiryDate = "";
						}

						if ((result[4].getValue() != null)
								&& (result[4].getValue().length > 0)) {
							serviceCode = Utils.bytesToHexString(
									result[4].getValue(), result[4]
											.getValue().length);
							Logger.d("checkCard serviceCode length:"
									+ serviceCode.length());
						} else {
							serviceCode = "";
						}

					} else if (result.length == 4) {
						if ((result[0].getValue() != null)
								&& (result[0].getValue().length > 0)) {
							cardNumber = Utils.bytesToHexString(
									result[0].getValue(), result[0]
											.getValue().length);
							Logger.d("checkCard cardNumber length:"
									+ cardNumber.length());
						} else {
							cardNumber = "";
						}

						if ((result[1].getValue() != null)
								&& (result[1].getValue().length > 0)) {
							encTrack2Ex = Utils
									.bytesToHexString(
											result[1].getValue(), result[1]
													.getValue().length)
									.toUpperCase();

							Logger.d("checkCard encTrack2Ex length:"
									+ encTrack2Ex.length());
						} else {
							encTrack2Ex = "";
						}

						if ((result[2].getValue() != null)
								&& (result[2].getValue().length > 0)) {
							expiryDate = Utils.bytesToHexString(
									result[2].getValue(), result[2]
											.getValue().length);
							Logger.d("checkCard expiryDate length:"
									+ expiryDate.length());
						} else {
							expiryDate = "";
						}

						if ((result[3].getValue() != null)
								&& (result[3].getValue().length > 0)) {
							serviceCode = Utils.bytesToHexString(
									result[3].getValue(), result[3]
											.getValue().length);
							Logger.d("checkCard serviceCode length:"
									+ serviceCode.length());
						} else {
							serviceCode = "";
						}

					}
					int indexOfF = cardNumber.toLowerCase().indexOf("");
					if (indexOfF > 0) {
						cardNumber = cardNumber.substring(0,
								cardNumber.length() - 1);
					}

					// The PIN is requested only after the card data is parsed. A null PIN returns
					// -48 before tradeRecord is built, so the card data is discarded.
					pin = requestPIN(0);
					if (pin == null) {
						return -48;
					}
					tradeRecord = new CardTradeInfo();
					tradeRecord.setCardNumber(cardNumber);
					tradeRecord.setTrack2(encTrack2Ex);
					tradeRecord.setTrack3(encTrack3Ex);
					tradeRecord.setExpiryDate(expiryDate);
					tradeRecord.setServiceCode(serviceCode);
					tradeRecord.setPin(pin);
					// This layout carries no IC data, so a fixed run of 24 'F' characters is
					// stored in its place.
					tradeRecord.setIcData("FFFFFFFFFFFFFFFFFFFFFFFF");
					commandMap.put("cardNumber", cardNumber);
					commandMap.put("expiryDate", expiryDate);
					commandMap.put("serviceCode", serviceCode);
					commandMap.put("", encTrack2Ex);
					commandMap.put("", encTrack3Ex);
					commandMap.put("", pin);
					commandMap.put("icData", "FFFFFFFFFFFFFFFFFFFFFFFF");
				} else {
					// For the non-zero card type, the items are read by position: sequence number,
					// card number, IC data, track 2, and an optional expiry date at index 4.
					Hashtable table = new Hashtable();
					TlvParser explainer = new TlvParser(new byte[] {

							(byte) 0x01, (byte) 0x02, (byte) 0x03,
							(byte) 0x04, (byte) 0x05, (byte) 0x06,
							(byte) 0x07, (byte) 0x08, (byte) 0x09,
							(byte) 0x0a, (byte) 0x0b, (byte) 0x0c });
					TlvItem[] result = explainer.parse(tempData2);
					// This layout returns -46, not the -12 used by the 0x00 layout, when fewer
					// than four items are parsed.
					if (result == null || result.length < 4) {
						Logger.d("checkCard ic返回信息不全！");
						return -46;
					}
					String cardNumber1, encTrack2Ex1, icData, cardSeqNum, expiryDate1;
					cardSeqNum = "";
					cardNumber1 = "";
					icData = "";
					encTrack2Ex1 = "";
					expiryDate1 = "";
					String pin1;
					if (result.length >= 4) {
						if ((result[0].getValue() != null)
								&& (result[0].getValue().length > 0)) {
							cardSeqNum = Utils.bytesToHexString(result[0]
									.getValue(), result[0].getValue().length);
							// The sequence number gets a leading '0'; for example, hex "01"
							// becomes "001".
							cardSeqNum = "0" + cardSeqNum;

							Logger.d("checkCard ic cardSeqNum:"
									+ cardSeqNum);
						} else {
							cardSeqNum = "";
						}

						if ((result[1].getValue() != null)
								&& (result[1].getValue().length > 0)) {
							cardNumber1 = Utils.bytesToHexString(result[1]
									.getValue(), result[1].getValue().length);

							Logger.d("checkCard ic cardNumber length:"
									+ cardNumber1.length());
							int indexOfF = cardNumber1.indexOf("");
							if (indexOfF > 0) {

								cardNumber1 = cardNumber1.substring(0,
										cardNumber1.length() - 1);
							}

						} else {
							cardNumber1 = "";
						}

						if ((result[2].getValue() != null)
								&& (result[2].getValue().length > 0)) {
							icData = Utils.bytesToHexString(result[2].getValue(),
									result[2].getValue().length).toUpperCase();
							Logger.d("checkCard ic icData length:" + icData.length());
						} else {
							icData = "";
						}

						if ((result[3].getValue() != null)
								&& (result[3].getValue().length > 0)) {
							encTrack2Ex1 = Utils.bytesToHexString(
									result[3].getValue(),
									result[3].getValue().length)
									.toUpperCase();
							Logger.d("checkCard ic encTrack2Ex length:"
									+ encTrack2Ex1.length());
						} else {
							encTrack2Ex1 = "";
						}

						// The expiry date is optional here. Its length guard prevents an index
						// error when exactly four items were parsed.
						if (result.length > 4 && (result[4].getValue() != null)
								&& (result[4].getValue().length > 0)) {
							expiryDate1 = Utils.bytesToHexString(
									result[4].getValue(),
									result[4].getValue().length);

							Logger.d("checkCard ic expiryDate length:"
									+ expiryDate1.length());
						} else {
							expiryDate1 = "";
						}

					}

					// Same PIN step as the 0x00 layout. Track 3 and the service code are never set
					// on this path.
					pin1 = requestPIN(0);
					if (pin1 == null) {
						return -48;
					}

					tradeRecord = new CardTradeInfo();
					tradeRecord.setCardNumber(cardNumber1);
					tradeRecord.setCardSeqNum(cardSeqNum);
					tradeRecord.setIcData(icData);
					tradeRecord.setTrack2(encTrack2Ex1);
					tradeRecord.setPin(pin1);
					tradeRecord.setExpiryDate(expiryDate1);
					table.put("cardSeqNum", cardSeqNum);
					table.put("cardNumber", cardNumber1);
					table.put("icData", icData);
					table.put("", encTrack2Ex1);
					table.put("", pin1);
					table.put("expiryDate", expiryDate1);
				}
			} else if (nrOfByte == -3) {
				Logger.e("指令交互超时");
				return -41;
			} else {
				Logger.e("" + nrOfByte);
				return -42;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("error occurs trying to involke checkCard.");
			return -48;
		}

		// Reached only after a successful read. Its result is only logged, so a failure here does
		// not change the return value of 0.
		stopTransaction();
		return 0;
	}

	/**
	 * The card sequence number is set only by the non-zero card-type branch of doTradeUnit.
	 */
	@Override
	public String getSequenceNum() {
		if (tradeRecord != null) {
			return tradeRecord.getCardSeqNum();
		} else {
			return null;
		}

	}

	@Override
	public String getPBOCTradeMessage() {
		if (tradeRecord != null) {
			return tradeRecord.getIcData();
		} else {
			return null;
		}

	}

	/**
	 * Splits the key into a PIN key and a MAC key and writes each with its own 25-byte command: a
	 * 5-byte header followed by 20 key bytes. It returns -32 for short input, -31 when there is no
	 * reply, -34 or -35 for a bad status on the PIN-key or MAC-key write, -36 on an exception, and
	 * 0 on success.
	 */
	@Override
	public int doSignIn(String key) {
		if (key == null || key.length() < 80) {
			Logger.e("更新工作密钥失败:传入的数据长度有误");
			return -32;
		}

		// The first 40 hex characters (20 bytes) are the PIN key, and the rest is the MAC key.
		// With a 90-character key, the MAC part is 50 characters, but only its first 20 bytes are
		// copied.
		String pinKey = key.substring(0, 40).trim();
		String macKey = key.substring(40, key.length()).trim();

		byte[] pinKeyCommand = new byte[25];
		byte[] macKeyCommand = new byte[25];
		boolean dataOK1;
		boolean dataOK2;
		// A key part that is blank or has an odd length is skipped and never sent. If the other
		// part is written successfully, the method still returns 0.
		if (pinKey != null && pinKey.trim().length() > 0
				&& pinKey.length() % 2 == 0) {
			dataOK1 = true;
			byte[] head = new byte[] {};
			System.arraycopy(head, 0, pinKeyCommand, 0, 5);
			byte[] content = HexUtil.hexToBytes(pinKey);

			System.arraycopy(content, 0, pinKeyCommand, 5, 20);
		} else {
			dataOK1 = false;
		}

		if (macKey != null && macKey.length() > 0 && macKey.length() % 2 == 0) {
			dataOK2 = true;
			byte[] head = new byte[] {};
			System.arraycopy(head, 0, macKeyCommand, 0, 5);
			byte[] content = HexUtil.hexToBytes(macKey);
			System.arraycopy(content, 0, macKeyCommand, 5, 20);
		} else {
			dataOK2 = false;
		}

		try {

			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}
			// The PIN key is written before the MAC key, and a failed PIN-key write returns before
			// the MAC key is sent.
			if (dataOK1) {
				byte[] outBuf = new byte[300];
				int nrOfByte = deviceApi.transCommand(pinKeyCommand,
						pinKeyCommand.length, outBuf, 3000L);

				if (nrOfByte > 0) {

					byte[] data1 = new byte[nrOfByte];
					System.arraycopy(outBuf, 0, data1, 0, nrOfByte);

					if (data1[data1.length - 2] == (byte) 0x90
							&& data1[data1.length - 1] == (byte) 0x00) {
						Logger.d("");
					} else {
						Logger.d("");
						return -34;
					}
				} else {
					Logger.d("指令交互超时");
					return -31;
				}
			}
			if (dataOK2) {
				byte[] outBuf = new byte[300];
				int nrOfByte = deviceApi.transCommand(macKeyCommand,
						macKeyCommand.length, outBuf, 3000L);

				if (nrOfByte > 0) {
					byte[] data1 = new byte[nrOfByte];
					System.arraycopy(outBuf, 0, data1, 0, nrOfByte);

					if (data1[data1.length - 2] == (byte) 0x90
							&& data1[data1.length - 1] == (byte) 0x00) {
						Logger.d("");
					} else {

						Logger.d("");
						return -35;
					}
				} else {
					Logger.d("指令交互超时");
					return -31;
				}
			}
			Logger.d("工作密钥更新成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("error occurs trying to involke getDeviceID");
			return -36;
		}

	}

	/**
	 * Writes a 16-byte key (the first 32 hex characters) after a 5-byte header. It returns -52 for
	 * bad input, -51 when there is no reply, -53 for a bad status, -54 on an exception, and 0 on
	 * success.
	 */
	@Override
	public int doTransferKey(String tranPKKey) {
		if (tranPKKey == null || tranPKKey.length() < 32) {
			Logger.e("写传输密钥失败:传入的数据长度有误");
			return -52;
		}
		boolean dataOK;
		byte[] tranPKCommand = new byte[21];
		// Input that is all spaces or has an odd length sets dataOK false; after the connection
		// check, that is reported as -52.
		if (tranPKKey.trim().length() > 0 && tranPKKey.length() % 2 == 0) {
			dataOK = true;
			byte[] head = new byte[] {};
			System.arraycopy(head, 0, tranPKCommand, 0, 5);
			byte[] content = HexUtil.hexToBytes(tranPKKey);
			System.arraycopy(content, 0, tranPKCommand, 5, 16);
		} else {
			dataOK = false;
		}

		try {

			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}

			if (dataOK) {
				byte[] outBuf = new byte[300];
				int nrOfByte = deviceApi.transCommand(tranPKCommand,
						tranPKCommand.length, outBuf, 3000L);

				if (nrOfByte > 0) {
					byte[] data1 = new byte[nrOfByte];
					System.arraycopy(outBuf, 0, data1, 0, nrOfByte);

					if (data1[data1.length - 2] == (byte) 0x90
							&& data1[data1.length - 1] == (byte) 0x00) {
						Logger.d("写入传输密钥成功");
					} else {
						Logger.d("");
						return -53;
					}

				} else {
					Logger.d("指令交互超时");
					return -51;
				}
			} else {
				Logger.e("写传输密钥失败:传入的数据有误");
				return -52;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("error occurs trying to involke getDeviceID");
			return -54;
		}
		return 0;
	}

	/**
	 * Returns 0 at once; the timeout is not used and the device is not contacted.
	 */
	@Override
	public int waitUser(int timeout) {
		return 0;
	}

	/**
	 * Writes the master key together with its check value in one 25-byte command. It returns -62
	 * for bad input, -61 when there is no reply, -63 for a bad status, -64 on an exception, and 0
	 * on success.
	 */
	@Override
	public int doWriteKey(String tmkKey, String tmkCheckValue) {
		if (tmkKey == null || tmkCheckValue == null || tmkKey.length() < 32
				|| tmkCheckValue.length() < 8) {
			Logger.e("更新主密钥失败:传入的数据长度有误");
			return -62;
		}
		boolean dataOK;
		byte[] tmkCommand = new byte[25];
		if (tmkKey.trim().length() > 0 && tmkKey.length() % 2 == 0
				&& tmkCheckValue.trim().length() > 0
				&& tmkCheckValue.length() % 2 == 0) {
			dataOK = true;
			byte[] head = new byte[] {};
			System.arraycopy(head, 0, tmkCommand, 0, 5);
			// 32 key characters plus 8 check characters make 40 hex characters, which fill the 20
			// bytes copied after the header.
			byte[] content = HexUtil.hexToBytes(tmkKey + tmkCheckValue);
			System.arraycopy(content, 0, tmkCommand, 5, 20);
		} else {
			dataOK = false;
		}

		try {

			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return -1;
			}

			if (dataOK) {
				byte[] outBuf = new byte[300];
				int nrOfByte = deviceApi.transCommand(tmkCommand,
						tmkCommand.length, outBuf, 3000L);

				if (nrOfByte > 0) {
					byte[] data1 = new byte[nrOfByte];
					System.arraycopy(outBuf, 0, data1, 0, nrOfByte);

					if (data1[data1.length - 2] == (byte) 0x90
							&& data1[data1.length - 1] == (byte) 0x00) {
						Logger.d("更新主密钥成功");
					} else {
						Logger.d("更新主密钥失败");
						return -63;
					}

				} else {
					Logger.d("指令交互超时");
					return -61;
				}
			} else {
				Logger.e("更新主密钥失败:传入的数据有误");
				return -62;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("error occurs trying to involke getDeviceID");
			return -64;
		}

		return 0;
	}

	/**
	 * Returns -100 without contacting the device.
	 */
	@Override
	public int doPrint(String[] data) {
		return -100;
	}

	/**
	 * Returns true immediately if Bluetooth is already on. Otherwise it requests enabling and
	 * polls the adapter state every 20 ms for up to 8 seconds, returning false if STATE_ON is not
	 * reached in that time.
	 */
	@Override
	public boolean OpenBT() {
		if (isBTEnabled()) {
			return true;
		}
		if (bluetoothAdapter == null)
			return false;
		bluetoothAdapter.enable();
		long start = SystemClock.elapsedRealtime();
		while (true) {
			long end = SystemClock.elapsedRealtime();
			long diff = end - start;
			if (diff >= 8000l)
				break;
			if (bluetoothAdapter.getState() == bluetoothAdapter.STATE_ON) {
				Logger.d("打开蓝牙耗时:" + diff + "");
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Requests disabling and then polls every 10 ms for up to 8 seconds until the state is
	 * STATE_OFF. Unlike OpenBT, it does not return early when Bluetooth is already off.
	 */
	@Override
	public boolean closeBT() {
		if (bluetoothAdapter == null)
			return false;
		bluetoothAdapter.disable();
		long start = SystemClock.elapsedRealtime();
		while (true) {
			long end = SystemClock.elapsedRealtime();
			long diff = end - start;
			if (diff >= 8000l)
				break;
			if (bluetoothAdapter.getState() == bluetoothAdapter.STATE_OFF) {
				Logger.d("断开蓝牙耗时:" + diff + "");
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	@Override
	public boolean isBTEnabled() {
		if (bluetoothAdapter == null)
			return false;
		return bluetoothAdapter.isEnabled();
	}

	/**
	 * Devices found by the scan arrive as ACTION_FOUND broadcasts, which setListener registers to
	 * receive.
	 */
	@Override
	public boolean startBTDiscovery() {

		if (bluetoothAdapter != null) {
			return bluetoothAdapter.startDiscovery();
		}
		return false;
	}

	@Override
	public boolean cancelBTDiscovery() {
		if (bluetoothAdapter != null) {
			return bluetoothAdapter.cancelDiscovery();
		}
		return false;
	}

	/**
	 * Returns true without starting a bond.
	 */
	@Override
	public boolean createBond(String btAddr) {
		return true;
	}

	/**
	 * Removes the bond with a device and waits up to 3 seconds for the bond state to reach
	 * BOND_NONE. It returns true if the device was not bonded or the bond is cleared in time, and
	 * false on a null adapter, a null device, a reflection error or a timeout.
	 */
	@Override
	public boolean removeBonded(String btAddr) {
		if (bluetoothAdapter != null) {
			BluetoothDevice remoteDevice = bluetoothAdapter
					.getRemoteDevice(btAddr);
			if (remoteDevice == null) {
				Logger.d("");
				return false;
			}
			if (remoteDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
				return true;
			}
			try {
				// removeBond is looked up by reflection because BluetoothDevice does not expose it
				// as a public method.
				Method method = BluetoothDevice.class
						.getMethod("removeBond");

				method.invoke(remoteDevice);

				long start = SystemClock.elapsedRealtime();
				while (true) {
					long end = SystemClock.elapsedRealtime();
					long diff = end - start;
					if (diff >= 3000l)
						break;
					if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
						Logger.d("清除配对耗时:" + diff + "");
						return true;
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private BluetoothAdapter bluetoothAdapter;

	/**
	 * Starts a TYQiMPOSConnectThread and blocks the caller, polling every 10 ms for up to 30
	 * seconds until isConnected is true. It then reports status 101 to the listener and returns
	 * true. It returns false early if connecting turns false, and also on a timeout or an
	 * exception.
	 */
	@Override
	public boolean SetBlueToothAddress(String blueToothAddress) {
		try {
			connecting = true;
			if (deviceApi == null) {
				Logger.e("");
				return false;
			}
			if (blueToothAddress == null || blueToothAddress.length() == 0) {
				Logger.e("传入的参数设备MAC不正确");
				return false;
			}
			// Uses BluetoothAdapter.getDefaultAdapter directly instead of the bluetoothAdapter
			// field, so the lookup does not depend on what the constructor stored.
			BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(blueToothAddress);

			if (remoteDevice == null) {
				Logger.d("无法找到MAC对应的设备");
				return false;
			}
			Logger.d("" + blueToothAddress);
			String devicePN = getDevicePN(blueToothAddress);
			Logger.d("" + devicePN);
			// The thread gets this manager, the value from getDevicePN and the address; the loop
			// below only observes the result through isConnected and the connecting flag.
			new TYQiMPOSConnectThread(this, devicePN, blueToothAddress)
					.start();
			long start = SystemClock.elapsedRealtime();
			while (true) {
				if (!connecting)
					break;
				long now = SystemClock.elapsedRealtime();
				long diff = now - start;
				if (diff > 30000l)
					break;
				if (isConnected()) {
					listener.onStatus(101);
					return true;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("");
		}
		return false;
	}

	@Override
	public void Close() {
		// With no connection it only logs and returns, so calling Close twice is harmless.
		if (!isConnected()) {
			Logger.e("无设备连接，无需要断开！");
			return;
		}
		try {
			deviceApi.disConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any exception is swallowed, including the IllegalArgumentException that Android throws when
	 * a receiver that is not registered is unregistered.
	 */
	@Override
	public void Destroy() {

		try {
			if (context != null) {
				// 接收器注册在 ApplicationContext 上，需从同一 Context 注销
				context.getApplicationContext().unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null, not an empty list, when there is no adapter or no bonded device, so callers
	 * must check for null.
	 */
	@Override
	public ArrayList getBTBondedDevices() {
		if (bluetoothAdapter != null) {
			ArrayList list = new ArrayList();
			Set<BluetoothDevice> devs = bluetoothAdapter.getBondedDevices();
			if (devs != null && devs.size() > 0) {
				for (BluetoothDevice dev : devs) {
					list.add(dev);
				}
				return list;
			}
		}
		return null;
	}

	@Override
	public boolean isConnected() {
		// Both static flags must be true: the general Bluetooth connection state and the ACL-level
		// state.
		return (BlueToothConfig.BT_CONN_STATE && BlueToothUtil.ACL_BT_CONN_STATE);
	}

	/**
	 * Returns true whenever at least one bonded device existed, even if some of the removeBonded
	 * calls fail.
	 */
	@Override
	public boolean removeAllBonded() {

		try {
			if (bluetoothAdapter != null) {

				Set<BluetoothDevice> bondedDevices = bluetoothAdapter
						.getBondedDevices();
				if (bondedDevices != null && bondedDevices.size() > 0) {

					for (BluetoothDevice dev : bondedDevices) {
						removeBonded(dev.getAddress());
					}

					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean isBTDiscovering() {
		if (bluetoothAdapter != null) {
			return bluetoothAdapter.isDiscovering();
		}
		return false;
	}

	private StatusReceiver receiver;

	/**
	 * Registers on the application context for device-found and ACL-disconnect broadcasts. Destroy
	 * unregisters the receiver from that same context.
	 */
	@Override
	public boolean setListener(Context paramContext, StatusListener listener) {

		context = paramContext;
		this.listener = listener;
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction(BluetoothDevice.ACTION_FOUND);
		inFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		receiver = new StatusReceiver(this);
		context.getApplicationContext().registerReceiver(receiver,
				inFilter);

		return true;

	}

	/**
	 * Sends the end-of-transaction command on a best-effort basis. Every outcome, including
	 * errors, is only logged and never reported to the caller.
	 */
	private void stopTransaction() {
		try {

			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return;
			}

			byte[] stopCommand = new byte[] {};
			byte[] outBuf = new byte[300];
			int nrOfByte = deviceApi.transCommand(stopCommand,
					stopCommand.length, outBuf, 3000L);
			if (nrOfByte > 0) {
				byte[] data2 = new byte[nrOfByte];
				System.arraycopy(outBuf, 0, data2, 0, nrOfByte);
				if (data2[data2.length - 2] == (byte) 0x90
						&& data2[data2.length - 1] == (byte) 0x00) {
					Logger.d("交易结束指令执行成功");
				} else {

					Logger.d("");
				}

			} else {
				Logger.d("");
			}

		} catch (Exception e) {
			Logger.e("error occurs trying to involke checkDevice");
		}

	}

	/**
	 * Asks the device for a PIN. Only the mode values 0 and 1 are accepted and written into
	 * command byte 2. It returns the PIN block as upper-case hex, or null on any failure, and
	 * doTradeUnit turns that null into -48.
	 */
	private String requestPIN(int timeOutMilliseconds) {
		String pin = "";
		byte[] pinCommand = new byte[] {};
		if (timeOutMilliseconds == 0) {
			pinCommand[2] = (byte) 0x00;
		} else if (timeOutMilliseconds == 1) {
			pinCommand[2] = (byte) 0x01;
		} else {
			Logger.e("pin mode error.");
			return null;
		}
		try {

			if (!isConnected()) {
				Logger.e("当前无设备连接");
				return null;
			}

			byte[] outBuf = new byte[300];
			int nrOfByte = deviceApi.transCommand(pinCommand,
					pinCommand.length, outBuf, 3000L);
			if (nrOfByte > 0) {
				byte[] data1 = new byte[nrOfByte];
				System.arraycopy(outBuf, 0, data1, 0, nrOfByte);

				// The status words 0x80 0x27, 0x80 0x04 and 0x80 0x05 are logged as a PIN entry
				// timeout, a confirmation timeout and a user cancel, and all three return null.
				if (data1[data1.length - 2] == (byte) 0x80
						&& data1[data1.length - 1] == (byte) 0x27) {
					Logger.d("输入密码超时");
					pin = null;
				} else if (data1[data1.length - 2] == (byte) 0x80
						&& data1[data1.length - 1] == (byte) 0x04) {
					Logger.d("密码确认超时");
					pin = null;
				} else if (data1[data1.length - 2] == (byte) 0x80
						&& data1[data1.length - 1] == (byte) 0x05) {
					Logger.d("用户取消了输密码操作");
					pin = null;
				} else if (data1[data1.length - 2] == (byte) 0x90
						&& data1[data1.length - 1] == (byte) 0x00) {

					// A success reply with no data bytes stands for no PIN entered, and sixteen
					// 'F' characters are returned in its place.
					if (data1.length == 2) {
						pin = "FFFFFFFFFFFFFFFF";

					} else {
						pin = Utils.bytesToHexString(data1, data1.length - 2)
								.toUpperCase();
					}

				} else {
					pin = null;

					Logger.d("");
				}

			} else {
				// -3 from transCommand is logged as a received cancel; any other count of zero or
				// less is logged with its value. Both return null.
				if (nrOfByte == -3) {
					Logger.e("收到取消指令");
					pin = null;
				} else {
					Logger.e("" + nrOfByte);
					pin = null;
				}

			}

		} catch (Exception e) {
			Logger.e("error occurs trying to involke getDeviceID");
			e.printStackTrace();
			pin = null;
		}

		return pin;
	}

	@Override
	public void setDebugMode(boolean isDebug) {
		// Forwards the flag to the shared Logger, so it affects logging across the whole library,
		// not just this manager.
		Logger.setDebug(isDebug);
	}

}
