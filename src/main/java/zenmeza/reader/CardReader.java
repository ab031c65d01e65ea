/*
 * Singleton front end for a card reader reached through a BaseTransceiver: its commands build a
 * packet with PacketUtil, send it through the static sdk, and turn the reply into a status int or
 * a hex string. Replies with status 0 are cached (statusResponse from queryStatus, lastResponse
 * from sendTradeRequest or completeTrade), and the getters slice fields out of those caches, so a
 * trade must finish before card data can be read. Construction loads reader profiles from an XML
 * resource, selects the first, and sets up a Handler that forwards transceiver events to the
 * DeviceCallback. release shuts the transceiver down and clears the caches and the singleton so
 * getInstance can build a new reader.
 */
package zenmeza.reader;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import zenmeza.bluetooth.BluetoothConnection;
import zenmeza.log.DebugLog;
import zenmeza.log.FileLog;

/**
 * @apiNote 封装工具类
 */
public final class CardReader {
	private static CardReader instance;
	/**
	 * Empty array used only as a monitor: the constructor waits on it until the worker thread has
	 * created handler, and post sends messages while holding it.
	 */
	private static final byte[] lock = new byte[0];
	public static BaseTransceiver sdk; // QPOS3.0通信接口
	private static int model; // 器具型号
	private static boolean debugEnabled; // 是否启用调试
	
	private DeviceCallback listener; // 回调接口
	private Context context; // 上下文
	private Looper looper;
	/**
	 * Runs dispatchMessage on its thread; built by initHandler on the caller's looper, or by
	 * WorkerThread when the constructing thread has none.
	 */
	private Handler handler;
	/**
	 * Passed to sdk.init so the transceiver can post events; each post becomes a Message for
	 * handler.
	 */
	private MessageCallback callback;

	/*------------------文件配置参数------------------*/
	public static int tidLength = 10; // 终端号长度,默认10
	/**
	 * Schema of the currently selected profile, rewritten by selectConfig.
	 */
	private StringBuilder configName = new StringBuilder(); // 配置名称
	private boolean isRandom = true; // 是否输入安全检验码
	private final int headerLength = 8; // 报文头部长度
	private boolean tradeCent = true; // 交易金额是否是分为单位
	private StringBuilder encodingName; // 编码类型
	private final String defaultValue = ""; // 默认源
	private final String encoding = "ASCII"; // 默认编码
	/**
	 * Byte count of the field after the card number block in lastResponse; getCardHolder,
	 * getTrack2 and getTrack3 use it to find later fields.
	 */
	private int extraLength = 12; // 扩展数据长度
	private final int fixedLength = 8; // 定长
	/*------------------文件配置参数------------------*/
	
	private byte[] commandHeader; // 指令头部
	/**
	 * Profiles read by loadConfig in document order; index 0 is selected at startup.
	 */
	private ArrayList<ConfigEntry> configs; // 配置文件列表
	/*------------------设备状态返回内容------------------*/
	private byte[] statusResponse; // 指令执行结果
	/*------------------交易返回内容------------------*/
	private byte[] lastResponse; 

	/*------------------各密钥内容------------------*/
	private byte[] sessionKey;
	private byte[] sessionSeed;
	private byte[] pinKey;
	private byte[] macKey;
	private byte[] trackKey;
	
	private byte[] cardData;
	private byte[] authData;
	private byte[] publicKey;
	private byte[] signatureData;
	private byte[] randomData;
	private byte[] cipherData;
	/*------------------各密钥内容------------------*/

	/**
	 * 设置获取设备类型和编号
	 * 
	 * @param corporation
	 *            设备型号
	 */
	public boolean selectConfig(String corporation) {
		// Null or blank names are rejected before searching, leaving the current profile
		// untouched.
		if (corporation == null || corporation.trim().length() <= 0)
			return false;
		
		boolean found = false;
		String target = corporation.trim();
		int i = 0, size = configs.size();
		// Linear scan with an exact, case-sensitive match on the trimmed name; the first matching
		// entry wins, and i is kept for the copy below.
		for (; i < size; ++i)
			if (configs.get(i).getSchema().equals(target)) {
				found = true;
				break;
			}
		if (found) {
			configName.setLength(0);
			configName.append(configs.get(i).getSchema());
			// tidLength is static, so selecting a profile also changes CardReader.tidLength for
			// every reader of that field.
			tidLength = configs.get(i).getTidLength();
			isRandom  = configs.get(i).isRandom();
			tradeCent = configs.get(i).isTradeCent();
			extraLength = configs.get(i).getExtraLength();
			encodingName.setLength(0);
			encodingName.append(configs.get(i).getExtraEncoding());
			
			System.out.println(configName.toString() + ":" + tidLength + ":" + isRandom + ":" + tradeCent + ":" + encodingName.toString() + ":" + extraLength);
			return true;
		}
		
		return false;
	}

