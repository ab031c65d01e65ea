/*
 * Implements the MPosManager API by combining the phone's Bluetooth adapter with an
 * AndroidDeviceApi command channel to a card terminal. A caller first registers a StatusListener
 * with setListener, which also registers a broadcast receiver, and then connects with
 * SetBlueToothAddress, which starts a connect thread and polls isConnected. Each terminal
 * operation builds a byte command, usually a five-byte header whose last byte is the data length
 * followed by the data. It sends the command with transCommand and a 3000 ms timeout, then checks
 * the last two reply bytes, where 0x90 0x00 counts as success. Results are cached in macInfo,
 * terminalInfo and cardInfo, which the getter methods read back, and failures come back as
 * negative return codes rather than exceptions.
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
import com.cylalix.tymposlib.model.CardTradeInfo;
import com.cylalix.tymposlib.model.MacInfo;
import com.cylalix.tymposlib.model.TerminalInfo;
import com.cylalix.tymposlib.utils.HexUtil;
import com.cylalix.tymposlib.utils.Logger;
import com.cylalix.tymposlib.utils.TlvItem;
import com.cylalix.tymposlib.utils.TlvParser;
import com.cylalix.tymposlib.yyinter.MPosManager;
import com.cylalix.tymposlib.yyinter.StatusListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * 封装API接口
 */
public class YYMPOSManager implements MPosManager
{
	/**
	 * Taken from BluetoothAdapter.getDefaultAdapter(), which gives null on hardware without
	 * Bluetooth, so every adapter method below checks for null first.
	 */
	private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Kept so that releaseReceiver can unregister the same instance before a new one is registered
	 * or when Destroy is called.
	 */
	private YYMPOSBluetoothReceiver receiver;
	/**
	 * Must be set through setListener before SetBlueToothAddress, which otherwise refuses to
	 * connect; also receives status 101 after a successful connection.
	 */
	StatusListener listener;
	/**
	 * Loop condition for the connection wait in SetBlueToothAddress; it is package-visible, so
	 * other code in the package can clear it to end that wait early.
	 */
	boolean connecting = true;
	// 设备api
	AndroidDeviceApi deviceApi = new AndroidDeviceApi();
	/**
	 * Filled only by a successful getMacData; a failed call leaves the previous result in place.
	 */
	private MacInfo macInfo;
	/**
	 * Reset to null at the start of doGetTerminalID and replaced only after both the SN and the
	 * PSAM ID are read.
	 */
	private TerminalInfo terminalInfo;
	/**
	 * Reset to null at the start of doSwipe and doTrade and set only when card parsing succeeds,
	 * so the card getters return null after a failed read.
	 */
	private CardTradeInfo cardInfo;
	Context context;
	/**
	 * The application context the receiver was registered on, kept so unregistering uses the same
	 * context even after CancelListener clears context.
	 */
	private Context receiverContext;

	/**
	 * 获取计算mac的结果
	 * 
	 * @return 计算得到的MAC,返回的是16进制字符串
	 */
	@Override
	public String getMac()
	{
		// Returns the hex MAC from the last successful getMacData, or null if none has succeeded
		// yet.
		if (macInfo != null)
		{
			return macInfo.getMac();
		}

		return null;
	}

