/*
 * Drives a Bluetooth card-reader terminal through BlueManager and reports every outcome to a
 * DCSwiperControllerListener: scanning, connecting, reading magnetic or IC cards, loading keys,
 * computing a MAC and producing PIN blocks. Bluetooth state callbacks and card results become
 * message codes posted to mHandler, which calls the listener; error codes go through errorHandler.
 * Device info, battery, key import, MAC and encryptPin call BlueManager on the caller's thread,
 * while startSwiper and getPinBlock run on a new thread that stores the reply in the shared resMap
 * and then posts a message so parsing happens on the handler thread. Replies are string maps keyed
 * by tag, and "0000" carries the status that checkError interprets. A card must be read first,
 * because m_cardType, m_amount and swipeTime feed encryptPin and getPinBlock, and the
 * isTransfering flag rejects overlapping calls.
 */
package com.zaldalia.p27.lib.inter;

import static com.zaldalia.p27.lib.util.DCCharUtils.showLogD;
import static com.zaldalia.p27.lib.util.DCCharUtils.showLogE;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.model.BlueManager;
import com.zaldalia.p27.lib.util.DCCharUtils;
import com.zaldalia.p27.lib.util.DCPackageOrder;
import com.zaldalia.p27.lib.util.DcConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance owns one BlueManager, created in the constructor with this object's
 * BlueStateListener, so all scan and connection events for that manager come back here.
 */
public class CDCSwiperController {

	private static final String TAG = "CDCSwiperController";
	
	/** no error. */
	public static final int DCSWIPER_ERROR_OK = 0x0000;
	/** the POS refuse to return the card number. */
	public static final int DCSWIPER_ERROR_READ_CARDNUMBER = 1002;
	public static final int DCSWIPER_ERROR_READ_TRACK1 = 1003;
	/** the POS refuse to return the track2. */
	public static final int DCSWIPER_ERROR_READ_TRACK2 = 1004;
	public static final int DCSWIPER_ERROR_READ_TRACK3 = 1005;
	public static final int DCSWIPER_ERROR_SWIPER_IC = 1006;
	/** the POS is transfering, other operate is not allowed. */
	public static final int DCSWIPER_ERROR_TRANSMITING = 1007;
	/** the POS refuse to operate the IC card. */
	public static final int DCSWIPER_ERROR_OPERATE_CARD = 1008;
	/** the function's parameter is invalid. */
	public static final int DCSWIPER_ERROR_PARAM = 1009;
	/** need operate swiper card device before call getPinBlock. */
	public static final int DCSWIPER_ERROR_NEED_SWIPER = 1010;
	public static final int DCSWIPER_ERROR_TRANS_REFUSE = 2000;
	public static final int DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW = 2001;
	public static final int DCSWIPER_ERROR_TRANS_EXCEPTION = 2002;
	/** the bluetooth is not available. */
	public static final int DCSWIPER_ERROR_BLT_SERVICE_DONT_USE = 2003;

	/**
	 * Generic failure code, the same value as the literal 10001 used elsewhere in this class for
	 * null replies and status "0001"; getBatteryStatus also returns it as its failure result.
	 */
	public static final int DCSWIPER_ERROR_FAILED = 10001;
	
	/**
	 * Levels returned by getBatteryStatus from the parsed battery value: 2 or more is normal, 1 is
	 * low, anything below 1 is very low.
	 */
	private final int BATTERYNORMAL = 1;// battery is normal.
	private final int BATTERYLOW = 0;// battery is low.
	private final int BATTERYVLOW = -1;// battery is very low.
	
	/**
	 * Keys of the maps handed to the listener; these three come from getDeviceInfo and
	 * getBatteryStatus replies.
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_TERMINALSN = "TERMINALSN";// device sn, return with onReturnDeviceInfo.
	public static final String DCSWIPER_RETURN_MAP_KEY_PSAM = "PSAM";// device psam sn, return with onReturnDeviceInfo.
	public static final String DCSWIPER_RETURN_MAP_KEY_BATTERY = "BATTERY";// battery value.
	
	/**
	 * CARDNUMBER through NEEDPIN are filled by getTrackInfoTLV for magnetic cards; IC results keep
	 * the raw tags "57" and "55" instead and share only the two type keys below.
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_CARDNUMBER = "CARDNUMBER";
	public static final String DCSWIPER_RETURN_MAP_KEY_EXPIRED = "EXPIRED";
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK2 = "TRACK2";
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH = "TRACK2LENGTH";
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK3 = "TRACK3";
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH = "TRACK3LENGTH";
	public static final String DCSWIPER_RETURN_MAP_KEY_NEEDPIN = "NEEDPIN";// if pin is needed.
	public static final String DCSWIPER_RETURN_MAP_KEY_CRDSQN = "CRDSQN";
	public static final String DCSWIPER_RETURN_MAP_KEY_CRADTYPE = "CRADTYPE";// card type. 1:magnetic card 0:ic card
	public static final String DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG = "ICCARDFLAG";// card flag. 1:magnetic card 2:ic card 3:ic card (EMV)
	public static final String DCSWIPER_RETURN_MAP_KEY_ICDATA = "ICDATA";// ic card data.
	public static final String DCSWIPER_RETURN_MAP_KEY_RANDOM = "RANDOM";


	private static CDCSwiperController cdcSwiperController;
	private Context m_ctx = null;
	private DCSwiperControllerListener m_swiperControllerListener = null;
	private BlueManager m_blueManager = null;
	private BluetoothAdapter m_bluetoothAdapter = null;

	/**
	 * Holds the most recent getPinBlock worker thread.
	 */
	private Thread thread;