	/**
	 * 单例模式获取实例
	 * 
	 * @param context
	 *            上下文
	 * @param modelNumber
	 *            器具编号
	 * @param listener
	 *            回调接口
	 */
	public static synchronized CardReader getInstance(final Context context, final int modelNumber, final DeviceCallback listener) {
		// Only the first successful call builds the reader; later calls return the existing
		// instance and ignore their context, model and listener arguments.
		if (instance == null) {
			BaseTransceiver sdk = createSdk(modelNumber);
			// createSdk yields null when modelNumber equals the stored model, which is 0 at start
			// and after release, so such a call creates nothing and returns null.
			if (sdk != null) {
				CardReader.sdk = sdk;
				CardReader.model = modelNumber;
				instance = new CardReader(context, listener);
			}
		}
		return instance;
	}
	
	/**
	 * 型号与当前型号不同时获取通信接口，否则返回null
	 * @param modelNumber 设备编号
	 */
	private static BaseTransceiver createSdk(int modelNumber) {
		BaseTransceiver ret = null;
		// Compares with the static model; on a mismatch the shared BluetoothConnection instance is
		// used, whatever the model number.
		if (CardReader.model != modelNumber) {
			ret = BluetoothConnection.getInstance();
		}

		return ret;
	}

	/**
	 * 是否开启调试
	 * 
	 * @param debugEnabled
	 *            是否启用
	 */
	public void setDebugEnabled(final boolean debugEnabled) {
		// Static, so the flag outlives release and is reapplied by the next constructor.
		CardReader.debugEnabled = debugEnabled;
		DebugLog.setEnabled(debugEnabled);
		FileLog.setEnabled(debugEnabled);
		if (CardReader.sdk != null) {
			CardReader.sdk.onTick(0);
		}
	}

	/**
	 * 释放蓝牙连接
	 */
	public void release() {
		// The transceiver is shut down inside clearResponses, before sdk is nulled below.
		clearResponses();
		CardReader.sdk = null;
		if (workerThread != null) {
			workerThread.interrupt();
			workerThread = null;
		}

		// Clearing the singleton, together with model reset to 0 in clearResponses, lets
		// getInstance build a fresh reader.
		instance = null;
	}

	/**
	 * 断开通信并清空已有返回内容
	 */
	private void clearResponses() {
		if (CardReader.sdk != null) 
			CardReader.sdk.shutdown();
		statusResponse = null;
		lastResponse   = null;
		sessionKey     = null;
		sessionSeed    = null;
		pinKey         = null;
		macKey         = null;
		trackKey       = null;
		cardData       = null;
		authData       = null;
		publicKey      = null;
		signatureData  = null;
		randomData     = null;
		cipherData     = null;
		model          = 0;
	}
	
	/**
	 * 安全码输入
	 * @param code 安全码
	 */
	public boolean checkCardNo(final String code) {
		if (CardReader.sdk == null) 
			return false;
		return CardReader.sdk.onCommand(code);
	}
	
	/**
	 * 设备状态返回
	 */
	public int queryStatus() {
		int ret = 0;
		if (CardReader.sdk == null) 
			return ret = 7684;

		// Command 0x02, sub-code 0, timeout 20; pack signals failure by returning the bytes of
		// 9987, which are turned back into that int.
		byte[] request = PacketUtil.pack(0x02, 0, 20, null, 3);
		if (Arrays.equals(request, HexUtil.intToBytes(9987)))
			return ret = HexUtil.bytesToInt(request);

		byte[] response = CardReader.sdk.transceive(request, 20, new byte[]{ (byte) 0x02, 0 }, 2);
		// Replies shorter than 9 bytes carry an error code rather than a packet, so their bytes
		// are returned as an int.
		if (response.length < 9) 
			return ret = HexUtil.bytesToInt(response);

		ret = PacketUtil.getStatus(response);
		// Only a successful reply is cached, so getDeviceInfo keeps reading the last good status.
		if (ret == 0) statusResponse = response;
		
		return ret;
	}

