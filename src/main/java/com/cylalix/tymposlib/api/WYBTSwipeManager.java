/*
 * Drives a Bluetooth card terminal through the MPosManager interface: adapter on/off, discovery
 * and bonding go straight to the Android BluetoothAdapter, while every terminal command is a byte
 * frame sent through deviceApi.transCommand with a 300-byte reply buffer and a 3000 ms timeout,
 * judged by the reply's last two bytes (0x90 0x00 means success). SetBlueToothAddress starts a
 * PairingThread and waits until isConnected reports both connection flags set; the command methods
 * refuse to run before that. doTrade fills tradeInfo and macInfo, requestPIN adds a PIN block to
 * that same tradeInfo, and doGetTerminalID fills terminalInfo; the getter methods only read these
 * fields. setListener must come before Destroy, because it registers the broadcast receiver that
 * Destroy unregisters.
 */
package com.cylalix.tymposlib.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.SystemClock;

import com.icardpay.wyzf.inf.Logger;
import com.icardpay.wyzf.inf.MPosManager;
import com.icardpay.wyzf.inf.StatusListener;
import com.cylalix.ADIAdapter.Lib.ADIAdapter;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class WYBTSwipeManager implements MPosManager {

	// 消息的类型
	public static final int MSG_CONNECT_STATE = 1001;// 连接状态
	public static final int MSG_DEVICE_EVENT = 1002;

	/* 连接标志 */
	boolean pairing = true;

	/**
	 * Null on hardware without Bluetooth, which is why each adapter wrapper below checks it before
	 * use.
	 */
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	/**
	 * Registered on the application context by setListener and unregistered by Destroy.
	 */
	private WYBTSwipeBroadcastReceiver bluetoothReceiver = null;

	/**
	 * Set by setListener and cleared by CancelListener; Destroy needs it to unregister, so calling
	 * CancelListener first leaves the receiver registered.
	 */
	private Context context;
	StatusListener statusListener;
	/**
	 * Reset to null at the start of each doTrade and rebuilt only on a successful read, so getters
	 * return null after a failed trade.
	 */
	private CardTradeInfo tradeInfo;
	/**
	 * Replaced on each successful doTrade; the value can be null when the MAC command failed.
	 */
	private MacInfo macInfo;
	/**
	 * Cleared at the start of doGetTerminalID and set only when both of its commands succeed.
	 */
	private TerminalInfo terminalInfo;

	/**
	 * Normalises the address before the prefix test, e.g. "aa:bb:cc:dd:ee:ff" becomes
	 * "AABBCCDDEEFF"; returns null when the prefix test fails, and the result is handed to
	 * PairingThread.
	 */
	private String getDevicePN(String mac) {
		String devicePN = null;
		mac = mac.replaceAll(":", "");
		mac = mac.toUpperCase(Locale.getDefault());
		if (mac.startsWith("")) {
			devicePN = "";
		}
		return devicePN;

	}

	/**
	 * Sends the hex MAC input to the terminal and returns the reply body as upper-case hex without
	 * the status word; returns null on blank input, no reply, a non-success status or an
	 * exception.
	 */
	private String getMacData(String data) {
		if (data == null || data.trim().length() == 0) {
			Logger.e("计算MAC失败:传入的数据长度有误");
			return null;
		}
		byte[] dataBytes = HexUtil.hexToBytes(data);
		byte[] result = null;
		byte[] cmdBytes = null;
		// Payloads of 256 bytes or more get a 7-byte header that ends with the length, high byte
		// first: 300 bytes gives 0x01 0x2C; the byte casts keep only the low 8 bits.
		if (dataBytes.length < 256) {
			cmdBytes = new byte[] {};
		} else {
			cmdBytes = new byte[] { (byte) 0xf0, (byte) 0xa6, 0x00, 0x00, 0x00,
					(byte) (dataBytes.length / 256),
					(byte) (dataBytes.length % 256) };
		}
		// Header and payload are joined into one frame, header first.
		result = new byte[cmdBytes.length + dataBytes.length];
		System.arraycopy(cmdBytes, 0, result, 0, cmdBytes.length);
		System.arraycopy(dataBytes, 0, result, cmdBytes.length,
				dataBytes.length);

		try {

			byte[] rData = new byte[300];
			int rLen = deviceApi.transCommand(result, result.length, rData,
					3000);

			// A non-positive length means the terminal sent nothing in time.
			if (rLen > 0) {
				byte[] tradeRet = new byte[rLen];
				System.arraycopy(rData, 0, tradeRet, 0, rLen);
				if (tradeRet[rLen - 2] == (byte) 0x90
						&& tradeRet[rLen - 1] == (byte) 0x00) {
					Logger.d("");
					// Drops the two status bytes so only the computed MAC is returned.
					cmdBytes = Arrays.copyOfRange(tradeRet, 0, rLen - 2);
					return HexUtil.bytesToHex(cmdBytes).toUpperCase();
				} else {

					Logger.d("");
					return null;
				}
			} else {
				Logger.d("指令交互超时");
				return null;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Uses the same colon-stripping, upper-casing normalisation as getDevicePN, and needs no
	 * connection.
	 */
	public static boolean isTYDevice(String mac) {
		boolean flag = false;
		mac = mac.replaceAll(":", "");
		mac = mac.toUpperCase(Locale.getDefault());
		if (mac.startsWith("")) {
			flag = true;
		} 
		return flag;
	}

	/**
	 * Left-pads with '0' up to the next multiple of 12 digits: "100" gets 9 zeros and becomes
	 * "000000000100", while a 12-digit string stays unchanged and a 13-digit one grows to 24
	 * digits.
	 */
	private String paddingLeft(String s) {
		int padLength = 12 - s.length() % 12;
		if (padLength != 12) {
			String padCharacter = "";
			for (int i = 0; i < padLength; i++) {
				padCharacter += "0";
			}
			s = padCharacter + s;
		}
		return s;
	}

	/**
	 * Sends the end-of-transaction command after a successful doTrade; its result is only logged,
	 * never returned to the caller.
	 */
	private void stopTransaction() {
		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");// 设备未连接
				return;
			}
			byte[] data = new byte[] {};
			byte[] dataValue = new byte[300];

			int recFlag = deviceApi.transCommand(data, data.length, dataValue,
					3000);
			if (recFlag > 0) {
				byte[] recRet = new byte[recFlag];
				System.arraycopy(dataValue, 0, recRet, 0, recFlag);
				if (recRet[recFlag - 2] == (byte) 0x90
						&& recRet[recFlag - 1] == (byte) 0x00) {
					Logger.d("交易结束指令执行成功");
					return;
				}
			}
			Logger.d("");
		} catch (Exception e) {
			Logger.e("error occurs trying to involke checkDevice");
		}
	}

	@Override
	public void CancelListener() {
		this.context = null;
		this.statusListener = null;
	}

	@Override
	public void Close() {
		if (!isConnected()) {
			Logger.e("无设备连接，无需要断开！");// 设备未连接
			return;
		}
		try {
			deviceApi.disConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void Destroy() {
		try {
			if (context != null) {
				context.getApplicationContext().unregisterReceiver(bluetoothReceiver);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean OpenBT() {
		if (isBTEnabled())
			return true;// 已打开
		if (bluetoothAdapter == null)
			return false;// 不支持

		boolean retFlag = false;
		bluetoothAdapter.enable();

		long start = SystemClock.elapsedRealtime();
		while (true) {

			long use = SystemClock.elapsedRealtime() - start;
			if (use >= 8000) {// 8秒后还未打开，直接返回打开失败
				break;
			}

			if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
				retFlag = true;
				Logger.d("打开蓝牙耗时:" + use + "");
				break;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return retFlag;
	}

	@Override
	public boolean SetBlueToothAddress(String mac) {
		// Re-armed on every call so that a flag left false by an earlier attempt does not end the
		// wait loop at once.
		pairing = true;
		boolean flag = false;
		try {
			if (deviceApi == null) {
				Logger.e("");
				return flag;// false
			}

			if (mac == null || mac.length() == 0) {
				Logger.e("传入的参数设备MAC不正确");
				return flag;
			}
			// getRemoteDevice throws IllegalArgumentException on a malformed address; the catch
			// below turns that into false.
			BluetoothDevice sdevice = BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(mac);
			if (sdevice == null) {
				Logger.d("无法找到MAC对应的设备");
				return false;
			}
			Logger.d("" + mac);
			String pn = getDevicePN(mac);
			Logger.d("" + pn);

			PairingThread pairingThread = new PairingThread(this, pn, sdevice);
			pairingThread.start();

			long start = SystemClock.elapsedRealtime();
			while (pairing) {
				long use = SystemClock.elapsedRealtime() - start;
				if (use > 30 * 1000) {// 30秒未连接成功退出
					break;
				}
				if (isConnected()) {
					messageHandler.obtainMessage(MSG_CONNECT_STATE,
							Integer.valueOf(101)).sendToTarget();// 连接成功
					flag = true;
					break;
				}
				// An InterruptedException from this sleep also lands in the catch and yields
				// false.
				Thread.sleep(10);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("");
		}
		return flag;
	}

	@Override
	public boolean cancelBTDiscovery() {
		return bluetoothAdapter != null ? bluetoothAdapter.cancelDiscovery()
				: false;
	}

	@Override
	public boolean closeBT() {
		if (bluetoothAdapter == null)
			return false;// 不支持

		boolean retFlag = false;
		bluetoothAdapter.disable();

		long start = SystemClock.elapsedRealtime();
		while (true) {

			long use = SystemClock.elapsedRealtime() - start;
			if (use >= 8000) {// 8秒后还未关闭，直接返回关闭失败
				break;
			}

			if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
				retFlag = true;
				Logger.d("断开蓝牙耗时:" + use + "");
				break;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return retFlag;
	}

	@Override
	public int doGetTerminalID() {
		try {

			terminalInfo = null;
			if (!isConnected()) {
				Logger.e("当前无设备连接");// 设备未连接
				return -1;
			}
			byte[] data = new byte[] {};
			byte[] dataValue = new byte[300];
			int rec = deviceApi.transCommand(data, data.length, dataValue,
					3000);
			if (rec > 0) {// 指令已执行完
				byte[] recRet = new byte[rec];
				System.arraycopy(dataValue, 0, recRet, 0, rec);
				if (recRet[rec - 2] == (byte) 0x90
						&& recRet[rec - 1] == (byte) 0x00) {
					// The body without its status word is turned into hex and back into bytes
					// before parsing.
					String s = Utils.bytesToHexString(recRet, rec - 2);
					TlvItem[] tlvList = new TlvParser(
							new String[] { "06" })
							.parse(Utils.hexString2Bytes(s));
					String tid = Utils.bytesToHexString(tlvList[0].getValue(),
							tlvList[0].getValue().length);
					Logger.d("" + tid);
					// The second command is sent only after the first succeeds; both reply buffers
					// are fresh so no stale bytes carry over.
					data = new byte[] {};
					dataValue = new byte[300];
					rec = deviceApi.transCommand(data, data.length, dataValue,
							3000);
					if (rec > 0) {// 指令已执行完
						recRet = new byte[rec];
						System.arraycopy(dataValue, 0, recRet, 0, rec);
						if (recRet[rec - 2] == (byte) 0x90
								&& recRet[rec - 1] == (byte) 0x00) {
							String psamID = Utils.bytesToHexString(recRet,
									rec - 2);
							Logger.d("PSAMID:" + psamID);
							terminalInfo = new TerminalInfo();
							terminalInfo.setTerminalId(tid);
							terminalInfo.setPsamId(psamID);
							return 0;// 操作成功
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
	public int doSignIn(String workingKey) {
		if (workingKey == null || workingKey.length() != 104) {
			Logger.e("更新工作密钥失败:传入的数据长度有误");
			return -32;
		}
		String workingPIN = workingKey.substring(0, 40);
		String workingMAC = workingKey.substring(40, 80);
		String workingTRACK3 = workingKey.substring(80, 96);
		String workingTRACK2 = workingKey.substring(96);
		// 16 + 16 zeros + 8 characters gives 40 hex characters, i.e. the 20 bytes copied into the
		// track frame.
		workingTRACK3 += "0000000000000000";
		workingTRACK3 += workingTRACK2;

		boolean pinFlag = false;
		boolean macFlag = false;
		boolean track3Flag = false;
		// 处理PIN密钥
		byte[] keyIndex1 = new byte[25];
		// The even-length check makes the hex decode yield whole bytes.
		if (workingPIN != null && workingPIN.trim().length() > 0
				&& workingPIN.length() % 2 == 0) {
			byte[] zmk = new byte[] {};
			System.arraycopy(zmk, 0, keyIndex1, 0, 5);
			System.arraycopy(HexUtil.hexToBytes(workingPIN), 0, keyIndex1, 5,
					20);
			pinFlag = true;
		}
		// 处理MAC密钥
		byte[] keyIndex2 = new byte[25];
		if (workingMAC != null && workingMAC.trim().length() > 0
				&& workingMAC.length() % 2 == 0) {
			byte[] zmk = new byte[] {};
			System.arraycopy(zmk, 0, keyIndex2, 0, 5);
			System.arraycopy(HexUtil.hexToBytes(workingMAC), 0, keyIndex2, 5,
					20);
			macFlag = true;
		}

		// 处理TRACK密钥
		byte[] keyIndex3 = new byte[25];
		if (workingTRACK3 != null && workingTRACK3.trim().length() > 0
				&& workingTRACK3.length() % 2 == 0) {
			byte[] zmk = new byte[] {};
			System.arraycopy(zmk, 0, keyIndex3, 0, 5);
			System.arraycopy(HexUtil.hexToBytes(workingTRACK3), 0, keyIndex3, 5,
					20);
			track3Flag = true;
		}

		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");// 设备未连接
				return -1;
			}

			byte[] recRet = null;
			int rec = -1;
			// Each key frame is sent only if its key passed the checks above.
			if (pinFlag) {
				byte[] dataValue = new byte[300];
				rec = deviceApi.transCommand(keyIndex1, keyIndex1.length,
						dataValue, 3000);
				if (rec > 0) {// 指令已执行完
					recRet = new byte[rec];
					System.arraycopy(dataValue, 0, recRet, 0, rec);
					if (recRet[rec - 2] == (byte) 0x90
							&& recRet[rec - 1] == (byte) 0x00) {
						Logger.d("");
					} else {
						Logger.d("");
						return -33;
					}
				} else {
					Logger.d("指令交互超时");
					return -31;
				}
			}

			if (macFlag) {
				byte[] dataValue = new byte[300];
				rec = deviceApi.transCommand(keyIndex2, keyIndex2.length,
						dataValue, 3000);
				if (rec > 0) {// 指令已执行完
					recRet = new byte[rec];
					System.arraycopy(dataValue, 0, recRet, 0, rec);
					if (recRet[rec - 2] == (byte) 0x90
							&& recRet[rec - 1] == (byte) 0x00) {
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

			if (track3Flag) {
				byte[] dataValue = new byte[300];
				rec = deviceApi.transCommand(keyIndex3, keyIndex3.length,
						dataValue, 3000);
				if (rec > 0) {// 指令已执行完
					recRet = new byte[rec];
					System.arraycopy(dataValue, 0, recRet, 0, rec);
					if (recRet[rec - 2] == (byte) 0x90
							&& recRet[rec - 1] == (byte) 0x00) {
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
			return 0;// 操作成功

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("error occurs trying to involke getDeviceID");
			return -36;
		}
	}

	@Override
	public int doTrade(String amount, int delay, String random, String data,
			int mode) {
		Logger.d("开始checkCard");
		tradeInfo = null;
		// The amount is padded to 12 digits so it decodes to at least 6 bytes; a null amount is
		// sent as zero and flagged in byte 12.
		byte[] wanTimesArr = HexUtil.hexToBytes(paddingLeft(amount == null ? "0" : amount));
		String time = new SimpleDateFormat("").format(new Date());
		byte[] timeArr = HexUtil.hexToBytes(time);
		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");// 设备未连接
				return -1;
			}
			byte[] sendCmd = new byte[] {};
			byte[] params = new byte[14];
			// Only the first 6 bytes are copied, so an amount longer than 12 digits keeps only its
			// leading 12 digits.
			System.arraycopy(wanTimesArr, 0, params, 0, 6);
			System.arraycopy(timeArr, 0, params, 6, 6);

			if (amount == null) {
				params[12] = 0x31;
			} else {
				params[12] = 0x00;
			}
			params[13] = (byte) mode;

			byte[] totalParams = new byte[19];
			System.arraycopy(sendCmd, 0, totalParams, 0, 5);
			System.arraycopy(params, 0, totalParams, 5, 14);
			byte[] dataValue = new byte[300];
			int rec = deviceApi.transCommand(totalParams, totalParams.length,
					dataValue, 3000);
			if (rec > 0) {// 返回值处理
				byte[] recRet = new byte[rec];
				System.arraycopy(dataValue, 0, recRet, 0, rec);
				Hashtable<String, String> map = new Hashtable<String, String>();
				if (recRet[rec - 2] == (byte) 0x80
						&& recRet[rec - 1] == (byte) 0x27) {
					Logger.d("");
					return -43;
				} else if (recRet[rec - 2] == (byte) 0x80
						&& recRet[rec - 1] == (byte) 0x04) {
					Logger.d("确认卡号超时");
					return -44;
				} else if (recRet[rec - 2] == (byte) 0x80
						&& recRet[rec - 1] == (byte) 0x05) {
					Logger.d("用户取消了刷卡操作");
					return -45;
				} else if (recRet[rec - 2] == (byte) 0x90
						&& recRet[rec - 1] == (byte) 0x00) {
					// Skips the leading card-type byte and the two status bytes: a 50-byte reply
					// yields 47 TLV bytes starting at index 1.
					byte[] resultBytes = new byte[rec - 3];
					System.arraycopy(recRet, 1, resultBytes, 0, rec - 3);
					// A first byte of 0x00 selects the magnetic-stripe layout; any other value
					// selects the chip-card layout.
					if (recRet[0] == (byte) 0x00) {
						byte[] tags = new byte[] { 0x01, 0x02, 0x03, 0x04,
								0x05, 0x06, 0x07, 0x08, 0x09, 0x0a };
						TlvItem[] result = new TlvParser(tags).parse(resultBytes);

						String cardNO = "";// 卡号
						String track2 = "";// 二磁道
						String track3 = "";// 三磁道
						String expiryDate = "";// 有效期
						String server = "";// 服务码
						// Fewer than 4 items gives -12. With 5 items they are read as card number,
						// track 2, track 3, expiry and service code; with 4, track 3 is absent.
						// More than 5 items leave every field empty.
						if (result == null || result.length < 4) {
							Logger.d("checkCard返回信息不全！");
							return -12;// 返回信息不全
						} else if (result.length == 5) {
							if (result[0].getValue() != null
									&& result[0].getValue().length > 0) {
								cardNO = Utils.bytesToHexString(
										result[0].getValue(),
										result[0].getValue().length);
								Logger.d("checkCard cardNumber length:" + cardNO.length());
							}
							if (result[1].getValue() != null
									&& result[1].getValue().length > 0) {
								track2 = Utils.bytesToHexString(result[1].getValue(),
										result[1].getValue().length).toUpperCase();
								Logger.d("checkCard encTrack2Ex length:" + track2.length());
							}
							if (result[2].getValue() != null
									&& result[2].getValue().length > 0) {
								track3 = Utils.bytesToHexString(result[2].getValue(),
										result[2].getValue().length).toUpperCase();
								Logger.d("checkCard encTrack3Ex length:" + track3.length());
							}
							if (result[3].getValue() != null
									&& result[3].getValue().length > 0) {
								expiryDate = Utils.bytesToHexString(
										result[3].getValue(),
										result[3].getValue().length);
								Logger.d("checkCard expiryDate length:" + expiryDate.length());
							}
							if (result[4].getValue() != null
									&& result[4].getValue().length > 0) {
								server = Utils.bytesToHexString(result[4].getValue(),
										result[4].getValue().length);
								Logger.d("checkCard serviceCode length:" + server.length());
							}
						} else if (result.length == 4) {
							if (result[0].getValue() != null
									&& result[0].getValue().length > 0) {
								cardNO = Utils.bytesToHexString(
										result[0].getValue(),
										result[0].getValue().length);
								Logger.d("checkCard cardNumber length:" + cardNO.length());
							}
							if (result[1].getValue() != null
									&& result[1].getValue().length > 0) {
								track2 = Utils.bytesToHexString(result[1].getValue(),
										result[1].getValue().length).toUpperCase();
								Logger.d("checkCard encTrack2Ex length:" + track2.length());
							}
							if (result[2].getValue() != null
									&& result[2].getValue().length > 0) {
								expiryDate = Utils.bytesToHexString(
										result[2].getValue(),
										result[2].getValue().length);
								Logger.d("checkCard expiryDate length:" + expiryDate.length());
							}
							if (result[3].getValue() != null
									&& result[3].getValue().length > 0) {
								server = Utils.bytesToHexString(result[3].getValue(),
										result[3].getValue().length);
								Logger.d("checkCard serviceCode length:" + server.length());
							}
						}
						if (cardNO.indexOf("") > 0) {
							cardNO = cardNO.substring(0, cardNO.length() - 1);
						}
						// 计算MAC
						String macValue = getMacData(data);
						tradeInfo = new CardTradeInfo();
						macInfo = new MacInfo();
						tradeInfo.setCardNumber(cardNO);
						tradeInfo.setTrack2(track2);
						tradeInfo.setTrack3(track3);
						tradeInfo.setExpiryDate(expiryDate);
						tradeInfo.setServiceCode(server);
						macInfo.setMac(macValue);
						map.put("cardNumber", cardNO);
						map.put("expiryDate", expiryDate);
						map.put("serviceCode", server);
						map.put("", track2);
						map.put("", track3);
						if (macValue != null) {
							map.put("mac", macValue);
						}
					} else {
						Hashtable<String, String> icMap = new Hashtable<String, String>();
						byte[] tags = new byte[] { 0x01, 0x02, 0x03, 0x04,
								0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b,
								0x0c };
						TlvItem[] result = new TlvParser(tags).parse(resultBytes);

						String cardSerialNO = "";// 卡序列号
						String cardNO = "";// 卡号
						String pbocInfo = "";// IC卡数据
						String track2 = "";// 二磁道
						String effectiveDate = "";// 有效期

						// The chip-card layout needs at least 4 items (serial, card number, IC
						// data, track 2) and otherwise returns -46; a fifth item is read as the
						// expiry date.
						if (result == null || result.length < 4) {
							Logger.d("checkCard ic返回信息不全！");
							return -46;// 返回信息不全
						} else {
							if (result.length >= 4) {
								if (result[0].getValue() != null
										&& result[0].getValue().length > 0) {
									// A "0" is prefixed to the hex serial, so a single byte 0x01
									// becomes "001".
									cardSerialNO = "0"
											+ Utils.bytesToHexString(result[0]
													.getValue(),
													result[0].getValue().length);// 卡序列号
									Logger.d("checkCard ic cardSeqNum:"
											+ cardSerialNO);
								}
								if (result[1].getValue() != null
										&& result[1].getValue().length > 0) {
									cardNO = Utils.bytesToHexString(result[1]
											.getValue(), result[1].getValue().length);
									Logger.d("checkCard ic cardNumber length:"
											+ cardNO.length());
									if (cardNO.indexOf("") > 0) {
										cardNO = cardNO.substring(0,
												cardNO.length() - 1);
									}
								}
								// 前四位为十进制长度，后接IC卡数据
								if (result[2].getValue() != null
										&& result[2].getValue().length > 0) {
									// The IC data is prefixed with its item length as four decimal
									// digits: a length of 120 gives "0120" followed by the hex
									// value.
									DecimalFormat df = new DecimalFormat("0000");
									String labelLength = df.format(result[2]
											.getLength());
									pbocInfo = labelLength
											+ Utils.bytesToHexString(result[2]
													.getValue(),
													result[2].getValue().length)
													.toUpperCase();
									Logger.d("checkCard ic icData length:" + pbocInfo.length());
								}

								if (result[3].getValue() != null
										&& result[3].getValue().length > 0) {
									track2 = Utils.bytesToHexString(result[3]
											.getValue(), result[3].getValue().length)
											.toUpperCase();
									Logger.d("checkCard ic encTrack2Ex length:"
											+ track2.length());
								}
								if (result.length > 4 && result[4].getValue() != null
										&& result[4].getValue().length > 0) {
									effectiveDate = Utils.bytesToHexString(
											result[4].getValue(),
											result[4].getValue().length);
									Logger.d("checkCard ic expiryDate length:"
											+ effectiveDate.length());
								}
							}

						}
						// 计算MAC
						String macValue = getMacData(data);
						tradeInfo = new CardTradeInfo();
						macInfo = new MacInfo();
						tradeInfo.setCardNumber(cardNO);
						tradeInfo.setCardSeqNum(cardSerialNO);
						tradeInfo.setIcData(pbocInfo);
						tradeInfo.setTrack2(track2);
						tradeInfo.setExpiryDate(effectiveDate);
						macInfo.setMac(macValue);
						icMap.put("cardSeqNum", cardSerialNO);
						icMap.put("cardNumber", cardNO);
						icMap.put("icData", pbocInfo);
						icMap.put("", track2);
						icMap.put("expiryDate", effectiveDate);
						if (macValue != null) {
							icMap.put("mac", macValue);
						}

					}
				} else {
					Logger.d("");
					return -47;
				}

			} else {
				if (rec == -3) {
					Logger.e("指令交互超时");
					return -41;
				}
				Logger.e("" + rec);
				return -42;
			}

			// Reached only after a reply with status 0x90 0x00 was decoded; every error path has
			// already returned.
			stopTransaction();

			return 0;// 操作成功

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("error occurs trying to involke checkCard.");
			return -48;
		}
	}

	@Override
	public ArrayList getBTBondedDevices() {
		if (bluetoothAdapter != null) {
			ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
			Set<BluetoothDevice> bondedDevice = bluetoothAdapter
					.getBondedDevices();
			if (bondedDevice != null && bondedDevice.size() > 0) {
				Iterator<BluetoothDevice> devicesIt = bondedDevice.iterator();
				while (devicesIt.hasNext()) {
					devices.add(devicesIt.next());
				}
				return devices;
			}
		}
		return null;
	}

	@Override
	public String getPBOCTradeMessage() {
		return tradeInfo != null ? tradeInfo.getIcData() : null;
	}

	@Override
	public String getPBOCTradeNo55() {
		return null;
	}

	@Override
	public String getTerminalIDPid() {
		return terminalInfo != null ? terminalInfo.getPsamId() : null;
	}

	@Override
	public String getTerminalIDTid() {
		return terminalInfo != null ? terminalInfo.getTerminalId() : null;
	}

	@Override
	public String getTradeResultCardInfo() {
		StringBuffer trackInfo = new StringBuffer();
		if (tradeInfo != null) {
			String track2 = tradeInfo.getTrack2();
			String track3 = tradeInfo.getTrack3();
			int len = 0;
			if (track2 != null && track2.length() != 0) {
				trackInfo.append(track2);
				len += track2.length();
			}
			if (track3 != null && track3.length() != 0) {
				trackInfo.append(track3);
				len += track3.length();
			}
			return Integer.toHexString(len / 2).toUpperCase()
					+ trackInfo.toString();
		} else {
			return null;
		}
	}

	@Override
	public String getTradeResultCardPwd() {
		return tradeInfo != null ? tradeInfo.getPinBlock() : null;
	}

	@Override
	public String getTradeResultMacString() {
		return macInfo != null ? macInfo.getMac() : null;
	}

	@Override
	public int giveup() {

		boolean cancleFlag = deviceApi != null ? deviceApi.cancel() : false;
		if (cancleFlag) {
			return 0;
		} else {
			return -100;
		}

	}

	@Override
	public boolean isBTDiscovering() {
		return bluetoothAdapter != null ? bluetoothAdapter.isDiscovering()
				: false;
	}

	@Override
	public boolean isBTEnabled() {
		return bluetoothAdapter != null ? bluetoothAdapter.isEnabled() : false;
	}

	@Override
	public boolean isConnected() {
		return (BlueToothConfig.BT_CONN_STATE) & (BlueToothUtil.ACL_BT_CONN_STATE);
	}

	@Override
	public boolean removeAllBonded() {
		try {

			if (bluetoothAdapter != null) {
				Set<BluetoothDevice> bondedDevice = bluetoothAdapter
						.getBondedDevices();
				if (bondedDevice != null && bondedDevice.size() > 0) {
					Iterator<BluetoothDevice> devicesIt = bondedDevice
							.iterator();
					while (devicesIt.hasNext()) {
						BluetoothDevice device = devicesIt.next();
						removeBonded(device.getAddress());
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
	public boolean removeBonded(String address) {
		if (bluetoothAdapter != null) {
			BluetoothDevice device = bluetoothAdapter
					.getRemoteDevice(address);
			if (device == null) {
				Logger.d("");
				return false;
			} else {
				int bondState = device.getBondState();
				if (bondState != BluetoothDevice.BOND_BONDED) {
					return true;
				}
			}
			Method removeBondMethod;
			try {
				removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
				removeBondMethod.invoke(device);
				boolean flag = false;
				long start = SystemClock.elapsedRealtime();
				while (true) {
					long use = SystemClock.elapsedRealtime() - start;
					if (use >= 3000) {// 3秒后还未解除成功，直接返回移除失败
						break;
					}

					if (device.getBondState() == BluetoothDevice.BOND_NONE) {
						Logger.d("清除配对耗时:" + use + "");
						flag = true;
						break;
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return flag;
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

	@Override
	public int requestPIN(int type, byte[] buffer) {
		byte[] params = new byte[] {};
		if (type == 0) {
			params[2] = 0;
		} else if (type == 1) {
			params[2] = 1;
		} else {
			Logger.e("pin mode error.");
			return -81;
		}
		byte[] totalParams = new byte[params.length + buffer.length];
		System.arraycopy(params, 0, totalParams, 0, params.length);
		System.arraycopy(buffer, 0, totalParams, params.length, buffer.length);
		try {
			if (!isConnected()) {
				Logger.e("当前无设备连接");// 设备未连接
				return -1;
			}
			byte[] dataValue = new byte[300];

			int recFlag = deviceApi.transCommand(totalParams,
					totalParams.length, dataValue, 3000);
			if (recFlag > 0) {
				byte[] recRet = new byte[recFlag];
				System.arraycopy(dataValue, 0, recRet, 0, recFlag);
				if (recRet[recFlag - 2] == (byte) 0x80
						&& recRet[recFlag - 1] == (byte) 0x27) {
					Logger.d("输入密码超时");
					return -85;
				} else if (recRet[recFlag - 2] == (byte) 0x80
						&& recRet[recFlag - 1] == (byte) 0x04) {
					Logger.d("密码确认超时");
					return -86;
				} else if (recRet[recFlag - 2] == (byte) 0x80
						&& recRet[recFlag - 1] == (byte) 0x05) {
					Logger.d("用户取消了输密码操作");
					return -82;
				} else if (recRet[recFlag - 2] == (byte) 0x90
						&& recRet[recFlag - 1] == (byte) 0x00) {
					String pwdStr = null;
					// 若密码数据为空(即数据长度为2)，密码组为全0xFF
					if (recRet.length == 2) {
						pwdStr = "FFFFFFFFFFFFFFFF";
					} else {
						pwdStr = Utils.bytesToHexString(recRet,
								recFlag - 2).toUpperCase();
					}
					// The block is kept only if doTrade produced a tradeInfo, so requestPIN must
					// follow a successful doTrade for getTradeResultCardPwd to see it.
					if (tradeInfo != null) {
						tradeInfo.setPinBlock(pwdStr);
					}

					return 0;// 操作成功
				} else {
					Logger.d("");
					return -84;
				}
			} else {
				if (recFlag == -3) {
					Logger.e("收到取消指令");
					return -82;
				}
				Logger.e("" + recFlag);
				return -83;
			}

		} catch (Exception e) {
			Logger.e("error occurs trying to involke getDeviceID");
			e.printStackTrace();
			return -100;
		}
	}

	@Override
	public void setDebugMode(boolean debug) {
		Logger.setDebug(debug);
	}

	@Override
	public boolean setListener(Context context, StatusListener listener) {
		this.context = context;
		this.statusListener = listener;
		adiAdapter = new ADIAdapter(context, deviceApi);
		IntentFilter filter = new IntentFilter();

		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		filter.addAction(Intent.ACTION_HEADSET_PLUG);

		// 注册蓝牙及耳机相关广播接收
		bluetoothReceiver = new WYBTSwipeBroadcastReceiver(this);
		this.context.getApplicationContext().registerReceiver(bluetoothReceiver,
				filter);
		return true;
	}

	@Override
	public int setSleepTime(String time) {
		if (!isConnected()) {
			Logger.e("当前无设备连接");// 设备未连接
			return -1;
		}
		int sec = Integer.valueOf(time) / 1000;
		try {
			if (sec < 10 || sec > 65535) {
				Logger.e("设置时间超出范围(10-65535)！");
				return -90;
			}
			byte[] sendCmd = new byte[] { (byte) 0xf0, (byte) 0x25, 0x00, 0x00,
					0x02, (byte) (sec / 256), (byte) (sec % 256) };
			byte[] recBytes = new byte[300];
			int rec = deviceApi.transCommand(sendCmd, sendCmd.length, recBytes,
					3000);
			// Checks that at least the two status bytes arrived before indexing them.
			if (rec >= 2) {
				if (recBytes[rec - 2] == (byte) 0x90
						&& recBytes[rec - 1] == (byte) 0x00) {
					return 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -100;
	}

	@Override
	public boolean startBTDiscovery() {
		return bluetoothAdapter != null ? bluetoothAdapter.startDiscovery()
				: false;
	}

	@Override
	public int waitUser(int timeOut) {
		return 0;
	}

	/**
	 * The single channel for every terminal command; it is also handed to the ADIAdapter created
	 * in setListener.
	 */
	private AndroidDeviceApi deviceApi = new AndroidDeviceApi();

	/**
	 * Receives the connection-state message posted by SetBlueToothAddress.
	 */
	WYBTSwipeHandler messageHandler = new WYBTSwipeHandler(this);

	ADIAdapter adiAdapter;

}