	/**
	 * Milliseconds at the last startSwiper call, recorded even if that call is then rejected; 0
	 * means no swipe since the last PIN request, and getPinBlock measures its remaining time from
	 * it.
	 */
	private long swipeTime;

	/**
	 * The same list instance is passed to onDeviceListRefresh each time and is cleared and
	 * refilled by changeList, so a listener holding it sees later changes.
	 */
	private List<DcBleDevice> list = new ArrayList<DcBleDevice>();
	/**
	 * Last raw reply from a worker thread; written before the message is posted and read by
	 * mHandler when it handles that message. calcMac and encryptPin use a local variable of the
	 * same name instead.
	 */
	private Map<String, String> resMap = null;
	private Map<String, String> cardInfos = null;

	/**
	 * Busy flag set around each device exchange; while true, checkPOSStatus rejects new calls with
	 * DCSWIPER_ERROR_TRANSMITING. Result messages, disconnects and errorHandler clear it.
	 */
	private boolean isTransfering = false;
	/**
	 * Only 2 and 4 let getPinBlock proceed; setSwiperParameters item 1 changes it and
	 * resetSwiperController sets it to 0.
	 */
	private int m_transType = 2;
	private String m_amount = "";
	/**
	 * 0 means no card read yet, 1 magnetic, 2 IC read by the PBOC path, 3 IC read by the EMV path;
	 * set by mHandler only when a card result parses.
	 */
	private char m_cardType = 0;
	private String m_cardNumber = "";

	/**
	 * Most public methods call the listener without a null check, unlike the handlers, so set it
	 * before scanning, connecting or starting a transaction.
	 */
	public void setM_swiperControllerListener(DCSwiperControllerListener m_swiperControllerListener) {
		this.m_swiperControllerListener = m_swiperControllerListener;
	}

	/**
	 * Turns BlueManager's state callbacks into message codes for mHandler, so the matching
	 * listener methods run on the handler's thread.
	 */
	private BlueStateListener listener = new BlueStateListener() {
		@Override
		public void scanDeviceState(int state, DcBleDevice dcBleDevice) {
			showLogD(TAG, "state::" + state);

			// State 1 means the device list changed; the copy is refreshed before posting so the
			// handler passes the updated list.
			if (state == 1) {
				changeList();
				if (mHandler != null)
					mHandler.sendEmptyMessage(1063);// scan success
			} else if (state == 0) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(1064);// scan over
			}
		}