	/**
	 * 获取设备信息（长度为终端号长度）
	 */
	public String getDeviceInfo() {
		// A cached trade reply takes precedence over the status reply; the tidLength bytes just
		// before the terminal id are returned. With a 60-byte reply and tidLength 10, headerLength
		// is 60-9-5-8 = 38 and the offset 28.
		if (lastResponse != null) {
			int headerLength = lastResponse.length - 9 - 5 - 8;
			return HexUtil.toHex(PacketUtil.extractData(lastResponse, headerLength - tidLength, tidLength));
		}
		
		try {
			// Falls back to the status reply, where the value starts at fixedLength (8); slicing
			// errors, or having neither reply, yield the hex of 10001.
			if (statusResponse != null) return HexUtil.toHex(PacketUtil.extractData(statusResponse, fixedLength, tidLength));
		} catch (Exception e) {
			return HexUtil.toHex(HexUtil.intToBytes(10001));
		}

		return HexUtil.toHex(HexUtil.intToBytes(10001));
	}

	/**
	 * 分块写入数据（每块128字节）
	 */
	public int writeData(final byte[] secondTrack) {
		if (CardReader.sdk == null) 
			return 7684;
		// Input must be a non-empty multiple of 256 bytes, otherwise 9985 is returned before
		// anything is sent.
		if (secondTrack == null || secondTrack.length == 0 || secondTrack.length % 256 != 0)
			return 9985;

		int ret = 0;
		// Each chunk carries 128 bytes and the address grows by 8 per chunk, so a 256-byte buffer
		// is sent as 2 chunks at addresses 0 and 8.
		int dataIndex = secondTrack.length / 128;
		for (int i = 0; i < dataIndex; ++i) {
			byte content[] = new byte[130];
			final int address = i * 8;

			// The first two bytes of each 130-byte chunk hold the address: the first two bytes of
			// intToBytes if it yields more than one, else a zero byte then its single byte.
			if (HexUtil.intToBytes(address).length > 1) {
				content[0] = HexUtil.intToBytes(address)[0];
				content[1] = HexUtil.intToBytes(address)[1];
			} else {
				content[0] = (byte) 0x00;
				content[1] = HexUtil.intToBytes(address)[0];
			}
			System.arraycopy(secondTrack, i * 128, content, 2, 128);
			byte[] comm_packet = PacketUtil.pack(0xD, 0, 20, content, 3);
			if (Arrays.equals(comm_packet, HexUtil.intToBytes(9987))) {
				return HexUtil.bytesToInt(comm_packet);
			}

			// Each chunk waits for its own reply; a non-zero status stops the loop and skips the
			// closing steps.
			byte[] response = CardReader.sdk.transceive(comm_packet, 20, new byte[] { (byte) 0x0D, 0 },
					2, false, true);
			if (response.length < 9) {
				return HexUtil.bytesToInt(response);
			}

			ret = PacketUtil.getStatus(response);
			if (ret != 0) {
				break;
			}
		}

		// 收尾
		if (ret == 0) {
			// After all chunks succeed, two closing commands follow: sub-code 3 with timeout 20,
			// then sub-code 1 with timeout 80; a failure in the first returns its status without
			// sending the second.
			byte[] response = PacketUtil.pack(0xD, 3, 20, null, 3);
			if (Arrays.equals(response, HexUtil.intToBytes(9987)))
				return HexUtil.bytesToInt(response);

			response = CardReader.sdk.transceive(response, 20, new byte[] {}, 2, false, true);
			if (response.length < 9) 
				return HexUtil.bytesToInt(response);
			
			int state = PacketUtil.getStatus(response);
			if (state != 0) return state;
			
			response = PacketUtil.pack(0xD, 1, 80, null, 3);
			if (Arrays.equals(response, HexUtil.intToBytes(9987)))
				return HexUtil.bytesToInt(response);
			
			response = CardReader.sdk.transceive(response, 80, new byte[] {}, 2);
			if (response.length < 9) return HexUtil.bytesToInt(response);

			ret = PacketUtil.getStatus(response);
		}

		return ret;
	}

