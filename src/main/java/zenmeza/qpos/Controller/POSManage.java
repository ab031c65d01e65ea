/*
 * Drives a QPOS reader through one shared POS object: each operation packs a command with
 * PacketUtil, sends it with SendData and waits for a reply carrying the same command code. A reply
 * under 9 bytes is read as a bare int error code, otherwise PacketUtil.getStatus gives the status.
 * doTrade must succeed before waitUser collects the card result, which the getTradeResult getters
 * then slice into fields.
 */
package zenmeza.qpos.Controller;

import java.util.Arrays;

import zenmeza.log.DebugLog;
import zenmeza.qpos.PosBlueTooth.BlueToothPOS;
import zenmeza.reader.HexUtil;
import zenmeza.reader.PacketUtil;

/**
 * QPOS 3.x 刷卡器管理：终端号、数字信封、交易、等待刷卡结果。
 * 指令经POS引擎(thePOS)以PacketUtil的包格式收发：
 * 终端信息 02/00，数字信封 88/09，交易 02/88(请求应答后，刷卡结果以同一指令码返回，带MAC校验)，关机 0A/03。
 */
public class POSManage
{
	/**
	 * 当前POS通讯对象，InitKey也经它发送
	 */
	public static POS thePOS;
	/**
	 * 终端号长度(字节)
	 */
	public static int Tidlength = 10;

	private static POSManage instance;
	/**
	 * Last successful terminal-info reply, read by getTerminalIDTid.
	 */
	private byte[] terminalInfo;
	/**
	 * Last successful card result; each doTrade clears it so the getters never return the previous
	 * trade's data.
	 */
	private byte[] tradeResult;

	/**
	 * Only logs; getInstance hands it to the POS.
	 */
	private final Event event = new Event()
	{
		@Override
		public void setEvent(int id, Object object)
		{
			DebugLog.log("POS event " + Integer.toHexString(id) + ": " + object);
		}
	};

	/**
	 * @param model 器具型号
	 */
	public static synchronized POSManage getInstance(int model)
	{
		if (instance == null)
		{
			instance = new POSManage();
			thePOS = new BlueToothPOS();
		}
		// Destroy撤销了监听，再次取得实例时重新设置(POS发送时的事件需要)
		thePOS.setListener(null, instance.event);
		return instance;
	}

	public void setDebugMode(boolean debug)
	{
		DebugLog.setEnabled(debug);
	}

	public boolean SetBlueToothAddress(String address)
	{
		return thePOS.SetBlueToothAddress(address);
	}

	/**
	 * 读取终端信息：8字节设备信息后为Tidlength字节终端号
	 * @return 状态码，0成功
	 */
	public int doGetTerminalID()
	{
		byte[] pkt = PacketUtil.pack(0x02, 0x00, 20, null, 2);
		byte[] temp = thePOS.SendData(pkt, 20, new byte[] { 0x02, 0x00 }, 2);
		if (temp.length < 9)
			return HexUtil.bytesToInt(temp);
		int status = PacketUtil.getStatus(temp);
		if (status == 0)
			terminalInfo = temp;
		return status;
	}

	public String getTerminalIDTid()
	{
		if (terminalInfo == null)
			return HexUtil.toHex(HexUtil.intToBytes(10001));
		// Skips the 8 bytes of device info and takes Tidlength bytes, which with 10 gives 20 hex
		// characters.
		return HexUtil.toHex(PacketUtil.extractData(terminalInfo, 8, Tidlength));
	}

	/**
	 * 设置交易密钥(TCK)，刷卡结果包的MAC以它校验
	 */
	public void setDesKey(byte[] key)
	{
		PacketUtil.setTck(key);
	}

	/**
	 * 写入数字信封
	 * @return 状态码，0成功
	 */
	public int doSecurityCommand(byte[] envelope)
	{
		byte OPCODE = 9;
		byte[] pkt = PacketUtil.pack(136, OPCODE, 0, envelope, 4);
		// -120 is 0x88 as a signed byte, the same code as 136 in pack.
		byte[] temp = thePOS.SendData(pkt, 40, new byte[] { -120, OPCODE }, 4);
		if (temp.length < 9)
			return HexUtil.bytesToInt(temp);
		return PacketUtil.getStatus(temp);
	}