		@Override
		public void conDeviceState(int state, DcBleDevice dcBleDevice) {
			showLogD(TAG, "state::" + state);

			// 0 is connection failure, 1 is connected, and any other value is treated as a
			// disconnect.
			if (state == 0) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(1002);// connect failed
			} else if (state == 1) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(1001);// connected
			} else {
				if (mHandler != null)
					mHandler.sendEmptyMessage(1004);// disconnected
			}
		}

		@Override
		public void deviceNoConnect() {
			if (mHandler != null)
				mHandler.sendEmptyMessage(1003);
		}
	};

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs the controller; result parsing and the listener callbacks it makes happen
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:// connected
					if (m_swiperControllerListener != null) {
						m_swiperControllerListener.onDeviceConnected();
					}
					break;
				case 1002:// connect failed
					if (m_swiperControllerListener != null) {
						m_swiperControllerListener.onDeviceConnectedFailed();
					}
					break;
				case 1003:// device not connected
					if (m_swiperControllerListener != null) {
						m_swiperControllerListener.onWaitingForDevice();
					}
					break;
				// A disconnect ends any pending exchange, so the busy flag is cleared before
				// notifying.
				case 1004: {// disconnected
					isTransfering = false;
					showLogD(TAG, "DcConstant.STATE_DISCONNECTED");
					if (m_swiperControllerListener != null) {
						m_swiperControllerListener.onDeviceDisconnected();
					}
					break;
				}

				case 1064:// scan over
					showLogD(TAG, "DcConstant.STATE_SCAN_OVER");
					if (m_swiperControllerListener != null) {
						m_swiperControllerListener.onDeviceScanStopped();
					}
					break;
				case 1063:// scan success
					showLogD(TAG, "DcConstant.STATE_SCAN_SUCCESS");
					if (m_swiperControllerListener != null) {
						m_swiperControllerListener.onDeviceListRefresh(list);
					}
					break;
				case 1071:// cancel key pressed
					if (m_swiperControllerListener != null) {
						m_swiperControllerListener.onPressCancleKey();
					}
					break;
				case 1067:// card detected
					if (m_swiperControllerListener != null) {
						m_swiperControllerListener.onDetectedCard();
					}
					break;
				case 1068:// timeout
					if (m_swiperControllerListener != null) {
						m_swiperControllerListener.onTimeout();
					}
					break;
				case 1069:// need insert ic card
					if (m_swiperControllerListener != null) {
						m_swiperControllerListener.onNeedInsertICCard();
					}
					break;
				// Parses the reply stored by the swiper thread; if dealPBOCTransTLV returns null
				// it has already reported the error, so nothing more is sent.
				case 1070:// EMV transaction finished
					isTransfering = false;
					cardInfos = dealPBOCTransTLV(resMap);
					if (cardInfos != null) {
						m_cardType = 3;
						cardInfos.put(DCSWIPER_RETURN_MAP_KEY_CRADTYPE, "0");
						cardInfos.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG, "3");
						if (m_swiperControllerListener != null) {
							m_swiperControllerListener.onReturnCardInfo(cardInfos);
						}
					}
					break;

				// Reply from the getPinBlock worker; parsing and reporting are left to
				// dealPinBlockForListener.
				case 1032:// pin block returned
					isTransfering = false;
					dealPinBlockForListener(resMap);
					break;
				// Magnetic-card result: type "1" and flag "1", and encryptPin will then use PIN
				// type 1.
				case 1022:// magnetic card read
					isTransfering = false;
					cardInfos = getTrackInfoTLV(resMap);
					if (cardInfos != null) {
						m_cardType = 1;
						cardInfos.put(DCSWIPER_RETURN_MAP_KEY_CRADTYPE, "1");
						cardInfos.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG, "1");
						if (m_swiperControllerListener != null) {
							m_swiperControllerListener.onReturnCardInfo(cardInfos);
						}
					}
					break;
				// Same parsing as the EMV case, but recorded as card type 2 with flag "2".
				case 1026:// PBOC transaction finished
					isTransfering = false;
					cardInfos = dealPBOCTransTLV(resMap);
					if (cardInfos != null) {
						m_cardType = 2;
						cardInfos.put(DCSWIPER_RETURN_MAP_KEY_CRADTYPE, "0");
						cardInfos.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG, "2");
						if (m_swiperControllerListener != null) {
							m_swiperControllerListener.onReturnCardInfo(cardInfos);
						}
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * msg.what is the error code itself, so worker-thread code can report an error on the handler
	 * thread; it also clears the busy flag.
	 */
	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (m_swiperControllerListener != null) {
				m_swiperControllerListener.onError(msg.what);
			}
			isTransfering = false;
		}
	};

	/**
	 * BluetoothAdapter.getDefaultAdapter returns null on hardware without Bluetooth, and startScan
	 * then returns without doing anything.
	 */
	public CDCSwiperController(Context context) {
		m_ctx = context;
		m_blueManager = BlueManager.creatBlueManager(m_ctx, listener);
		m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Destroys and drops the BlueManager, adapter and context, so afterwards isConnected is false
	 * and checkPOSStatus answers waiting for device; nothing here recreates them, so a new
	 * controller is needed to use the device again.
	 */
	public void resetSwiperController() {
		isTransfering = false;
		list.clear();
		resMap = null;
		cardInfos = null;
		m_transType = 0;
		m_amount = "";
		m_cardType = 0;
		m_cardNumber = "";
		m_blueManager.onDestroy();
		m_blueManager = null;
		m_bluetoothAdapter = null;
		m_ctx = null;
	}

	// blue start
	public void startScan(String[] nameFilter, long timeout) {
		showLogD(TAG, "enter startScan ......");

		if (m_bluetoothAdapter == null) {
			return;
		}
		if (!m_bluetoothAdapter.isEnabled()) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_BLT_SERVICE_DONT_USE);
			return;
		} else {
			List<String> filterList = null;

			if (nameFilter != null && nameFilter.length != 0) {
				filterList = new ArrayList<String>();

				for (int i = 0; i < nameFilter.length; i++) {
					filterList.add(nameFilter[i]);
				}
			}
			m_swiperControllerListener.onDeviceScanning();
			m_blueManager.setNameFilter(filterList);
			m_blueManager.startDiscovery(1000 * timeout);
		}
	}

	public void stopScan() {
		showLogD(TAG, "enter stopScan ......");
		if (m_blueManager != null) {
			m_blueManager.stopDiscovery();
		}
	}

	/**
	 * Timeout is in seconds, scaled by 1000 as in startScan; the outcome arrives through
	 * conDeviceState as message 1001 or 1002.
	 */
	public void connectDevice(String address, long timeout) {
		showLogD(TAG, "enter connectDevice ......");
		if (!m_bluetoothAdapter.isEnabled()) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_BLT_SERVICE_DONT_USE);
		} else {
			m_blueManager.startConnect(address, 1000 * timeout);
		}
	}

	public void disconnectDevice() {
		showLogD(TAG, "enter disconnectDevice ......");
		if (m_blueManager != null) {
			m_blueManager.disconnectDevice();
		}
	}

	// blue end

	public void cancelTrans() {
		if (m_blueManager != null) {
			if (!m_blueManager.isConnected()) {
				m_swiperControllerListener.onWaitingForDevice();
				return;
			}

			m_blueManager.cancelTrans();
		}
	}

	public boolean isConnected() {
		if (m_blueManager != null) {
			return m_blueManager.isConnected();
		}
		return false;
	}

	/**
	 * Runs on the caller's thread. On status "0000" the terminal serial comes from tag "01" and
	 * the PSAM serial from tag "06"; any other status is reported by checkError.
	 */
	public void getDeviceInfo() {
		showLogD(TAG, "enter getDeviceInfo ......");
		if (checkPOSStatus()) {
			return;
		}

		isTransfering = true;
		Map<String, String> res = m_blueManager.getDeviceInfo();
		isTransfering = false;

		if (res == null) {
			showLogD(TAG, "getDeviceInfo...resMap is null");
			m_swiperControllerListener.onError(10001);
			return;
		}

		if (checkError(res.get("0000"))) {
			Map<String, String> infos = new HashMap<String, String>();
			infos.put(DCSWIPER_RETURN_MAP_KEY_TERMINALSN, res.get("01"));
			infos.put(DCSWIPER_RETURN_MAP_KEY_PSAM, res.get("06"));
			m_swiperControllerListener.onReturnDeviceInfo(infos);
		}
	}

	/**
	 * Returns one of the battery constants, or DCSWIPER_ERROR_FAILED when the device is busy or
	 * disconnected, the reply is missing, the status is not "0000", or parsing throws.
	 */
	public int getBatteryStatus() {
		int ret = 0;

		try {
			showLogD(TAG, "enter getBatteryStatus ......");

			ret = DCSWIPER_ERROR_FAILED;
			if (checkPOSStatus()) {
				return ret;
			}

			isTransfering = true;
			Map<String, String> res = m_blueManager.getBatteryStatus();
			isTransfering = false;

			if (res == null) {
				showLogD(TAG, "getBatteryStatus...resMap is null");
				m_swiperControllerListener.onError(10001);
				return ret;
			}

			if (checkError(res.get("0000"))) {
				HashMap<String, String> infos = new HashMap<String, String>();
				infos.put(DCSWIPER_RETURN_MAP_KEY_BATTERY, res.get("01"));
				// Drops the first two characters of tag "01" and reads the rest as hex, e.g.
				// "0102" gives 2 (normal), "0101" gives 1 (low), "0100" gives 0 (very low); a
				// missing tag throws and falls to the catch block.
				int value = Integer.parseInt(res.get("01").substring(2, res.get("01").length()), 16);

				if (value >= 2) {
					ret = BATTERYNORMAL;
				} else if (1 <= value && value < 2) {
					ret = BATTERYLOW;
				} else {
					ret = BATTERYVLOW;
				}
			}

		} catch (Exception ex) {
			isTransfering = false;
			showLogE(TAG, ex.getMessage());
			ret = DCSWIPER_ERROR_FAILED;
		}

		return ret;
	}

	/**
	 * Only item 1 (transaction type) is handled; the value goes through String.valueOf and
	 * parseInt, so a non-numeric value throws NumberFormatException.
	 */
	public void setSwiperParameters(int iItem, Object value) {
		showLogD(TAG, "enter setSwiperParameters ......");

		if (iItem == 1) {// transaction type
			m_transType = Integer.parseInt(String.valueOf(value));
		}
	}

	/**
	 * Asynchronous: the result arrives as message 1022, 1026 or 1070. An empty or null amount
	 * becomes "0.01", and randomKey must be exactly three characters or DCSWIPER_ERROR_PARAM is
	 * reported.
	 */
	public void startSwiper(final String amount, final long timeout, final String randomKey) {
		showLogD(TAG, "enter startSwiper ......");

		swipeTime = System.currentTimeMillis();

		if (checkPOSStatus()) {
			return;
		}

		if (amount == null || "".equals(amount)) {
			m_amount = "0.01";
		} else {
			m_amount = amount;
		}

		if (randomKey.length() != 3) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_PARAM);
			return;
		}

		isTransfering = true;
		m_swiperControllerListener.onWaitingForCardSwipe();
		// The first exchange decides the card type, then a second exchange reads the card; the
		// finally block clears the busy flag even before mHandler has parsed the result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (m_blueManager != null) {
						resMap = m_blueManager.startCSwiper(m_amount, (char) 3, (int) timeout, m_transType, randomKey);
						showLogD(TAG, "startCSwiper end......");

						int result = dealOpenDevice(resMap);

						// 0 means an error or cancel was already reported by dealOpenDevice or
						// checkError, so no result message is posted.
						if (result == 1) {
							resMap = m_blueManager.getCardNumber();
							mHandler.sendEmptyMessage(1022);
						} else if (result == 2) {
							resMap = m_blueManager.dealPBOCStandTrans(m_transType, m_amount);
							mHandler.sendEmptyMessage(1026);
						} else if (result == 3) {
							resMap = m_blueManager.dealPBOCStandTransEMV(m_transType, m_amount);
							mHandler.sendEmptyMessage(1070);
						}
					} else {
						showLogE(TAG, "startCSwiper... m_blueManager is null");
					}
				} finally {
					isTransfering = false;
				}

			}
		}).start();
	}

	/**
	 * The key is a hex string, two characters per byte, e.g. 32 characters give a 16-byte key; a
	 * null key or one shorter than two characters is rejected with DCSWIPER_ERROR_PARAM.
	 */
	public boolean importMainKey(String stMainKey) {
		showLogD(TAG, "enter importMainKey ......");
		if (checkPOSStatus()) {
			return false;
		}

		int pucMainKeyLen = 0;
		byte[] pastrMainKey = null;
		if (stMainKey != null) {
			pucMainKeyLen = stMainKey.length() / 2;
			pastrMainKey = DCCharUtils.hexString2ByteArray(stMainKey);
		}
		if (pucMainKeyLen == 0) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_PARAM);
			return false;
		}

		byte[] MainKey = new byte[pucMainKeyLen];
		if (pucMainKeyLen != 0) {
			System.arraycopy(pastrMainKey, 0, MainKey, 0, pucMainKeyLen);
		}

		isTransfering = true;
		boolean rel = m_blueManager.loadMainKey(1, MainKey, null);

		isTransfering = false;
		return rel;
	}

	/**
	 * The three hex keys are joined as MAC, then PIN (stWorkingKey), then track, each taking
	 * length/2 bytes; e.g. three 16-byte keys give 48 bytes with PIN at offset 16 and track at 32.
	 * A null key adds no bytes, and all three missing is a parameter error.
	 */
	public boolean importWorkingKey(String stMacKey, String stWorkingKey, String stTrackKey) {
		showLogD(TAG, "enter importWorkingKey ......");
		if (checkPOSStatus()) {
			return false;
		}

		String stPinKey = stWorkingKey;
		int pucMACKeyLen = 0;
		byte[] pastrMACKey = null;
		if (stMacKey != null) {
			pucMACKeyLen = stMacKey.length() / 2;
			pastrMACKey = DCCharUtils.hexString2ByteArray(stMacKey);
		}

		int pucPinKeyLen = 0;
		byte[] pastrPinKey = null;
		if (stPinKey != null) {
			pucPinKeyLen = stPinKey.length() / 2;
			pastrPinKey = DCCharUtils.hexString2ByteArray(stPinKey);
		}

		int pucTrackKeyLen = 0;
		byte[] pastrTrackKey = null;
		if (stTrackKey != null) {
			pucTrackKeyLen = stTrackKey.length() / 2;
			pastrTrackKey = DCCharUtils.hexString2ByteArray(stTrackKey);
		}
		if (pucTrackKeyLen == 0 && pucMACKeyLen == 0 && pucPinKeyLen == 0) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_PARAM);
			return false;
		}

		byte[] pastrKey = new byte[pucPinKeyLen + pucMACKeyLen + pucTrackKeyLen];
		if (pucMACKeyLen != 0) {
			System.arraycopy(pastrMACKey, 0, pastrKey, 0, pucMACKeyLen);
		}
		if (pucPinKeyLen != 0) {
			System.arraycopy(pastrPinKey, 0, pastrKey, pucMACKeyLen, pucPinKeyLen);
		}
		if (pucTrackKeyLen != 0) {
			System.arraycopy(pastrTrackKey, 0, pastrKey, pucMACKeyLen + pucPinKeyLen, pucTrackKeyLen);
		}

		isTransfering = true;
		boolean rel = m_blueManager.loadWorkKey(1, pastrKey, null);

		isTransfering = false;
		return rel;
	}

	public boolean importDigitalEnvelope(String stMainKey) {
		showLogD(TAG, "enter importDigitalEnvelope ......");
		if (checkPOSStatus()) {
			return false;
		}

		byte[] pucMainKeyLen = null;
		// The envelope must be at least 680 hex characters, i.e. 340 bytes.
		if (stMainKey.length() < 680) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_PARAM);
			return false;
		}

		// anything beyond 680 hex characters must be 'F' padding
		if (stMainKey.length() > 680) {
			String substring = stMainKey.substring(680,stMainKey.length());
			for (int i = 0; i < substring.length(); i++) {
				if (!substring.substring(i, i + 1).equals("F")) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_PARAM);
					return false;
				}
			}
			stMainKey = stMainKey.substring(0, 680);
		}

		if (stMainKey != null) {
			pucMainKeyLen = DCCharUtils.hexString2ByteArray(stMainKey);
		}
		// A null conversion result is reported as a parameter error.
		if (pucMainKeyLen == null) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_PARAM);
			return false;
		}

		isTransfering = true;
		boolean mainKey = m_blueManager.loadDigitalEnvelope(pucMainKeyLen);

		isTransfering = false;
		return mainKey;
	}

	/**
	 * The message bytes come from String.getBytes with the platform default charset; returns tag
	 * "01" of the reply, or null after reporting an error.
	 */
	public String calcMac(String stMsg) {
		showLogD(TAG, "enter calcMac ......");
		if (checkPOSStatus()) {
			return null;
		}

		if (stMsg == null || stMsg.length() == 0) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			return null;
		}

		isTransfering = true;
		Map<String, String> resMap = m_blueManager.calcMac(1, stMsg.getBytes(), true);

		isTransfering = false;
		return dealMacTLV(resMap);
	}

	/**
	 * Needs a card read first: magnetic cards use PIN type 1 and both IC types use 0. The block is
	 * built without the card number and sent synchronously; tag "01" of the reply is returned.
	 */
	public String encryptPin(String pin) {
		showLogD(TAG, "enter encryptPin ......");
		if (checkPOSStatus()) {
			return null;
		}

		int pinType = 0;
		if (m_cardType == 1) {
			pinType = 1;
		} else if (m_cardType == 2 || m_cardType == 3) {
			pinType = 0;
		} else {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return null;
		}

		String pinBlockNoPan = DCPackageOrder.getPinBlockNoPan(pin);

		isTransfering = true;
		Map<String, String> resMap = m_blueManager.getPinBlock(DCCharUtils.hexString2ByteArray(pinBlockNoPan), pinType);

		isTransfering = false;
		return dealPinBlock(resMap);
	}

	/**
	 * Asynchronous; the result arrives as message 1032 and is passed to onReturnPinBlock,
	 * onPressCancleKey or onError.
	 */
	public void getPinBlock() {
		showLogD(TAG, "enter getPinBlock ......");
		if (checkPOSStatus()) {
			return;
		}

		if (swipeTime == 0) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return;
		}

		// The device is given what remains of 58 seconds since the swipe, e.g. 20.9 s after
		// startSwiper the elapsed time truncates to 20 and the timeout is 38; at 58 s or later
		// onTimeout is called instead.
		int timeout = 58 - (int) (System.currentTimeMillis() - swipeTime) / 1000;
		showLogD(TAG, "getPinBlock timeout:" + timeout);
		if (timeout <= 0) {
			m_swiperControllerListener.onTimeout();
			return;
		}

		if (m_cardType != 1 && m_cardType != 2 && m_cardType != 3) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return;
		}

		if (m_transType != 2 && m_transType != 4) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return;
		}

		if (m_amount == null || m_amount.length() == 0) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return;
		}

		// Same PIN type mapping as encryptPin: 1 for magnetic, 0 for IC.
		int tempType = 0;
		if (m_cardType == 1) {
			tempType = 1;
		} else if (m_cardType == 2 || m_cardType == 3) {
			tempType = 0;
		} else {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return;
		}

		isTransfering = true;
		final int finalType = tempType;
		// The busy flag is cleared when mHandler handles 1032, not here; swipeTime is reset so
		// another PIN request needs a new swipe.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (m_blueManager != null) {
					resMap = m_blueManager.getPinBlock(finalType, m_transType, m_amount, timeout);
					mHandler.sendEmptyMessage(1032);
				} else {
					showLogE(TAG, "startCSwiper... m_blueManager is null");
				}
				swipeTime = 0;
			}
		});
		thread.start();
	}

	/**
	 * Copies BlueManager's current device list into the shared list, logging each address.
	 */
	private void changeList() {
		list.clear();

		List<DcBleDevice> listDevice = m_blueManager.getDeviceList();
		for (DcBleDevice dcBleDevice : listDevice) {
			DCCharUtils.showLogE(TAG, "address::" + dcBleDevice.getAddress());
			list.add(dcBleDevice);
		}
	}

	// deal with data
	private int dealOpenDevice(Map<String, String> resMap) {

		showLogD(TAG, "dealOpenDevice...");
		if (this.resMap == null) {
			showLogD(TAG, "dealOpenDevice...resMap is null");
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
			return 0;
		}

		int resCode = 0;
		if (checkError(resMap.get("0000"))) {
			String swiperType = resMap.get("01");
			if (swiperType != null) {
				switch (swiperType.charAt(0)) {
					case '\1':// magnetic card
						resCode = 1;
						break;
					case '\2':// IC card (PBOC)
						resCode = 2;
						break;
					case '\3':// IC card (EMV)
						resCode = 3;
						break;
					case '\4':// press cancel
						mHandler.sendEmptyMessage(1071);
						return 0;
				}
				mHandler.sendEmptyMessage(1067);
			}

			// Tag "02" is stored in the static DcConstant.MACKey, visible to all code that reads
			// that field.
			String macKey = resMap.get("02");
			if (macKey != null) {
				DcConstant.MACKey = macKey;
			}
		} else {
			resCode = 0;
		}

		return resCode;
	}

	/**
	 * Builds the magnetic-card map. Tag "01", if present, must be "00"; "06" (expiry) is required;
	 * a track 2 flag "08" of "00" or "FF" fails; "09" is checked but never fails. Every path
	 * returning null has already reported an error, either here or through checkError.
	 */
	private Map<String, String> getTrackInfoTLV(Map<String, String> resMap) {

		Map<String, String> infos = new HashMap<String, String>();

		showLogD(TAG, "getTrackInfoTLV...");

		if (resMap == null) {
			m_swiperControllerListener.onError(10001);
			return null;
		}

		if (checkError(resMap.get("0000"))) {
			String blockFlag = resMap.get("01");
			if (blockFlag != null) {
				if (!"00".equals(blockFlag)) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
					return null;
				}
			}

			String cardNum = resMap.get("05");
			if (cardNum != null) {
				// Every uppercase F is removed, e.g. "6222001234FFF" becomes "6222001234";
				// m_cardNumber keeps this value.
				m_cardNumber = cardNum.replaceAll("F", "");
				if (m_cardNumber == null) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
					return null;
				}
				infos.put(DCSWIPER_RETURN_MAP_KEY_CARDNUMBER, m_cardNumber);
			}

			String expired = resMap.get("06");
			if (expired != null) {
				infos.put(DCSWIPER_RETURN_MAP_KEY_EXPIRED, expired);
			} else {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
				return null;
			}

			String blockFlag2 = resMap.get("08");
			if (blockFlag2 != null) {
				if (blockFlag2 == null || "00".equals(blockFlag2) || "FF".equals(blockFlag2)) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_TRACK2);
					return null;
				}
			}

			String blockFlag3 = resMap.get("09");
			if (blockFlag3 != null) {
				if (blockFlag3 == null || "00".equals(blockFlag3) || "FF".equals(blockFlag3)) {
					// a failed track 3 is not treated as an error
				}
			}

			String track2 = resMap.get("0A");
			if (track2 != null) {
				if (track2.length() > 0) {
					// The length is of the raw track, e.g. "1234" gives TRACK2 "541234" and
					// TRACK2LENGTH "4".
					infos.put(DCSWIPER_RETURN_MAP_KEY_TRACK2, "54" + track2);
					infos.put(DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH, String.valueOf(track2.length()));
				}
			}

			String track3 = resMap.get("0B");
			if (track3 != null) {
				if (track3.length() > 0) {
					infos.put(DCSWIPER_RETURN_MAP_KEY_TRACK3, track3);
					infos.put(DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH, String.valueOf(track3.length()));
				}
			}

			infos.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "01");
		} else {
			return null;
		}

		return infos;
	}

	/**
	 * Returns tag "01" of a MAC reply, or null; a missing reply is reported as
	 * DCSWIPER_ERROR_FAILED, a bad status through checkError.
	 */
	private String dealMacTLV(Map<String, String> resMap) {

		showLogD(TAG, "dealMacTLV...");

		if (resMap == null) {
			m_swiperControllerListener.onError(10001);
			return null;
		}

		if (checkError(resMap.get("0000"))) {
			String mac = resMap.get("01");
			if (mac != null) {
				return mac;
			}
		}

		return null;
	}

	/**
	 * Same shape as dealMacTLV, returning tag "01" of a PIN reply.
	 */
	private String dealPinBlock(Map<String, String> resMap) {

		showLogD(TAG, "dealPinBlock...");

		if (resMap == null) {
			m_swiperControllerListener.onError(10001);
			return null;
		}

		if (checkError(resMap.get("0000"))) {
			String mac = resMap.get("01");
			if (mac != null) {
				return mac;
			}
		}

		return null;
	}

	/**
	 * Tag "57" is required and returned with "54" prepended under key "57"; "55" is optional. A
	 * missing "57" reports DCSWIPER_ERROR_READ_TRACK2.
	 */
	private Map<String, String> dealPBOCTransTLV(Map<String, String> resMap) {

		showLogD(TAG, "dealPBOCTransTLV...");

		if (resMap == null) {
			m_swiperControllerListener.onError(10001);
			return null;
		}

		Map<String, String> infos = new HashMap<String, String>();

		if (checkError(resMap.get("0000"))) {
			String track_d = resMap.get("57");
			if (track_d != null) {
				infos.put("57", "54" + track_d);
				String track_55 = resMap.get("55");
				if (track_55 != null) {
					infos.put("55", track_55);
				}
				return infos;
			} else {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_TRACK2);
			}
		}

		return null;
	}

	/**
	 * Tag "01" of "00" means PIN entry was cancelled; if "01" is missing nothing is reported;
	 * otherwise tag "02" is the PIN block.
	 */
	private void dealPinBlockForListener(Map<String, String> resMap) {

		showLogD(TAG, "dealPinBlockForListener...");

		if (resMap == null) {
			m_swiperControllerListener.onError(10001);
			return;
		}

		if (checkError(resMap.get("0000"))) {
			String pinblockFlag = resMap.get("01");
			if (pinblockFlag == null)
				return;
			if (pinblockFlag.equals("00")) {// enter pin canceled
				m_swiperControllerListener.onPressCancleKey();
				return;
			}

			String pinBlock = resMap.get("02");
			if (pinBlock == null) {
				m_swiperControllerListener.onError(10001);
				return;
			}
			m_swiperControllerListener.onReturnPinBlock(pinBlock);
		} else {
			return;
		}
	}

	/**
	 * Returns true only for "0000". "0001", "0003" go to errorHandler (which also clears the busy
	 * flag), "0002" and "0005" post timeout and need-IC messages, and "0006", null or any other
	 * code return false without notifying.
	 */
	private boolean checkError(String resCode) {
		if ("0001".equals(resCode)) {
			errorHandler.sendEmptyMessage(10001);
			return false;
		}
		if ("0002".equals(resCode)) {// timeout
			mHandler.sendEmptyMessage(1068);
			return false;
		}
		if ("0003".equals(resCode)) {// operate card failed
			this.errorHandler.sendEmptyMessage(DCSWIPER_ERROR_OPERATE_CARD);
			return false;
		}
		if ("0005".equals(resCode)) {// need insert ic card
			mHandler.sendEmptyMessage(1069);
			return false;
		}
		if ("0006".equals(resCode)) {
			return false;
		}
		if ("0000".equals(resCode)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns true when the caller must stop, after telling the listener; the connection is
	 * checked before the busy flag.
	 */
	private boolean checkPOSStatus() {
		if (!isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
			return true;
		}
		if (isTransfering) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANSMITING);
			return true;
		}

		return false;
	}

	public boolean isTransfering() {
		return isTransfering;
	}

	public DcBleDevice getConnectDevice() {
		return m_blueManager.getConnectedDevice();
	}
}