	/**
	 * 发送交易指令
	 * @param baseAmount 交易金额
	 * @param selectType 交易类型
	 * @param transactionCurrencyCode 三位数字代码
	 * @param data55 附加数据
	 * @param deadline 超时时间
	 */
	public int sendTradeRequest(
		String baseAmount,
		final int selectType,
		final String transactionCurrencyCode,
		final String data55,
		final int deadline
	) {
		if (CardReader.sdk == null) 
			return 7684;

		int amountLength = 0;
		byte[] baseAmountByte = new byte[0]; // 交易金额
		
		// The amount is optional; when blank, its length byte is 0 and no amount bytes are sent.
		if (!(baseAmount == null) && !baseAmount.toString().trim().equals("")) {
			baseAmount = baseAmount.replaceAll("", "$1");
			
			if (baseAmount.equals("0") || !baseAmount.matches(""))
				return 9985;
			
			// 不是分为单位就加小数点
			if (tradeCent == false)
				if (baseAmount != null && baseAmount.length() == 1)
					baseAmount = "0.0" + baseAmount;
				else if (baseAmount != null && baseAmount.length() == 2)
					baseAmount = "0." + baseAmount;
				else if (baseAmount != null && baseAmount.length() > 2)
					baseAmount = baseAmount.substring(0, baseAmount.length() - 2)
							+ "." + baseAmount.substring(baseAmount.length() - 2, baseAmount.length());
			
			baseAmountByte = baseAmount.trim().getBytes();
			amountLength = baseAmountByte.length;
			// The formatted amount may take at most 12 bytes; longer ones give 9985.
			if (amountLength > 12)
				return 9985;
		}

		int verifyCodeLength = 0;
		byte[] deviceCheckCodeByte = new byte[0];
		// The three-digit code is sent only when the profile's isRandom is set and the trimmed
		// text is exactly three digits; otherwise its length byte is 0.
		if (isRandom == true) {
			if (transactionCurrencyCode != null
					&& transactionCurrencyCode.trim().matches("^[0-9]{3}$")) 
				deviceCheckCodeByte = transactionCurrencyCode.trim().getBytes();
			verifyCodeLength = deviceCheckCodeByte.length;
		}

		int descriptionLength = 0; // 订单描述内容长度(自定义长度)
		byte[] data_n = new byte[0];
		// 自定义的内容进行编码(十六进制或源编码)
		if (data55 != null
				&& !data55.trim().equals("") 
				&& data55.length() > 0) {
			// When encodingName equals defaultValue the text is hex-decoded; otherwise both
			// branches encode it with the platform default charset.
			if (encodingName.toString().equals(defaultValue)) 
				data_n = HexUtil.fromHex(data55.trim());
			else if (encodingName.toString().equals(encoding)) 
				data_n = data55.trim().getBytes();
			else 
				data_n = data55.trim().getBytes();
			descriptionLength = data_n.length;
		}

		// 拼接内容
		int totalLength = 0;
		// Layout: type, code length, code, amount length, amount, description length, description,
		// and for type 0x01 a date length and 6 date bytes. Type 0x01 with code "156", cent amount
		// "100" and no description gives 1+1+3+1+3+1+0+1+6 = 17 bytes.
		totalLength += 1; // CMD_SELECT
		totalLength += 1; // 校验码长度
		totalLength += verifyCodeLength;
		totalLength += 1; // 交易金额长度
		totalLength += amountLength;
		totalLength += 1; // 订单描述内容长度
		totalLength += descriptionLength; // 订单描述内容
		if (selectType == 0x01) {
			totalLength += 1; // 交易日期长度
			totalLength += 6; // 交易日期
		}

		byte[] data = new byte[totalLength];
		int offset = 0;
		data[offset++] = (byte) selectType; 
		
		data[offset++] = (byte) verifyCodeLength;
		System.arraycopy(deviceCheckCodeByte, 0, data, offset, verifyCodeLength);
		offset += verifyCodeLength;
		
		data[offset++] = (byte) amountLength;
		System.arraycopy(baseAmountByte, 0, data, offset, amountLength);
		offset += amountLength;
		
		data[offset++] = (byte) descriptionLength;
		System.arraycopy(data_n, 0, data, offset, descriptionLength);
		offset += descriptionLength;
		
		// Only type 0x01 writes the date block, filling the 7 bytes reserved for it above.
		if (selectType == 0x01) {
			SimpleDateFormat sdf = new SimpleDateFormat("");
			data[offset++] = (byte) 0x06; // 交易日期长度
			String dateValue = sdf.format(new Date());
			byte[] dateData = HexUtil.fromHex(dateValue);
			System.arraycopy(dateData, 0, data, offset, 6);
		}
		
		// 指令标识(型号163为0x08，其余为-120)
		int selectFlag = -120;
		if (model == 163) {
			selectFlag = 0x08;
		}

		// 指令头部(根据机型)
		commandHeader = new byte[] {(byte)0x02, (byte) selectFlag};
		
		// The same two-byte header is kept in commandHeader so completeTrade can wait for a
		// matching reply on models other than 163.
		data = PacketUtil.pack(0x02, selectFlag, deadline, data, 2);
		
		if (Arrays.equals(data, HexUtil.intToBytes(9987)))
			return HexUtil.bytesToInt(data);
		
		// 传输结果
		byte[] response = CardReader.sdk.transceive(data, deadline, new byte[] { (byte) 0x02, 0 }, 2, false, true);
		if (response.length < 9) return HexUtil.bytesToInt(response);

		int ret = PacketUtil.getStatus(response);
		if (ret == 0) {
			// On model 163 the immediate reply already holds the trade result, so onFailure is
			// called on the transceiver and the reply cached for completeTrade to reuse without
			// another read.
			if (model == 163) {
				CardReader.sdk.onFailure();
				lastResponse = response;
			} else {
				lastResponse = response;
			}
			ret = 0;
		}
		return ret;
	}
	
