/*
 * Drives a card terminal over Bluetooth. It wraps the default BluetoothAdapter for power,
 * discovery and bond management, and sends APDU-style commands with a five-byte header through
 * deviceApi, reading the last two response bytes as the status word. setListener must be called
 * first: it stores the context and listener that SetBlueToothAddress requires and that
 * BluetoothConnectThread reads, and it registers a receiver for device-found and ACL-disconnect
 * broadcasts. SetBlueToothAddress starts that thread, then polls isConnected until the link is up,
 * the thread clears connecting, or 30 seconds pass. doGetTerminalID and doTrade fill terminalInfo
 * and tradeInfo, which the getters read back and which each new call first resets to null.
 */
package com.cylalix.tymposlib.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.cylalix.bluetooth.manage.util.BlueToothConfig;
import com.cylalix.bluetooth.manage.util.BlueToothUtil;
import com.cylalix.bluetoothsdk.util.Utils;
import com.cylalix.device.inter.AndroidDeviceApi;
import com.cylalix.tymposlib.ahjinter.MPosManager;
import com.cylalix.tymposlib.ahjinter.StatusListener;
import com.cylalix.tymposlib.model.CardTradeInfo;
import com.cylalix.tymposlib.model.TerminalInfo;
import com.cylalix.tymposlib.utils.HexUtil;
import com.cylalix.tymposlib.utils.Logger;
import com.cylalix.tymposlib.utils.TlvItem;
import com.cylalix.tymposlib.utils.TlvParser;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class AHJMPOSManager implements MPosManager {
	private AHJBluetoothReceiver receiver;
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Shared with BluetoothConnectThread, which initializes and connects it; every command method
	 * below sends through this instance.
	 */
	AndroidDeviceApi deviceApi = new AndroidDeviceApi();
	StatusListener listener;
	/**
	 * Read by BluetoothConnectThread to get the application context; CancelListener sets it back
	 * to null.
	 */
	Context context;
	/**
	 * Non-null only after both terminal-ID commands in doGetTerminalID succeeded; the
	 * getTerminalID getters return null otherwise.
	 */
	private TerminalInfo terminalInfo;
	/**
	 * Filled only by a doTrade call that gets past the PIN step; reset to null at the start of
	 * every doTrade.
	 */
	private CardTradeInfo tradeInfo;
	/**
	 * The context the current receiver is registered on; null means none has been registered yet,
	 * so Destroy and setListener skip unregistering.
	 */
	private Context receiverContext;
	/**
	 * Volatile because BluetoothConnectThread writes false on a failed connect while
	 * SetBlueToothAddress spins on it from another thread; SetBlueToothAddress sets it to true
	 * before each attempt.
	 */
	volatile boolean connecting = true;

	@Override
	public void setDebugMode(boolean isDebug) {
		Logger.setDebug(isDebug);
	}

	@Override
	public void Destroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
		// for example on a second Destroy; it is caught and printed here.
		try {
			if (receiverContext != null) {
				// 接收器注册在ApplicationContext上，需从同一Context注销
				receiverContext.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Strips colons and uppercases before the prefix test, so "aa:bb:..." and "AABB..." compare
	 * alike; a null address throws NullPointerException.
	 */
	public static boolean isTYDevice(String uuid) {

		if (uuid.replaceAll(":", "").toUpperCase(Locale.getDefault())
				.startsWith("74F8DB7")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Same prefix test as isTYDevice: a match gets the fixed PN string, any other address gets
	 * null, and that value goes to deviceApi.init as the device model.
	 */
	private String getDevicePN(String uuid) {
		String devPN = null;
		if (uuid.replaceAll(":", "").toUpperCase(Locale.getDefault())
				.startsWith("74F8DB7")) {
			devPN = "P20071242";
		} else {
			devPN = null;
		}
		return devPN;
	}

	/**
	 * Registers a new receiver on the application context on every call, unregistering the one
	 * from the previous call first. Destroy unregisters the one from the latest call.
	 */
	@Override
	public boolean setListener(Context context, StatusListener listener) {

		this.context = context;
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		// Drops the previous call's receiver first, so repeated setListener calls leave only one
		// registered receiver.
		if (receiverContext != null) {
			try {
				receiverContext.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		receiver = new AHJBluetoothReceiver(this);
		// A receiver registered on the application context isn't bound to the lifetime of an
		// Activity the caller may pass in.
		Context appContext = this.context.getApplicationContext();

		appContext.registerReceiver(receiver, filter);
		receiverContext = appContext;

		return true;
	}

	@Override
	public void CancelListener() {
		// The receiver stays registered; until setListener is called again, SetBlueToothAddress
		// returns false at its listener check.
		this.context = null;
		this.listener = null;
	}

	@Override
	public boolean OpenBT() {
		boolean reval = true;
		// Returns true at once when Bluetooth is already on, without calling enable.
		if (isBTEnabled()) {
			return reval;
		} else {
			if (bluetoothAdapter != null) {
				// enable() only starts the switch, so the state is polled every 20 ms for up to 8
				// s. For example, STATE_ON after 340 ms logs 340 and returns true; not on by 8000
				// ms returns false. Interrupts are printed and polling continues.
				bluetoothAdapter.enable();

				long st = SystemClock.elapsedRealtime();
				while (true) {
					long cost = SystemClock.elapsedRealtime() - st;
					if (cost >= 8 * 1000) {
						return false;
					}
					if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
						Logger.d("打开蓝牙耗时:" + cost + "毫秒");
						break;
					} else {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			} else {
				return false;
			}
		}
		return reval;
	}

	@Override
	public boolean closeBT() {
		boolean reval = true;

		if (bluetoothAdapter != null) {
			// disable() is called even when Bluetooth is already off; STATE_OFF is then polled
			// every 10 ms for up to 8 s.
			bluetoothAdapter.disable();
			long st = SystemClock.elapsedRealtime();
			while (true) {
				long cost = SystemClock.elapsedRealtime() - st;
				if (cost >= 8 * 1000) {
					return false;
				}
				if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
					Logger.d("断开蓝牙耗时:" + cost + "毫秒");
					break;
				} else {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			return false;
		}
		return reval;
	}

	@Override
	public boolean isBTEnabled() {
		boolean reval = false;
		if (bluetoothAdapter != null) {
			reval = bluetoothAdapter.isEnabled();
		}
		return reval;
	}

	@Override
	public boolean startBTDiscovery() {
		boolean reval = false;
		if (bluetoothAdapter != null) {
			reval = bluetoothAdapter.startDiscovery();
		}
		return reval;
	}

	@Override
	public boolean cancelBTDiscovery() {
		boolean reval = false;
		if (bluetoothAdapter != null) {
			reval = bluetoothAdapter.cancelDiscovery();
		}
		return reval;
	}

	@Override
	public boolean isBTDiscovering() {
		boolean reval = false;
		if (bluetoothAdapter != null) {
			reval = bluetoothAdapter.isDiscovering();
		}
		return reval;
	}

	@Override
	public ArrayList getBTBondedDevices() {
		// Returns null both when there is no adapter and when nothing is bonded, never an empty
		// list, so callers must check for null.
		ArrayList retList = null;
		if (bluetoothAdapter != null) {
			retList = new ArrayList();
			Set<BluetoothDevice> bondDevs = bluetoothAdapter
					.getBondedDevices();
			if (bondDevs != null && bondDevs.size() > 0) {
				java.util.Iterator<BluetoothDevice> it = bondDevs.iterator();
				while (it.hasNext()) {
					BluetoothDevice deivce = it.next();
					retList.add(deivce);
				}
			} else {
				retList = null;
			}
		}
		return retList;
	}

	@Override
	public boolean removeAllBonded() {
		try {
			if (bluetoothAdapter != null) {
				Set<BluetoothDevice> bondDevs = bluetoothAdapter
						.getBondedDevices();
				// Returns true whenever at least one bonded device existed, whatever each
				// removeBonded call returned; returns false when none are bonded, there is no
				// adapter, or an exception is thrown.
				if (bondDevs != null && bondDevs.size() > 0) {
					for (BluetoothDevice device : bondDevs) {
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
	public boolean removeBonded(String macAddress) {
		if (bluetoothAdapter != null) {
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddress);
			if (device == null) {
				Logger.d("未找到mac地址对应的设备");
				return false;
			}
			// A device that isn't bonded counts as already removed, so this returns true without
			// any reflective call.
			if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				return true;
			}
			// Reflection errors are printed and fall through to the final return false.
			try {
				// removeBond为隐藏方法，通过反射调用
				BluetoothDevice.class.getMethod("removeBond").invoke(device);
				// Unbonding completes asynchronously: the bond state is polled every 10 ms, true
				// on BOND_NONE, false after 3 s.
				long st = SystemClock.elapsedRealtime();
				while (true) {
					long cost = SystemClock.elapsedRealtime() - st;
					if (cost >= 3 * 1000) {
						return false;
					}
					if (device.getBondState() == BluetoothDevice.BOND_NONE) {
						Logger.d("清除配对耗时:" + cost + "毫秒");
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

	@Override
	public boolean isConnected() {
		// Both static flags must be true for this to report a connection.
		return BlueToothConfig.BT_CONN_STATE&&BlueToothUtil.ACL_BT_CONN_STATE;
	}

	@Override
	public void Close() {
		// With no connection this only logs and returns, so Close is harmless to call repeatedly.
		if(!isConnected()){
			Logger.e("无设备连接，无需要断开！");
			return;
		}
		try {			
			deviceApi.disConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean SetBlueToothAddress(String macAddress) {
		// setListener must have run first, since success is reported through listener.onStatus.
		if (listener == null) {
			Logger.e("未设置监听");
			return false;
		}
		// Any exception, including an InterruptedException from the sleep in the wait loop, is
		// printed and ends in false.
		try {
			// Reset before each attempt so that a false left behind by an earlier failed thread
			// doesn't end this wait at once.
			connecting = true;
			if (deviceApi == null) {
				Logger.e("SDK未初始化");
				return false;
			}
			if (macAddress == null || macAddress.length() == 0) {
				Logger.e("传入的参数设备MAC不正确");
				return false;
			}
			if(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress) == null){
				Logger.d("无法找到MAC对应的设备");
				return false;
			}
			Logger.d("准备连接设备:" + macAddress);
			String devicePN = getDevicePN(macAddress);
			Logger.d("设备类型:" + devicePN);
			// The connect runs on its own thread while this caller blocks in the loop below.
			new BluetoothConnectThread(this, devicePN, macAddress).start();

			long st = SystemClock.elapsedRealtime();
			// Polls every 10 ms. After more than 30 s it returns false; on isConnected it reports
			// status 101 and returns true; if the thread clears connecting, the loop ends and the
			// method returns false.
			while (connecting) {

				long cost = SystemClock.elapsedRealtime() - st;
				if (cost > 30 * 1000) {
					return false;
				}
				if (isConnected()) {
					listener.onStatus(101);
					return true;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("蓝牙连接出现异常:未知错误");
		}
		return false;
	}

	@Override
	public int doGetTerminalID() {
		// Cleared first so that after any failure the Tid and Pid getters return null, not values
		// from an earlier call.
		terminalInfo = null;
		/*
		 * 第一条APDU指令 0xFE—POS终端设备SDK的透传指令 0x01—命令类型 0x01—命令ID 0x06—数据长度
		 * 0x00—数值LC，用于联系的标志 终端上送：TAG长度值数据值 请求：0x06为TAG 返回：SWISWA
		 */
		try {
			if(!isConnected()){
				Logger.e("当前无设备连接");
				return -1;
			}

			byte[] st = { (byte) 0xFE, (byte) 0x01, (byte) 0x01, (byte) 0x06,
					(byte) 0x00 };
			byte[] buffer = new byte[300];
			int ret = 0;
			// transCommand waits up to 3 s; a positive result is the number of response bytes
			// placed in buffer, anything else is treated as a timeout.
			ret = deviceApi.transCommand(st, st.length, buffer, 3 * 1000);
			if (ret > 0) {
				byte[] bb = new byte[ret];
				System.arraycopy(buffer, 0, bb, 0, ret);

				// The last two bytes are the status word and 90 00 means success. A one-byte reply
				// would index -1, throw, and be mapped to -24 by the catch.
				if (bb[ret - 2] == (byte) 0x90 && bb[ret - 1] == (byte) 0x00) {
					// The status word is dropped, and the remaining bytes go hex and back to bytes
					// before parsing with tag "06". The first item's value, in hex, becomes the
					// SN; a null or empty parse result throws at [0] and yields -24.
					String reAPDU = Utils.bytesToHexString(bb, ret - 2);
					TlvParser tp = new TlvParser(
							new String[] { "06" });
					TlvItem[] tlvItems = tp
							.parse(Utils.hexString2Bytes(reAPDU));
					String sn = Utils.bytesToHexString(tlvItems[0].getValue(),
							tlvItems[0].getValue().length);
					Logger.d("设备SN:" + sn);
					/*
					 * 第二条APDU指令 0xf0 0xb0—获取PSAMID
					 */
					{
						// Second command: its payload before the status word, in hex, is stored as
						// the PSAM ID.
						byte[] st2 = { (byte) 0xF0, (byte) 0xB0, (byte) 0x00,
								(byte) 0x00, (byte) 0x00 };
						byte[] buffer2 = new byte[300];
						int ret2 = 0;
						ret2 = deviceApi.transCommand(st2, st2.length, buffer2,
								3 * 1000);

						if (ret2 > 0) {
							byte[] bb2 = new byte[ret2];
							System.arraycopy(buffer2, 0, bb2, 0, ret2);

							if (bb2[ret2 - 2] == (byte) 0x90
									&& bb2[ret2 - 1] == (byte) 0x00) {
								String reAPDU2 = Utils.bytesToHexString(bb2,
										ret2 - 2);
								Logger.d("PSAMID:" + reAPDU2);
								// terminalInfo is built only when both commands succeed. Return
								// codes: 0 success, -1 not connected, -21 no reply to either
								// command, -22 and -23 bad status word on the first and second
								// command, -24 exception.
								terminalInfo = new TerminalInfo();
								terminalInfo.setTid(sn);
								terminalInfo.setPid(reAPDU2);

								int errcode = 0;
								return errcode;

							} else {
								Logger.d("获取psamId失败");
								return -23;
							}
						} else {
							Logger.d("超时");
							return -21;
						}
					}
				} else {
					Logger.d("获取terminalId失败");
					return -22;// 获取terminalId失败;
				}

			} else {
				Logger.d("指令超时");
				return -21;// 超时
			}

		} catch (Exception e) {
			Logger.e("error occurs trying to involke getDeviceID");
			return -24;
		}

	}

	@Override
	public String getTerminalIDTid() {
		if (terminalInfo != null) {
			return terminalInfo.getTid();
		} else {
			return null;
		}
	}

	@Override
	public String getTerminalIDPid() {
		if (terminalInfo != null) {
			return terminalInfo.getPid();
		} else {
			return null;
		}
	}

	
	
	/**
	 * 输入密码指令
	 * @param type 密码模式，0或1
	 * @return 输入的密码，失败时为null
	 */
	private String requestPIN(int type){
		byte[] cmdPIN = {(byte) 0xf0,(byte) 0xe8, 0x00, 0x00, 0x00};
		// The mode goes into byte 2 of the command; any mode other than 0 or 1 returns null
		// without sending anything.
		switch(type){
			case 0:
				cmdPIN[2] = 0x00;
				break;
			case 1:
				cmdPIN[2] = 0x01;
				break;
			default:
				Logger.e("pin mode error.");
				return null;
		}
		try {
			if(!isConnected()){
				Logger.e("当前无设备连接");
				return null;
			}
			byte[] buffer = new byte[300];
			int ret = deviceApi.transCommand(cmdPIN, cmdPIN.length, buffer, 3 * 1000);
	
			if (ret > 0) {
				byte[] bb = new byte[ret];
				System.arraycopy(buffer, 0, bb, 0, ret);
				
				// Only 90 00 yields a PIN; the status words 80 27, 80 04 and 80 05 are each logged
				// and return null, as does any other status.
				if (bb[ret - 2] == (byte) 0x80
						&& bb[ret - 1] == (byte) 0x27) {//输入密码超时
					Logger.d("输入密码超时");
					return null;
				}else if(bb[ret - 2] == (byte) 0x80
						&& bb[ret - 1] == (byte) 0x04){//确认密码超时
					Logger.d("密码确认超时");
					return null;
				}else if(bb[ret - 2] == (byte) 0x80
						&& bb[ret - 1] == (byte) 0x05){//用户取消了输密码操作
					Logger.d("用户取消了输密码操作");
					return null;
				}else if (bb[ret - 2] == (byte) 0x90
						&& bb[ret - 1] == (byte) 0x00) {
					String pinAPDU = null;
					// A two-byte reply holds only the status word, so no PIN was entered and a
					// fixed sixteen-F value is returned. Otherwise the data bytes are returned as
					// uppercase hex; for example, bytes 12 AB give "12AB".
					if(bb.length == 2){//未输入密码
						pinAPDU = "FFFFFFFFFFFFFFFF";
					}else{										
						pinAPDU = Utils.bytesToHexString(bb, ret - 2);
						pinAPDU = pinAPDU.toUpperCase();
					}
					
					return pinAPDU;
				} else {
					Logger.d("指令错误");
					return null;
				}
	
			} else {
				// Every non-positive result returns null; -3 is only logged differently.
				if(ret == -3){
					Logger.e("收到取消指令");
				}else{
					Logger.e("输密码指令交互出错,ret=" + ret);
				}
				return null;
			}
	
		} catch (Exception e) {
			Logger.e("error occurs trying to involke getDeviceID");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 结束交易指令
	 */
	private void stopTransaction(){
		// Best effort: a failure is only logged and never reaches the caller, and doTrade's result
		// doesn't depend on it.
		byte[] cmdStopTransaction = {(byte) 0xf0,(byte) 0xd4, 0x00, 0x00, 0x00};
		try {
			if(!isConnected()){
				Logger.e("当前无设备连接");
				return;
			}
			byte[] buffer = new byte[300];
			int ret = deviceApi.transCommand(cmdStopTransaction, cmdStopTransaction.length, buffer, 3 * 1000);
	
			if (ret > 0) {
				byte[] bb = new byte[ret];
				System.arraycopy(buffer, 0, bb, 0, ret);
				
				if (bb[ret - 2] == (byte) 0x90
						&& bb[ret - 1] == (byte) 0x00) {

					Logger.d("交易结束指令执行成功");
					return;
				} else {
					Logger.d("结束交易指令执行失败");
				}
	
			} else {
				Logger.d("结束交易指令执行失败");
			}
	
		} catch (Exception e) {
			Logger.e("error occurs trying to involke checkDevice");
		}
	}

	@Override
	public int doTrade(String flowNo, int cardTradeMode, int timeOutInSec) {
		Logger.d("开始checkCard");
		// Cleared first so the trade getters return null unless this call fills a new result.
		this.tradeInfo = null;
		
		String[] tlvItemsInfo = null;
		// flowNo is left-padded with zeros to a multiple of 12 hex digits and converted, and its
		// first 6 bytes become the sequence field; for example, "123" becomes "000000000123",
		// which gives 00 00 00 00 01 23.
		byte[] trade_seq = HexUtil.hexStringToBytes(paddingLeft(String.valueOf(flowNo)));
		
		String str = "yyMMddHHmmss";
		SimpleDateFormat sdf = new SimpleDateFormat(str, Locale.US);
		Date date = new Date();
		// The 12 digits of the yyMMddHHmmss time are read as hex, two digits per byte, which gives
		// the 6 bytes copied into the body at offset 6.
		String ttt = sdf.format(date);
		
		byte[] ttt_byte = HexUtil.hexStringToBytes(ttt);
		
		// The 19-byte command is this 5-byte header, whose last byte is the body length 14, then
		// the body: 6 sequence bytes, 6 time bytes, the card mode byte and the timeout byte.
		byte[] apduHeade = { (byte) 0xf0, (byte) 0xe7 , (byte) 0x00, (byte) 0x00, (byte) 0x0e };//数据长度14
		byte[] apduBody = new byte[14];
		System.arraycopy(trade_seq, 0, apduBody, 0, 6);
		
		System.arraycopy(ttt_byte, 0, apduBody, 6, 6);
		apduBody[12] = (byte) cardTradeMode;//刷卡模式
		// The casts keep only the low 8 bits; for example, a timeout of 300 is sent as 44.
		apduBody[13] = (byte) timeOutInSec;

		byte[] apduSend = new byte[19];
		System.arraycopy(apduHeade, 0, apduSend, 0, 5);
		System.arraycopy(apduBody, 0, apduSend, 5, 14);

		byte[] buffer = new byte[300];
		try {
			if(!isConnected()){
				Logger.e("当前无设备连接");
				return -1;
			}
			
			int ret = deviceApi.transCommand(apduSend, apduSend.length, buffer,
					3 * 1000);

			if (ret > 0) {
				byte[] bb = new byte[ret];
				System.arraycopy(buffer, 0, bb, 0, ret);
				
				// Status words map to codes: 80 27 gives -43, 80 04 gives -44, 80 05 gives -45, 90
				// 00 is parsed, and anything else gives -47.
				if (bb[ret - 2] == (byte) 0x80
						&& bb[ret - 1] == (byte) 0x27) {//刷卡超时
					Logger.d("刷卡超时");
					return -43;
				}else if(bb[ret - 2] == (byte) 0x80
						&& bb[ret - 1] == (byte) 0x04){//确认卡号超时
					Logger.d("确认卡号超时");
					return -44;
				}else if(bb[ret - 2] == (byte) 0x80
						&& bb[ret - 1] == (byte) 0x05){//用户取消了刷卡操作
					Logger.d("用户取消了刷卡操作");
					return -45;
				}else if (bb[ret - 2] == (byte) 0x90
						&& bb[ret - 1] == (byte) 0x00) {
					// The TLV data skips byte 0, which is tested below to pick the layout, and the
					// 2-byte status word; for example, a 40-byte reply gives 37 bytes starting at
					// index 1.
					byte[] cardData = new byte[bb.length - 3];
					System.arraycopy(bb, 1, cardData, 0, bb.length - 3);

					TlvParser tp = new TlvParser(new byte[] { 0x01, 0x02, 0x03,
							0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A });
					TlvItem[] tlvItems = tp.parse(cardData);
					// A first byte of 0 needs at least 5 items; any other value takes the second
					// branch, which needs at least 6.
					if (bb[0] == 0x00) {								
						if (tlvItems == null || tlvItems.length < 5) {
							Logger.d("checkCard返回信息不全！");
							return -12;
						}
						
						tlvItemsInfo = new String[tlvItems.length];
						for (int i = 0; i < tlvItems.length; i++) {
							// An item with an empty or null value leaves a null in its slot.
							if(tlvItems[i].getValue() != null && tlvItems[i].getValue().length > 0){
								tlvItemsInfo[i] = Utils.bytesToHexString(tlvItems[i].getValue(),
										tlvItems[i].getValue().length).toUpperCase();
							}
						}
						// When an F appears anywhere after the first character, the last character
						// is removed; for example, "1234F" becomes "1234".
						if(tlvItemsInfo[0].indexOf("F")>0){
							tlvItemsInfo[0] = tlvItemsInfo[0].substring(0,
									tlvItemsInfo[0].length() - 1);//去掉卡号最后的F
						}
						// The PIN is requested only after the card data is read. A failed PIN step
						// ends the trade with -48.
						String pinAPDU = requestPIN(0);
						if (pinAPDU == null) {
							return -48;
						}
						this.tradeInfo = new CardTradeInfo();
						// With 6 items, index 2 is track 3 and the later fields shift by one; with
						// 5 items there is no track 3. With 7 or more, tradeInfo stays a new
						// object with no fields set.
						if(tlvItems.length == 6){
							tradeInfo.setCardNum(tlvItemsInfo[0]);
							tradeInfo.setTrack2(tlvItemsInfo[1]);
							tradeInfo.setTrack3(tlvItemsInfo[2]);
												
							tradeInfo.setCsn(tlvItemsInfo[3]);
							tradeInfo.setCardSeqNo(tlvItemsInfo[4]);
							tradeInfo.setRandomNumber(tlvItemsInfo[5]);
							
							tradeInfo.setPin(pinAPDU);
							
						}else if(tlvItems.length == 5){
							tradeInfo.setCardNum(tlvItemsInfo[0]);
							tradeInfo.setTrack2(tlvItemsInfo[1]);
												
							tradeInfo.setCsn(tlvItemsInfo[2]);
							tradeInfo.setCardSeqNo(tlvItemsInfo[3]);
							tradeInfo.setRandomNumber(tlvItemsInfo[4]);
							
							tradeInfo.setPin(pinAPDU);
						}
						
						
						
					} else {
						// Layout of this branch: 0 sequence number, 1 card number, 2 PBOC message,
						// 3 track 2, 4 CSN, 5 random number; items beyond index 5 are ignored.
						if (tlvItems == null || tlvItems.length < 6) {
							Logger.d("checkCard ic返回信息不全！");
							return -46;
						}
						// Always true here, because the check above has already returned for fewer
						// than 6 items.
						if(tlvItems.length >= 6){
							tlvItemsInfo = new String[tlvItems.length];
							for (int i = 0; i < tlvItems.length; i++) {
								if(tlvItems[i].getValue() != null && tlvItems[i].getValue().length > 0){
									tlvItemsInfo[i] = Utils.bytesToHexString(tlvItems[i].getValue(),
											tlvItems[i].getValue().length).toUpperCase();
								}
							}
						}
						
						if(tlvItemsInfo[1].indexOf("F")>0){
							tlvItemsInfo[1] = tlvItemsInfo[1].substring(0,
									tlvItemsInfo[1].length() - 1);//去掉卡号最后的F
						}
						
						String pinAPDU = requestPIN(0);
						if (pinAPDU == null) {
							return -48;
						}
						this.tradeInfo = new CardTradeInfo();
						// The sequence number is stored with a "0" prefixed to its hex.
						tradeInfo.setSequenceNum("0" + tlvItemsInfo[0]);
						
						tradeInfo.setCardNum(tlvItemsInfo[1]);
						tradeInfo.setPbocTradeMessage(tlvItemsInfo[2]);
						
						tradeInfo.setTrack2(tlvItemsInfo[3]);	
						tradeInfo.setCsn(tlvItemsInfo[4]);
						tradeInfo.setRandomNumber(tlvItemsInfo[5]);
						
						tradeInfo.setPin(pinAPDU);
					}
					
					// Sent only on the success path, after tradeInfo is filled; its outcome
					// doesn't change the 0 returned.
					stopTransaction();//交易结束指令
					return 0;
				} else {
					Logger.d("指令错误");
					return -47;
				}

			} else {
				// Transport failure gives -41 when ret is -3 and -42 for any other non-positive
				// value.
				if(ret == -3){
					Logger.e("指令交互超时");
					return -41;
				}else{
					Logger.e("刷卡指令交互出错,ret=" + ret);
				}				
				return -42;
			}

		} catch (Exception e) {
			// An exception returns -48, the same code as a failed PIN step.
			e.printStackTrace();
			Logger.e("error occurs trying to involke checkCard.");
			return -48;
		}

	}

	@Override
	public String getSequenceNum() {
		String reval = null;
		if (tradeInfo != null) {
			reval = tradeInfo.getSequenceNum();
		}
		return reval;
	}

	@Override
	public String getPBOCTradeMessage() {
		if (tradeInfo != null) {
			return tradeInfo.getPbocTradeMessage();
		} else {
			return null;
		}

	}

	@Override
	public String getRandomNum() {
		String reval = null;
		if (tradeInfo != null) {
			reval = tradeInfo.getRandomNumber();
		}
		return reval;
	}

	@Override
	public String getTradeResultCardNum() {
		if (tradeInfo != null) {
			return tradeInfo.getCardNum();
		} else {
			return null;
		}
	}

	@Override
	public String getTradeResultCardPwd() {
		if (tradeInfo != null) {
			return tradeInfo.getPin();
		} else {
			return null;
		}
	}

	@Override
	public String getTradeResultCardInfo() {
		// Joins track 2 and then track 3, skipping any that are null or empty; gives "" when both
		// are missing and null only when there is no trade result.
		StringBuffer reval = new StringBuffer();
		if (tradeInfo != null) {
			String track2 = tradeInfo.getTrack2();
			String track3 = tradeInfo.getTrack3();
			if (track2 == null || track2.length() == 0) {
			} else {
				reval.append(track2);
			}

			if (track3 == null || track3.length() == 0) {
			} else {
				reval.append(track3);
			}
			return reval.toString();
		} else {
			return null;
		}
	}

	@Override
	public int giveup() {
		boolean flag = false;
		// Returns 0 when the device layer accepts the cancel and -100 otherwise.
		if (deviceApi != null) {
			flag = deviceApi.cancel();
		}
		return flag ? 0 : -100;
	}

	/**
	 * Pads to the next multiple of 12 characters: "123" (3 characters) gets 9 zeros; a
	 * 12-character value is unchanged because paddingNum equals 12; a 14-character value gets 10
	 * zeros, which makes 24.
	 */
	private String paddingLeft(String trade_seq) {
		int length = 12;
		int proNum = trade_seq.length();
		int paddingNum = length - proNum % length;
		String pad = "";
		if (paddingNum != length) {
			for (int i = 0; i < paddingNum; i++) {
				pad += "0";
			}
			trade_seq = pad + trade_seq;
			return trade_seq;
		}
		return trade_seq;
	}
}