	/**
	 * 发起交易：交易类型，安全码(随机数)，金额(分)，订单号，各以1字节长度开头
	 * @return 状态码，0表示刷卡器已开始等待刷卡
	 */
	public int doTrade(String amount, int tradeType, String random, String orderNo, int timeout)
	{
		byte[] randomBytes = random == null ? new byte[0] : random.getBytes();
		byte[] amountBytes = amount.getBytes();
		byte[] orderBytes = orderNo == null ? new byte[0] : orderNo.getBytes();
		// Four length bytes plus the fields: random "12345678", amount "100" and no order number
		// give 4+8+3+0 = 15 bytes, laid out as type, 8, random, 3, amount, 0.
		byte[] data = new byte[4 + randomBytes.length + amountBytes.length + orderBytes.length];
		int offset = 0;
		data[offset++] = (byte) tradeType;
		// Each length is cast to one byte, so every field must stay within 255 bytes.
		data[offset++] = (byte) randomBytes.length;
		System.arraycopy(randomBytes, 0, data, offset, randomBytes.length);
		offset += randomBytes.length;
		data[offset++] = (byte) amountBytes.length;
		System.arraycopy(amountBytes, 0, data, offset, amountBytes.length);
		offset += amountBytes.length;
		data[offset++] = (byte) orderBytes.length;
		System.arraycopy(orderBytes, 0, data, offset, orderBytes.length);
		tradeResult = null;
		byte[] pkt = PacketUtil.pack(0x02, 0x88, timeout, data, 2);
		byte[] temp = thePOS.SendData(pkt, timeout, new byte[] { 0x02, -120 }, 2);
		if (temp.length < 9)
			return HexUtil.bytesToInt(temp);
		return PacketUtil.getStatus(temp);
	}

	/**
	 * 放弃交易，关闭刷卡器
	 */
	public void giveup()
	{
		thePOS.powerOff();
	}

	/**
	 * 等待用户刷卡/插卡并接收结果，结果包以TCK校验MAC(失败9992)
	 * @return 状态码，0成功，9990超时
	 */
	public int waitUser(int timeout)
	{
		// Sends no packet; it only waits for the reader's 02/88 reply.
		byte[] temp = thePOS.SendData(null, timeout, new byte[] { 0x02, -120 }, 3);
		if (temp.length < 9)
			return HexUtil.bytesToInt(temp);
		int status = PacketUtil.getStatus(temp);
		if (status == 0)
			tradeResult = temp;
		return status;
	}

	/**
	 * 结果数据域：卡信息、密码、MAC、55域卡序号、55域数据，各以2字节长度开头
	 */
	private String getResultField(int index)
	{
		if (tradeResult == null)
			return null;
		int offset = 9;
		// Fields start after the 9-byte header, each a 2-byte big-endian length then its data; a
		// first length of 0x0010 puts field 1 at 9+2+16 = 27.
		for (int i = 0; i < index; i++)
			offset += 2 + ((tradeResult[offset] & 0xFF) << 8 | (tradeResult[offset + 1] & 0xFF));
		int length = (tradeResult[offset] & 0xFF) << 8 | (tradeResult[offset + 1] & 0xFF);
		return HexUtil.toHex(Arrays.copyOfRange(tradeResult, offset + 2, offset + 2 + length));
	}

	public String getTradeResultCardInfo()
	{
		return getResultField(0);
	}

	public String getTradeResultCardPwd()
	{
		return getResultField(1);
	}

	/**
	 * 8位随机数回显后接MAC
	 */
	public String getTradeResultMacString()
	{
		return getResultField(2);
	}

	public String getPBOCTradeNo55()
	{
		return getResultField(3);
	}

	/**
	 * IC卡55域；非接卡以5F660102开头，磁条卡为全F
	 */
	public String getPBOCTradeMessage()
	{
		return getResultField(4);
	}

	public void Destroy()
	{
		thePOS.Destroy();
	}
}