	private WorkerThread workerThread;

	/**
	 * 发起交易并记录结果
	 * @param baseAmount 交易金额
	 * @param selectType 交易类型
	 * @param transactionCurrencyCode 三位数字代码
	 * @param data55 附加数据
	 * @param deadline 超时时间
	 */
	public int doTrade(String baseAmount,
			 		   final int selectType,
			 		   final String transactionCurrencyCode,
			 		   final String data55,
			 		   final int deadline) {
		// Returns exactly what sendTradeRequest returned, after logging it.
		int ret = sendTradeRequest(baseAmount, selectType, transactionCurrencyCode, data55, deadline);
        DebugLog.log("doTrade:" + String.valueOf(ret));

		return ret;
	}
	
	
	/**
	 * 获取交易结果（型号163直接使用已有返回内容）
	 */
	public int completeTrade(final int paramInt) {
		if (CardReader.sdk == null) 
			return 7684;

		byte[] response = null;
		// Model 163 reuses the reply cached by sendTradeRequest; other models read a new reply
		// matching commandHeader, so sendTradeRequest must run first. A null reply, as on model
		// 163 with no prior trade, gives 10001.
		if (model == 163) response = lastResponse;
		else response = CardReader.sdk.transceive(null, paramInt, commandHeader, 2);
		if (response == null) return 10001;
		if (response.length < 9) return HexUtil.bytesToInt(response);

		int ret = PacketUtil.getStatus(response);
		if (ret == 0) lastResponse = response;
		// onTimeout is called on status 0 and on status 0x000A, but only status 0 replaces the
		// cached reply.
		if (ret == 0 || ret == 0x000A) CardReader.sdk.onTimeout();
		
		return ret;
		
	} 

	/**
	 * 获取卡号
	 */
	public String getCardNo() {
		if (lastResponse == null) 
			return HexUtil.toHex(HexUtil.intToBytes(10001));
		
		try {
			// Byte 9 holds the card number length; PAN_LEN + 1 bytes from offset 0 are returned,
			// and any slicing error yields the hex of 10001.
			int PAN_LEN = HexUtil.unsignedByte(lastResponse[9]);
			return HexUtil.toHex(PacketUtil.extractData(lastResponse, 0, PAN_LEN + 1));
		} catch (Exception e) {
			return HexUtil.toHex(HexUtil.intToBytes(10001));
		}
	}

	/**
	 * 获取持卡人姓名
	 */
	public String getCardHolder() {
		if (lastResponse == null) 
			return HexUtil.toHex(HexUtil.intToBytes(10001));
		
		try {
			int PAN_LEN = HexUtil.unsignedByte(lastResponse[9]);
			// The holder field follows the card number block: with PAN_LEN 8 and extraLength 12,
			// 12 bytes are taken from offset 9.
			return HexUtil.toHex(PacketUtil.extractData(lastResponse, PAN_LEN + 1, extraLength));
		} catch (Exception e) {
			return HexUtil.toHex(HexUtil.intToBytes(10001));
		}
	}
	