	/**
	 * Connects to the device at BTAddress and blocks the calling thread for up to 30 seconds,
	 * polling isConnected every 10 ms while YYMPOSConnectThread does the connecting. It returns
	 * true and reports status 101 to the listener as soon as both connection flags are set. It
	 * returns false on a missing listener, an empty address, a timeout, an exception, or when
	 * connecting is cleared before the link comes up.
	 */
	@Override
	public boolean SetBlueToothAddress(String BTAddress)
	{
		String t_Msg = new String();
		if (listener != null)
		{
			try
			{
				// Re-armed on every call so that an earlier cleared flag does not end this wait at
				// once.
				connecting = true;
				if (deviceApi == null)
				{
					Logger.e("SDK未初始化");
					return false;
				}

				if (BTAddress == null || BTAddress.length() == 0)
				{
					Logger.e("传入的参数设备MAC不正确");
					return false;
				}

				if (BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
						BTAddress) == null)
				{
					Logger.d("无法找到MAC对应的设备");
					return false;
				}
				Logger.d("准备连接设备:" + BTAddress);
				// May be null when the address does not match the known prefix; the value is
				// passed unchanged to the connect thread.
				String devicePN = getDevicePN(BTAddress);
				Logger.d("设备类型:" + devicePN);
				YYMPOSConnectThread connectThread = new YYMPOSConnectThread(
						this, devicePN, BTAddress);
				connectThread.start();
				final long start = SystemClock.elapsedRealtime();
				while (connecting)
				{
					// 30000 ms overall budget measured on the monotonic elapsedRealtime clock, so
					// changes to wall-clock time do not affect it.
					if (SystemClock.elapsedRealtime() - start > 30000)
					{
						return false;
					}

					if (isConnected())
					{
						this.listener.onStatus(101);
						return true;
					}

					Thread.sleep(10);
				}
				return false;
			} catch (Exception e)
			{
				e.printStackTrace();
				t_Msg = "蓝牙连接出现异常:未知错误";
			}
		} else
		{
			t_Msg = "未设置监听";
		}
		Logger.e(t_Msg);
		return false;
	}

	/**
	 * Removes colons and upper-cases the address, so "74:f8:db:7a:..." becomes "74F8DB7A..." and
	 * matches the prefix. Only that prefix maps to a part number; every other address gives null.
	 */
	private String getDevicePN(String macAddress)
	{
		macAddress = macAddress.replaceAll(":", "")
				.toUpperCase(Locale.getDefault());
		if (macAddress.startsWith("74F8DB7"))
		{
			return "P20071242";
		}
		return null;
	}

	/**
	 * Returns true at once if Bluetooth is already on. Otherwise it asks the adapter to enable and
	 * polls its state every 20 ms for up to 8000 ms, returning false if STATE_ON is not reached in
	 * time. An interrupted sleep is logged and polling continues.
	 */
	@Override
	public boolean OpenBT()
	{
		if (isBTEnabled())
		{
			return true;
		} else
		{
			if (adapter == null)
				return false;
			adapter.enable();
			long start = SystemClock.elapsedRealtime();
			while (true)
			{
				long time = SystemClock.elapsedRealtime() - start;
				if (time < 8000)
				{
					if (adapter.getState() == BluetoothAdapter.STATE_ON)
					{
						Logger.d("打开蓝牙耗时:" + time + "毫秒");
						return true;
					} else
					{
						// Delay for 20ms
						try
						{
							Thread.sleep(20);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				} else
				{
					return false;
				}
			}
		}
	}

	/**
	 * Mirrors OpenBT for switching off: it requests disable and polls every 10 ms for STATE_OFF
	 * within 8000 ms. Unlike OpenBT it always issues the request, even when Bluetooth is already
	 * off.
	 */
	@Override
	public boolean closeBT()
	{
		if (adapter == null)
			return false;
		adapter.disable();
		long start = SystemClock.elapsedRealtime();
		while (true)
		{
			long time = SystemClock.elapsedRealtime() - start;
			if (time < 8000)
			{
				if (adapter.getState() == BluetoothAdapter.STATE_OFF)
				{
					Logger.d("断开蓝牙耗时:" + time + "毫秒");
					return true;
				} else
				{
					// Delay for 10ms
					try
					{
						Thread.sleep(10);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			} else
			{
				return false;
			}
		}
	}

	@Override
	public boolean isBTEnabled()
	{
		if (adapter != null)
		{
			return adapter.isEnabled();
		}
		return false;
	}

	@Override
	public boolean startBTDiscovery()
	{
		if (adapter != null)
		{
			return adapter.startDiscovery();
		}
		return false;
	}

	@Override
	public boolean cancelBTDiscovery()
	{
		if (adapter != null)
		{
			return adapter.cancelDiscovery();
		}
		return false;
	}

	@Override
	public boolean isBTDiscovering()
	{
		if (adapter != null)
		{
			return adapter.isDiscovering();
		}

		return false;
	}

	/**
	 * Unpairs one device by calling BluetoothDevice's hidden removeBond method through reflection,
	 * then polls every 10 ms for up to 3000 ms until the bond state becomes BOND_NONE. A device
	 * that is not bonded counts as success. Reflection failures are printed and give false.
	 */
	@Override
	public boolean removeBonded(String macaddress)
	{
		if (adapter != null)
		{
			BluetoothDevice device = adapter.getRemoteDevice(macaddress);
			if (device == null)
			{
				Logger.d("未找到mac地址对应的设备");
				return false;
			}
			if (device.getBondState() == BluetoothDevice.BOND_BONDED)
			{
				try
				{
					Method creMethod = BluetoothDevice.class
							.getMethod("removeBond");
					creMethod.invoke(device);
					long start = SystemClock.elapsedRealtime();
					while (true)
					{
						long time = SystemClock.elapsedRealtime() - start;
						if (time < 3000)
						{
							if (device.getBondState() == BluetoothDevice.BOND_NONE)
							{
								Logger.d("清除配对耗时:" + time + "毫秒");
								return true;
							} else
							{
								// Delay for 10ms
								try
								{
									Thread.sleep(10);
								} catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}
						} else
						{
							return false;
						}
					}
				} catch (NoSuchMethodException e)
				{
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				} catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				} catch (InvocationTargetException e)
				{
					e.printStackTrace();
				}
			} else
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Tries to unpair every bonded device one by one; it returns true once all have been tried,
	 * whatever each removeBonded result was, and false when there is no adapter or no bonded
	 * device.
	 */
	@Override
	public boolean removeAllBonded()
	{
		try
		{
			if (adapter != null)
			{
				Set<BluetoothDevice> device = adapter.getBondedDevices();
				if (device != null && device.size() > 0)
				{
					for (BluetoothDevice bluetoothDevice : device)
					{
						removeBonded(bluetoothDevice.getAddress());
					}
					return true;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Asks the terminal to compute a MAC over the hex string macSource and stores the upper-case
	 * hex result in macInfo. Return codes are 0 on success, -72 for empty input, -1 when not
	 * connected, -71 when there is no reply, -73 for a non-success status and -74 on an exception.
	 */
	@Override
	public int getMacData(String macSource)
	{
		if (macSource == null || macSource.trim().length() == 0)
		{
			Logger.e("计算MAC失败:传入的数据长度有误");
			return -72;
		}
		byte[] sourcebyte = HexUtil.hexToBytes(macSource);
		byte[] macHead;
		// The length field takes one byte below 256 data bytes and otherwise a zero byte plus two
		// big-endian bytes; for example, 300 bytes give 0x00, 0x01, 0x2C.
		if (sourcebyte.length < 256)
		{
			macHead = new byte[] { (byte) 0xF0, (byte) 0xEE, 0x00, 0x00,
					(byte) sourcebyte.length };
		} else
		{
			macHead = new byte[] { (byte) 0xF0, (byte) 0xEE, 0x00, 0x00, 0x00,
					(byte) (sourcebyte.length / 256),
					(byte) (sourcebyte.length % 256) };
		}
		byte[] macCommand = new byte[macHead.length + sourcebyte.length];
		System.arraycopy(macHead, 0, macCommand, 0, macHead.length);
		System.arraycopy(sourcebyte, 0, macCommand, macHead.length,
				sourcebyte.length);
		try
		{
			if (!isConnected())
			{
				Logger.e("当前无设备连接");
				return -1;
			}
			byte[] recvData = new byte[300];
			int recvLen = deviceApi.transCommand(macCommand, macCommand.length,
					recvData, 3000L);
			if (recvLen > 0)
			{
				byte[] ret = new byte[recvLen];
				System.arraycopy(recvData, 0, ret, 0, recvLen);
				// The reply is the MAC bytes followed by the two status bytes, which are stripped
				// before hex encoding.
				if ((ret[ret.length - 2]) == (byte) 0x90
						&& (ret[ret.length - 1]) == (byte) 0x0)
				{
					Logger.d("计算MAC成功");
					macInfo = new MacInfo();
					byte[] macBytes = Arrays.copyOfRange(ret, 0,
							ret.length - 2);
					macInfo.setMac(HexUtil.bytesToHex(macBytes).toUpperCase());
					return 0;
				} else
				{
					Logger.d("计算MAC失败");
					return -73;
				}
			} else
			{
				Logger.d("指令交互超时");
				return -71;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return -74;
		}
	}

	/**
	 * Uses the same prefix test as getDevicePN, so it is true exactly for the addresses that get a
	 * part number.
	 */
	public static boolean isTYDevice(String macAddress)
	{
		macAddress = macAddress.replaceAll(":", "")
				.toUpperCase(Locale.getDefault());
		if (macAddress.startsWith("74F8DB7"))
		{
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public String getPBOCTradeMessage()
	{
		if (cardInfo != null)
		{
			return cardInfo.getPbocTradeMessage();
		}

		return null;
	}

	@Override
	public String getRandomNum()
	{
		if (cardInfo != null)
		{
			return cardInfo.getRandomNum();
		}
		return null;
	}

	@Override
	public String getSequenceNum()
	{
		if (cardInfo != null)
		{
			return cardInfo.getSequenceNum();
		}
		return null;
	}

	@Override
	public String getTerminalIDTid()
	{
		if (terminalInfo != null)
		{
			return terminalInfo.getTid();
		}
		return null;
	}

	@Override
	public String getTerminalIDPid()
	{
		if (terminalInfo != null)
		{
			return terminalInfo.getPid();
		}
		return null;
	}

	@Override
	public String getTradeResultCardNum()
	{
		if (cardInfo != null)
		{
			return cardInfo.getCardNum();
		}
		return null;
	}

	@Override
	public String getTradeResultCardPwd()
	{
		if (cardInfo != null)
		{
			return cardInfo.getCardPwd();
		}
		return null;
	}

	/**
	 * Joins track 2 and track 3 with no separator, skipping whichever is null or empty; it gives
	 * "" when both are missing and null when no card has been read.
	 */
	@Override
	public String getTradeResultCardInfo()
	{
		StringBuffer track = new StringBuffer();
		if (cardInfo != null)
		{
			String track2 = cardInfo.getTrack2();
			String track3 = cardInfo.getTrack3();
			if (track2 != null && track2.length() != 0)
			{
				track.append(track2);
			}
			if (track3 != null && track3.length() != 0)
			{
				track.append(track3);
			}
			return track.toString();
		}
		return null;
	}

	@Override
	public String getTradeResultExpiryDate()
	{
		if (cardInfo != null)
		{
			return cardInfo.getExpiryDate();
		}
		return null;
	}

	/**
	 * @功能： 获取终端参数
	 * @return
	 */
	@Override
	public int doGetTerminalID()
	{
		String termSns = null;
		String psamIds = null;
		try
		{
			terminalInfo = null;
			if (!isConnected())
			{
				Logger.e("当前无设备连接");
				return -1;
			}
			byte[] command = new byte[] { (byte) 0xFE, (byte) 0x01,
					(byte) 0x01, (byte) 0x06, 0x00 };
			byte[] recvData = new byte[300];
			int recvLen = deviceApi.transCommand(command, command.length,
					recvData, 3000L);
			if (recvLen > 0)
			{
				byte[] ret = new byte[recvLen];
				System.arraycopy(recvData, 0, ret, 0, recvLen);
				if ((ret[ret.length - 2]) == (byte) 0x90
						&& (ret[ret.length - 1]) == (byte) 0x0)
				{
					// Hex-encodes everything except the two status bytes and decodes it back to
					// bytes for the TLV parser.
					String tagStr = Utils.bytesToHexString(ret, ret.length - 2);
					String[] tags = new String[] { "06" };
					TlvParser t_Parser = new TlvParser(tags);
					byte[] bt_data = Utils.hexString2Bytes(tagStr);
					TlvItem[] items = t_Parser.parse(bt_data);
					termSns = Utils.bytesToHexString(items[0].getValue(),
							items[0].getValue().length);
					Logger.d("设备SN:" + termSns);
				} else
				{
					Logger.d("获取terminalId失败");
					return -22;
				}
			} else
			{
				Logger.d("指令超时");
				return -21;
			}
			// 开始获取PSAM卡终端ID
			command = new byte[] { (byte) 0xF0, (byte) 0xB0, 0x00, 0x00, 0x00 };
			recvData = new byte[300];
			recvLen = deviceApi.transCommand(command, command.length, recvData,
					3000L);
			if (recvLen > 0)
			{
				byte[] ret = new byte[recvLen];
				System.arraycopy(recvData, 0, ret, 0, recvLen);
				if ((ret[ret.length - 2]) == (byte) 0x90
						&& (ret[ret.length - 1]) == (byte) 0x0)
				{
					psamIds = Utils.bytesToHexString(ret, ret.length - 2);
					Logger.d("PSAMID:" + psamIds);
				} else
				{
					Logger.d("获取psamId失败");
					return -23;
				}
			} else
			{
				Logger.d("超时");
				return -21;
			}
			terminalInfo = new TerminalInfo();
			terminalInfo.setTid(termSns);
			terminalInfo.setPid(psamIds);
			return 0;
		} catch (Exception e)
		{
			Logger.e("error occurs trying to involke getDeviceID");
			return -24;
		}
	}

	/**
	 * 
	 * @param cardType
	 *            刷卡方式
	 * @return 刷卡成功返回0
	 */
	@Override
	public int doSwipe(int cardType)
	{
		Logger.d("开始doSwipe");
		cardInfo = null;
		byte[] randomNum = new byte[] { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };
		// Formatting with Locale.US keeps the twelve characters ASCII digits, so hexToBytes gives
		// exactly 6 bytes, for example "250101120000" becomes 25 01 01 12 00 00.
		byte[] time_bytes = HexUtil.hexToBytes(new SimpleDateFormat("yyMMddHHmmss", Locale.US)
				.format(new Date()));
		try
		{
			if (!isConnected())
			{
				Logger.e("当前无设备连接");
				return -1;
			}

			byte[] cardHead = new byte[] { (byte) 0xf0, (byte) 0xe7, 0x00,
					0x00, 14 };
			byte[] cardData = new byte[14];
			System.arraycopy(randomNum, 0, cardData, 0, randomNum.length);
			System.arraycopy(time_bytes, 0, cardData, 6, 6);

			cardData[12] = (byte) 0x01;
			cardData[13] = (byte) cardType;
			byte[] mCommd = new byte[cardHead.length + cardData.length];
			System.arraycopy(cardHead, 0, mCommd, 0, cardHead.length);
			System.arraycopy(cardData, 0, mCommd, cardHead.length,
					cardData.length);

			byte[] recvData = new byte[300];
			int recvLen = deviceApi.transCommand(mCommd, mCommd.length,
					recvData, 3000L);
			if (recvLen > 0)
			{
				byte[] ret = new byte[recvLen];
				System.arraycopy(recvData, 0, ret, 0, recvLen);
				// Distinct status words map to separate codes: -43, -44 and -45 match the logged
				// swipe timeout, card-number confirmation timeout and user cancel, and any other
				// status other than 0x90 0x00 gives -47.
				if (ret[ret.length - 2] == (byte) 0x80
						&& ret[ret.length - 1] == (byte) 0x27)
				{
					Logger.d("刷卡超时");
					return -43;
				} else if (ret[ret.length - 2] == (byte) 0x80
						&& ret[ret.length - 1] == (byte) 0x04)
				{
					Logger.d("确认卡号超时");
					return -44;
				} else if (ret[ret.length - 2] == (byte) 0x80
						&& ret[ret.length - 1] == (byte) 0x05)
				{
					Logger.d("用户取消了刷卡操作");
					return -45;
				} else if (ret[ret.length - 2] == (byte) 0x90
						&& ret[ret.length - 1] == (byte) 0x00)
				{
					// The TLV body skips ret[0], which selects magnetic versus IC card, and the
					// two status bytes; for a 40-byte reply that is 37 bytes copied from index 1.
					byte[] _TLV_DATA = new byte[ret.length - 3];
					System.arraycopy(ret, 1, _TLV_DATA, 0, _TLV_DATA.length);
					byte[] tags = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
					TlvParser t_Parser = new TlvParser(tags);
					TlvItem[] items = t_Parser.parse(_TLV_DATA);
					String[] strs = null;
					if (ret[0] == (byte) 0x00)// 磁条卡
					{
						// A magnetic read needs at least 5 items: with 5 there is no track 3, and
						// with 6 track 3 sits at index 2, which shifts the later fields by one.
						// Other item counts create an empty cardInfo.
						if (items == null || items.length < 5)
						{
							Logger.d("checkCard返回信息不全！");
							return -12;
						}
						strs = new String[items.length];
						for (int i = 0; i < items.length; i++)
						{
							if (items[i].getValue() != null
									&& items[i].getValue().length > 0)
							{
								strs[i] = Utils.bytesToHexString(
										items[i].getValue(), items[i].getValue().length)
										.toUpperCase();
							}
						}

						// Whenever an F appears after the first character, the last character is
						// dropped, so a padded number such as "6222...1234F" loses its trailing F.
						if (strs[0].indexOf("F") > 0)
						{
							strs[0] = strs[0].substring(0,
									strs[0].length() - 1);
						}
						cardInfo = new CardTradeInfo();
						if (items.length == 6)
						{
							cardInfo.setCardNum(strs[0]);
							cardInfo.setTrack2(strs[1]);
							cardInfo.setTrack3(strs[2]);
							cardInfo.setExpiryDate(strs[3]);
							cardInfo.setExtraInfo(strs[4]);
							cardInfo.setRandomNum(strs[5]);
						} else if (items.length == 5)
						{
							cardInfo.setCardNum(strs[0]);
							cardInfo.setTrack2(strs[1]);
							cardInfo.setExpiryDate(strs[2]);
							cardInfo.setExtraInfo(strs[3]);
							cardInfo.setRandomNum(strs[4]);
						}
					} else
					{
						// An IC read needs at least 6 items, in the order sequence number, card
						// number, PBOC message, track 2, expiry and random number.
						if ((items == null || items.length < 6))
						{
							Logger.d("checkCard ic返回信息不全！");
							return -46;
						}
						if (items.length >= 4)
						{
							strs = new String[items.length];
							for (int i = 0; i < items.length; i++)
							{
								if (items[i].getValue() != null
										&& items[i].getValue().length > 0)
								{
									strs[i] = Utils.bytesToHexString(
											items[i].getValue(), items[i].getValue().length)
											.toUpperCase();
								}
							}
						}
						if (strs[1].indexOf("F") > 0)
						{
							strs[1] = strs[1].substring(0,
									strs[1].length() - 1);
						}
						cardInfo = new CardTradeInfo();
						// A "0" is prefixed to the sequence number, and only the first four
						// characters of the expiry field are kept.
						cardInfo.setSequenceNum("0" + strs[0]);
						cardInfo.setCardNum(strs[1]);
						cardInfo.setPbocTradeMessage(strs[2]);
						cardInfo.setTrack2(strs[3]);
						cardInfo.setExpiryDate(strs[4].substring(0, 4));
						cardInfo.setRandomNum(strs[5]);
					}
					// The end-of-transaction command is sent after a successful read; its own
					// failure is only logged and does not change the 0 result.
					stopTransaction();
					return 0;
				} else
				{
					Logger.d("指令错误");
					return -47;
				}
			} else
			{
				// transCommand returning -3 is reported as an exchange timeout (-41); any other
				// non-positive length gives -42.
				if (recvLen == -3)
				{
					Logger.e("指令交互超时");
					return -41;
				}
				Logger.e("刷卡指令交互出错,ret=" + recvLen);
				return -42;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.e("error occurs trying to involke checkCard.");
			return -48;
		}
	}

	/**
	 * 
	 * <pre>
	 * 刷卡接口
	 * </pre>
	 * 
	 * @param amount
	 *            交易金额
	 * @return 刷卡成功返回0
	 */
	@Override
	public int doTrade(String amount, int cardType, int isNeedPin)
	{
		Logger.d("开始checkCard");
		cardInfo = null;
		// Left-pads the amount to 12 digits, so "100" becomes "000000000100" and then 6 bytes;
		// only the first 6 bytes are copied into the command.
		String t_AmountStr = paddingLeft(String.valueOf(amount));
		byte[] randomNum = HexUtil.hexToBytes(t_AmountStr);
		byte[] time_bytes = HexUtil.hexToBytes(new SimpleDateFormat("yyMMddHHmmss", Locale.US)
				.format(new Date()));
		try
		{
			if (!isConnected())
			{
				Logger.e("当前无设备连接");
				return -1;
			}

			byte[] cardHead = new byte[] { (byte) 0xf0, (byte) 0xe7, 0x00,
					0x00, 14 };
			byte[] cardData = new byte[14];
			System.arraycopy(randomNum, 0, cardData, 0, 6);
			System.arraycopy(time_bytes, 0, cardData, 6, 6);

			cardData[12] = (byte) cardType;
			cardData[13] = (byte) isNeedPin;
			byte[] mCommd = new byte[cardHead.length + cardData.length];
			System.arraycopy(cardHead, 0, mCommd, 0, cardHead.length);
			System.arraycopy(cardData, 0, mCommd, cardHead.length,
					cardData.length);

			byte[] recvData = new byte[300];
			int recvLen = deviceApi.transCommand(mCommd, mCommd.length,
					recvData, 3000L);
			if (recvLen > 0)
			{
				byte[] ret = new byte[recvLen];
				System.arraycopy(recvData, 0, ret, 0, recvLen);
				if (ret[ret.length - 2] == (byte) 0x80
						&& ret[ret.length - 1] == (byte) 0x27)
				{
					Logger.d("刷卡超时");
					return -43;
				} else if (ret[ret.length - 2] == (byte) 0x80
						&& ret[ret.length - 1] == (byte) 0x04)
				{
					Logger.d("确认卡号超时");
					return -44;
				} else if (ret[ret.length - 2] == (byte) 0x80
						&& ret[ret.length - 1] == (byte) 0x05)
				{
					Logger.d("用户取消了刷卡操作");
					return -45;
				} else if (ret[ret.length - 2] == (byte) 0x90
						&& ret[ret.length - 1] == (byte) 0x00)
				{
					byte[] _TLV_DATA = new byte[ret.length - 3];
					System.arraycopy(ret, 1, _TLV_DATA, 0, _TLV_DATA.length);
					byte[] tags = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
					TlvParser t_Parser = new TlvParser(tags);
					TlvItem[] items = t_Parser.parse(_TLV_DATA);
					String[] strs = null;
					if (ret[0] == (byte) 0x00)// 磁条卡
					{
						if (items == null || items.length < 5)
						{
							Logger.d("checkCard返回信息不全！");
							return -12;
						}
						strs = new String[items.length];
						for (int i = 0; i < items.length; i++)
						{
							if (items[i].getValue() != null
									&& items[i].getValue().length > 0)
							{
								strs[i] = Utils.bytesToHexString(
										items[i].getValue(), items[i].getValue().length)
										.toUpperCase();
							}
						}
						if (strs[0].indexOf("F") > 0)
						{
							strs[0] = strs[0].substring(0,
									strs[0].length() - 1);
						}
						// The PIN is requested after the card has been read. A failed or cancelled
						// PIN entry ends the trade with -48.
						String pin = requestPIN(0);
						if (pin == null)
						{
							return -48;
						}
						cardInfo = new CardTradeInfo();
						if (items.length == 6)
						{
							cardInfo.setCardNum(strs[0]);
							cardInfo.setTrack2(strs[1]);
							cardInfo.setTrack3(strs[2]);
							cardInfo.setExpiryDate(strs[3]);
							cardInfo.setExtraInfo(strs[4]);
							cardInfo.setRandomNum(strs[5]);
							cardInfo.setCardPwd(pin);
						} else if (items.length == 5)
						{
							cardInfo.setCardNum(strs[0]);
							cardInfo.setTrack2(strs[1]);
							cardInfo.setExpiryDate(strs[2]);
							cardInfo.setExtraInfo(strs[3]);
							cardInfo.setRandomNum(strs[4]);
							cardInfo.setCardPwd(pin);
						}
					} else
					{
						if ((items == null || items.length < 6))
						{
							Logger.d("checkCard ic返回信息不全！");
							return -46;
						}
						if (items.length >= 4)
						{
							strs = new String[items.length];
							for (int i = 0; i < items.length; i++)
							{
								if (items[i].getValue() != null
										&& items[i].getValue().length > 0)
								{
									strs[i] = Utils.bytesToHexString(
											items[i].getValue(), items[i].getValue().length)
											.toUpperCase();
								}
							}
						}
						if (strs[1].indexOf("F") > 0)
						{
							strs[1] = strs[1].substring(0,
									strs[1].length() - 1);
						}

						String pin = requestPIN(0);
						if (pin == null)
						{
							return -48;
						}
						cardInfo = new CardTradeInfo();
						cardInfo.setSequenceNum("0" + strs[0]);
						cardInfo.setCardNum(strs[1]);
						cardInfo.setPbocTradeMessage(strs[2]);
						cardInfo.setTrack2(strs[3]);
						cardInfo.setExpiryDate(strs[4].substring(0, 4));
						cardInfo.setRandomNum(strs[5]);
						cardInfo.setCardPwd(pin);
					}
					stopTransaction();
					return 0;
				} else
				{
					Logger.d("指令错误");
					return -47;
				}
			} else
			{
				if (recvLen == -3)
				{
					Logger.e("指令交互超时");
					return -41;
				}
				Logger.e("刷卡指令交互出错,ret=" + recvLen);
				return -42;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.e("error occurs trying to involke checkCard.");
			return -48;
		}
	}

	/**
	 * Sends the end-of-transaction command. Every outcome, whether not connected, no reply, a bad
	 * status or an exception, is only logged, so callers cannot tell whether it took effect.
	 */
	private void stopTransaction()
	{
		try
		{
			if (!isConnected())
			{
				Logger.e("当前无设备连接");
				return;
			}
			byte[] command = new byte[] { (byte) 0xf0, (byte) 0xd4, 0x00, 0x00,
					0x00 };
			byte[] recvByte = new byte[300];
			int recvLen = deviceApi.transCommand(command, command.length,
					recvByte, 3000L);
			if (recvLen > 0)
			{
				byte[] recv = new byte[recvLen];
				System.arraycopy(recvByte, 0, recv, 0, recvLen);
				if ((recv[recv.length - 2] == (byte) 0x90)
						&& (recv[recv.length - 1] == (byte) 0x0))
				{
					Logger.d("交易结束指令执行成功");
					return;
				}
			}
			Logger.d("结束交易指令执行失败");
			return;
		} catch (Exception e)
		{
			Logger.e("error occurs trying to involke checkDevice");
			return;
		}
	}

	/**
	 * Pads on the left with zeros up to the next multiple of 12 characters: a length of 3 gets 9
	 * zeros, a length of 12 is unchanged, and a length of 13 gets 11 zeros, giving 24.
	 */
	private String paddingLeft(String amount)
	{
		int len = 12 - amount.length() % 12;
		String t_AmountStr = amount;
		if (!(len == 12))
		{
			String zero = "";
			for (int i = 0; i < len; i++)
			{
				zero = zero + "0";
			}
			t_AmountStr = zero + t_AmountStr;
		}
		return t_AmountStr;
	}

	/**
	 * Sends the PIN-entry command with pinType written into the first parameter byte; only types 0
	 * and 1 are accepted. It returns the encrypted PIN as upper-case hex, or null on any failure,
	 * timeout or user cancel.
	 */
	private String requestPIN(int pinType)
	{
		byte[] pinCommands = new byte[] { (byte) 0xF0, (byte) 0xE8, 0x00, 0x00,
				0x00 };
		if (pinType == 0)
		{
			pinCommands[2] = 0;
		} else if (pinType == 1)
		{
			pinCommands[2] = 1;
		} else
		{
			Logger.e("pin mode error.");
			return null;
		}
		try
		{
			if (!isConnected())
			{
				Logger.e("当前无设备连接");
				return null;
			}
			byte[] recvByte = new byte[300];
			int recvLen = deviceApi.transCommand(pinCommands,
					pinCommands.length, recvByte, 3000L);
			if (recvLen <= 0)
			{
				if (recvLen == -3)
				{
					Logger.e("收到取消指令");
					return null;
				}
				Logger.e("输密码指令交互出错,ret=" + recvLen);
				return null;
			}
			byte[] recv = new byte[recvLen];
			System.arraycopy(recvByte, 0, recv, 0, recvLen);
			if (((recv[recv.length - 2]) == (byte) 0x80)
					&& ((recv[recv.length - 1]) == (byte) 0x27))
			{
				Logger.d("输入密码超时");
				return null;
			} else if (((recv[recv.length - 2]) == (byte) 0x80)
					&& ((recv[recv.length - 1]) == (byte) 0x04))
			{
				Logger.d("密码确认超时");
				return null;
			} else if (((recv[recv.length - 2]) == (byte) 0x80)
					&& ((recv[recv.length - 1]) == (byte) 0x05))
			{
				Logger.d("用户取消了输密码操作");
				return null;
			} else if (((recv[recv.length - 2]) == (byte) 0x90)
					&& ((recv[recv.length - 1]) == (byte) 0x0))
			{
				// A success reply with no data bytes returns a fixed all-F string rather than
				// null, so the trade still completes with that value as the card password.
				if (recv.length == 2)
				{
					return "FFFFFFFFFFFFFFFF";
				} else
				{
					String encryptPin = Utils.bytesToHexString(recv,
							recv.length - 2).toUpperCase();
					return encryptPin;
				}
			} else
			{
				Logger.d("指令错误");
				return null;
			}
		} catch (Exception e)
		{
			Logger.e("error occurs trying to involke getDeviceID");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Disconnects through deviceApi only when both connection flags are set; otherwise it just
	 * logs.
	 */
	@Override
	public void Close()
	{

		if (!isConnected())
		{
			Logger.e("无设备连接，无需要断开！");
			return;
		}

		try
		{
			deviceApi.disConnect();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters the receiver only; it does not close the device connection, so Close should be
	 * called separately.
	 */
	@Override
	public void Destroy()
	{
		releaseReceiver();
	}

	private void releaseReceiver()
	{
		try
		{
			if (receiverContext != null && receiver != null)
				receiverContext.unregisterReceiver(receiver);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		receiver = null;
	}

	/**
	 * Drops the listener and context but leaves the receiver registered; until setListener is
	 * called again, SetBlueToothAddress refuses to connect.
	 */
	@Override
	public void CancelListener()
	{
		context = null;
		listener = null;
	}

	/**
	 * Stores the listener and re-registers the receiver for device-found and ACL-disconnect
	 * broadcasts. The old receiver is released first so repeated calls do not leave duplicate
	 * registrations, and registration uses the application context so it is not tied to an
	 * activity. A null context throws.
	 */
	@Override
	public boolean setListener(Context context, StatusListener listener)
	{
		this.context = context;
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		releaseReceiver();
		receiver = new YYMPOSBluetoothReceiver(this);
		receiverContext = this.context.getApplicationContext();
		receiverContext.registerReceiver(receiver, filter);
		return true;
	}

	/**
	 * True only when both static connection flags held by the Bluetooth utility classes are set.
	 */
	@Override
	public boolean isConnected()
	{

		return BlueToothConfig.BT_CONN_STATE
				&& BlueToothUtil.ACL_BT_CONN_STATE;
	}

	/**
	 * Asks deviceApi to cancel the operation in progress and maps its result to 0 or -100.
	 */
	@Override
	public int giveup()
	{
		boolean ret = false;
		if (deviceApi != null)
		{
			ret = deviceApi.cancel();
		}
		if (ret)
			return 0;
		else
			return -100;
	}

	@Override
	public void setDebugMode(boolean isDebug)
	{
		Logger.setDebug(isDebug);
	}

	/**
	 * Returns the bonded devices as a raw list, or null when there is no adapter or no bonded
	 * device, never an empty list.
	 */
	@Override
	public ArrayList getBTBondedDevices()
	{
		ArrayList list = null;
		if (adapter != null)
		{
			list = new ArrayList();
			Set<BluetoothDevice> devices = adapter.getBondedDevices();
			if (devices != null && devices.size() > 0)
			{
				for (BluetoothDevice bluetoothDevice : devices)
				{
					list.add(bluetoothDevice);
				}
				return list;
			}
		}
		return null;
	}

	/**
	 * 
	 * 更新主密钥
	 * 
	 * @return 0为成功，失败返回负数
	 */
	@Override
	public int doUpdateMainKey(String mainKey)
	{
		if (mainKey == null || mainKey.length() < 40)
		{
			Logger.e("更新主密钥失败:传入的数据长度有误");
			return -62;
		}
		boolean isSourceOK = false;
		byte[] commandApdu = new byte[25];
		// The input check runs before the connection check, so bad input gives -62 even with no
		// device connected.
		if (mainKey.trim().length() > 0 && mainKey.length() % 2 == 0)
		{
			byte[] commandHead = new byte[] { (byte) 0xF0, (byte) 0xEB, 0x00,
					0x00, 0x14 };
			byte[] data = HexUtil.hexToBytes(mainKey);
			System.arraycopy(commandHead, 0, commandApdu, 0, 5);
			System.arraycopy(data, 0, commandApdu, 5, 20);
			isSourceOK = true;
		}
		try
		{
			if (!isConnected())
			{
				Logger.e("当前无设备连接");
				return -1;
			}

			if (isSourceOK)
			{
				byte[] recvByte = new byte[300];
				int recvLen = deviceApi.transCommand(commandApdu,
						commandApdu.length, recvByte, 3000L);
				if (recvLen > 0)
				{
					byte[] recv = new byte[recvLen];
					System.arraycopy(recvByte, 0, recv, 0, recvLen);
					if ((recv[recv.length - 2] == (byte) 0x90)
							&& (recv[recv.length - 1] == (byte) 0x0))
					{
						Logger.d("更新主密钥成功");
						return 0;
					} else
					{
						Logger.d("更新主密钥失败");
						return -63;
					}
				} else
				{
					Logger.d("指令交互超时");
					return -61;
				}
			} else
			{
				Logger.e("更新主密钥失败:传入的数据有误");
				return -62;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.e("error occurs trying to involke getDeviceID");
			return -64;
		}
	}

}