	/**
	 * 获取终端号
	 */
	public String getTerminalId() {
		if (lastResponse == null) 
			return HexUtil.toHex(HexUtil.intToBytes(10001));
		
		try {
			// The terminal id is the 8 bytes at length - 22; a 60-byte reply gives offset 38.
			int headerLength = lastResponse.length - 9 - 5 - 8;
			return HexUtil.toHex(PacketUtil.extractData(lastResponse, headerLength, 8));
		} catch (Exception e) {
			return HexUtil.toHex(HexUtil.intToBytes(10001));
		}
	}

	/**
	 * 获取2磁道数据
	 */
	public String getTrack2() {
		if (lastResponse == null) 
			return HexUtil.toHex(HexUtil.intToBytes(10001));
		
		try {
			int PAN_LEN = HexUtil.unsignedByte(lastResponse[9]);
			// Length bytes are read at absolute indices, while extractData gets one past that
			// index minus 9: with PAN_LEN 8 and extraLength 12, the length is lastResponse[30] and
			// the data offset 22. A zero length leaves TRACK2_DATA null when passed to toHex.
			int TRACK2_LEN = HexUtil.unsignedByte(lastResponse[9 + PAN_LEN + 1 + extraLength]);
			byte[] TRACK2_DATA = null;
			if (TRACK2_LEN > 0) TRACK2_DATA = PacketUtil.extractData(lastResponse, PAN_LEN + 1 + extraLength + 1, TRACK2_LEN);
			
			return HexUtil.toHex(TRACK2_DATA);
		} catch (Exception e) {
			return HexUtil.toHex(HexUtil.intToBytes(10001));
		}
	}
	
	/**
	 * 获取3磁道数据
	 */
	public String getTrack3() {
		if (lastResponse == null) 
			return HexUtil.toHex(HexUtil.intToBytes(10001));
		
		try {
			int PAN_LEN = HexUtil.unsignedByte(lastResponse[9]);
			int TRACK2_LEN = HexUtil.unsignedByte(lastResponse[9 + PAN_LEN + 1 + extraLength]);
			// The track 3 length byte follows the track 2 block: with PAN_LEN 8, extraLength 12
			// and TRACK2_LEN 19 it is lastResponse[50], and the data offset is 42.
			int TRACK3_LEN = HexUtil.unsignedByte(lastResponse[9 + PAN_LEN + 1 + extraLength + 1 + TRACK2_LEN]);
			byte[] TRACK3_DATA = null;
			if (TRACK3_LEN > 0) TRACK3_DATA = PacketUtil.extractData(lastResponse, PAN_LEN + 1 + extraLength + 1 + TRACK2_LEN + 1, TRACK3_LEN);
			
			return HexUtil.toHex(TRACK3_DATA);
		} catch (Exception e) {
			return HexUtil.toHex(HexUtil.intToBytes(10001));
		}
	}
	
	/**
	 * Tck数据计算
	 * @param dataArray 字节数组
	 */
	public boolean verifyMac(byte[] dataArray) {
		if (CardReader.sdk == null) 
			return false;
		// Requires a transceiver even though PacketUtil does the work.
		return PacketUtil.setTck(dataArray);
	}

	
	/**
	 * 初始化回调
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dispatchMessage(msg);
			}
		};
	}

	/**
	 * 回调处理
	 */
	private void dispatchMessage(Message msg) {
		try {
			if (listener != null) {
				// Events 3074, 3075, 3079 and 3080 reach the listener only while debugging is on;
				// 3073 and any unknown code parse obj as an int state.
				switch (msg.what) {
					case 3073:
						int state = Integer.parseInt(msg.obj.toString());
						listener.onStateChanged(state);
						break;
					case 3074:
						if (debugEnabled) 
							listener.onMessage((String)msg.obj);
						break;
					case 3075:
						if (debugEnabled) 
							listener.onData((String)msg.obj);
						break;
					case 3076:
						listener.onConnected((boolean)msg.obj);
						break;
					case 3077:
						listener.onError((String)msg.obj);
						break;
					case 3078:
						listener.onDeviceFound((BluetoothDevice)msg.obj);
						break;
					case 3079:
						if (debugEnabled) 
							listener.onDuration((long)msg.obj);
						break;
					case 3080:
						if (debugEnabled) 
							listener.onLength((long)msg.obj);
						break;
					default:
						int state_0 = Integer.parseInt(msg.obj.toString());
						listener.onStateChanged(state_0);
				}
			}
		} catch (Exception e) {
			DebugLog.log("回调发生异常，这种情况只有Event被置空或者obj向下转型错误"+e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * 工作回调线程
	 */
	private class WorkerThread extends Thread {
		@Override
		public void run() {
			// Gives this thread its own looper so the handler created next is bound to it.
			Looper.prepare();
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					dispatchMessage(msg);
				}
			};
			// Wakes the constructor waiting on lock for handler; loop then keeps this thread
			// processing messages.
			synchronized (lock) {
				lock.notifyAll();
			}
			Looper.loop();
		}
	}

	/**
	 * 配置文件加载XML文件
	 */
	private void loadConfig() {
		InputStream inputStream = null;
		try {
			// A missing resource or a parse error is swallowed, keeping the entries parsed so far
			// and the field defaults.
			inputStream = this.getClass().getResourceAsStream("/assets/QPOS3_0_config.xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(inputStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT: break;
					case XmlPullParser.START_TAG:
						try {
							// Each corporation element with a non-blank schema adds one entry; a
							// bad number in one element drops only that entry.
							if ("corporation".equals(xmlPullParser.getName())) {
								String value0 = xmlPullParser.getAttributeValue(null, "schema");
								String value1 = xmlPullParser.getAttributeValue(null, "Tidlength");
								String value2 = xmlPullParser.getAttributeValue(null, "isRandom");
								String value3 = xmlPullParser.getAttributeValue(null, "isTradeCent");
								String value4 = xmlPullParser.getAttributeValue(null, "ExtraEncoding");
								String value5 = xmlPullParser.getAttributeValue(null, "");
								if (value0 != null && value0.trim().length() > 0) 
									configs.add(new ConfigEntry(value0, 
											Integer.valueOf(value1),
											Boolean.valueOf(value2),
											Boolean.valueOf(value3),
											value4,
											Integer.valueOf(value5)));
							}
						} catch (Exception e) {
							// 单个配置项解析失败时跳过，继续解析
						}
						break;
				}
				eventType = xmlPullParser.next();
			}
			
			// Selects the first profile; an empty list throws here and is caught silently, keeping
			// the defaults.
			selectConfig(configs.get(0).getSchema());
		} catch (Exception e) {
		}finally {
			if (inputStream != null) try {
				inputStream.close();
			} catch (Exception e)  {
			}
		}
	}
	
	/**
	 * CardReader单例构造
	 */
	private CardReader(Context context, DeviceCallback listener) {
		this.context = context;
		this.listener = listener;
		// 默认编码
		encodingName = new StringBuilder(encoding);
		
		configs = new ArrayList<ConfigEntry>();
		// Profiles are loaded before the handler exists, so selectConfig's settings are in place
		// before any event arrives.
		loadConfig();

		
		looper = Looper.myLooper();
		// Looper.myLooper() is null on threads without a looper; then a WorkerThread is started
		// and the constructor blocks until it has built handler.
		if (looper == null) {
			workerThread = new WorkerThread();
			// 等待工作线程创建handler，之后的回调才能投递
			synchronized (lock) {
				// Starting the thread while holding lock means its notifyAll cannot run before
				// wait begins; the while re-checks handler after each wakeup, and an interrupt
				// ends the wait.
				workerThread.start();
				while (handler == null) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}else 
			initHandler();
		
		this.callback = new MessageCallback() {
			@Override
			public void post(int what, final Object obj) {
				synchronized (lock) {
					// Message.obtain takes a pooled message; the listener then runs on the
					// handler's thread, not the poster's.
					Message msg = Message.obtain();
					msg.what = what;
					msg.obj = obj;
					handler.sendMessage(msg);
				}
			}
		};
		
		// Reapplies the static debug flag to the logs and the transceiver.
		setDebugEnabled(debugEnabled);
		// The transceiver receives callback only after handler is ready above, so its first events
		// can be posted.
		if (sdk != null)
			sdk.init(context, callback);
	}
	
	/**
	 * 保留接口，固定返回0
	 */
	public int release_() {
		// Releases nothing; release() does the actual cleanup.
		return 0;
	}
}
