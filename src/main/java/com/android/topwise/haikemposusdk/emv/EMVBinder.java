/*
 * Drives EMV card commands over CommandSender from one shared instance: loading CAPK and AID
 * entries, loading a digital envelope key, searching for a card, sending transaction data, reading
 * tag data and ending the EMV flow. Each command method packs its arguments into a byte payload
 * and sends it with a type byte (0xB1, or 0xE1 for the envelope key) and a command byte. It then
 * blocks on a CountDownLatch until the StatusCallback stores the device's result code in a shared
 * field. readTlvData alone returns through a callback instead of blocking; readEmvData wraps it in
 * a latch and splits the reply into card fields and the remaining tag data. An interrupted wait
 * yields code -111, and most argument checks return 97 without sending anything
 * (loadDigitalEnvelope returns -1 on null).
 */
package com.android.topwise.haikemposusdk.emv;

import android.content.Context;

import com.android.topwise.haikemposusdk.ResultCallback;
import com.android.topwise.haikemposusdk.connection.CommandSender;
import com.android.topwise.haikemposusdk.connection.ErrorMessages;
import com.android.topwise.haikemposusdk.connection.StatusCallback;
import com.android.topwise.haikemposusdk.log.LogUtil;
import com.android.topwise.haikemposusdk.utils.ConvertUtil;
import com.android.topwise.haikemposusdk.utils.HexUtil;
import com.android.topwise.haikemposusdk.utils.TlvParser;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 这个类是具有进行emv交易能力，如发送交易数据、搜卡、获取数据等。
 */
public class EMVBinder {

	private static final String TAG = EMVBinder.class.getSimpleName();
	/**
	 * The single instance handed out by getInstance; it is created lazily on the first call and is
	 * not reassigned after that.
	 */
	private static EMVBinder emv;

	private byte resultCode; /* 命令执行结果 */

	// 执行命令反馈的响应数据
	private Response tlvResult;
	/**
	 * Bytes of the latest reply, written by every callback except loadDigitalEnvelope's. It and
	 * resultCode are shared by all command methods, so each method reads resultCode only after its
	 * own latch has been released.
	 */
	private byte[] responseData;

	private EMVBinder() {
	}

	/**
	 * 返回单例EMVBinder对象
	 *
	 * @return EMVBinder
	 */
	public synchronized static EMVBinder getInstance(Context context) {
		// The context argument is not used. Because the method is synchronized on the class, the
		// null check and the creation happen as one step, so concurrent first calls still get one
		// instance.
		if (emv == null) {
			emv = new EMVBinder();
		}
		return emv;
	}

	/**
	 * 返回命令执行的结果响应
	 */
	public class Response {
		/**
		 * Result code of the reply; readEmvData reads this field directly. Since Response is a
		 * non-static inner class, a Response can only be built against an EMVBinder instance.
		 */
		private byte code;

		private byte[] data;

		/* 构造函数, code 响应码 */
		public Response(byte code, byte[] data) {
			this.code = code;
			this.data = data;
		}

		/**
		 * 获取响应码
		 */
		public byte getCode() {
			return this.code;
		}

		public byte[] getData() {
			return this.data;
		}
	}

	/**
	 * Byte codes for a trade type; each one fits the single byte that sendTransaction stores at
	 * offset 12 of its payload.
	 */
	public static final class TradeType {
		/** 消费 */
		public static final byte TYPE_CONSUME = 0x00;
		/** 查询余额 */
		public static final byte TYPE_BALANCE_ENQUIRY = 0x01;
		/** 消费撤销 */
		public static final byte TYPE_CONSUME_REPEAL = 0x02;
		/** 退货 */
		public static final byte TYPE_SALES_RETURN = 0x03;
	}

	/**
	 * Update CAPK data
	 *
	 * @param optCode
	 *            is delete option, 0: clear; 1: add one CAPK
	 * @param inData
	 *            is CAPK input data, not used when optCode is 0
	 * @return error code
	 */
	public byte updateCapk(int optCode, byte[] inData) {

		LogUtil.d(TAG, "updateCAPK(), optflag: " + optCode + ", capk: " + inData);

		int nLen = 0;
		byte[] data = null;

		// Clearing sends only the option byte. For example, optCode 1 with a 3-byte inData gives
		// the 4-byte payload [01, d0, d1, d2]. Any non-zero optCode takes the add path and needs
		// inData.
		if (optCode == 0) {
			data = new byte[1];
			data[0] = (byte) optCode;
			nLen = 1;
		} else {

			// Adding without data is rejected with 97 before anything is sent.
			if (inData == null)
				return 97;

			data = new byte[1 + inData.length];
			data[0] = (byte) optCode;
			System.arraycopy(inData, 0, data, 1, inData.length);
			nLen = data.length;
		}

		// The latch lets this synchronous method wait for the asynchronous device reply. The
		// callback stores the code and data before counting down, so both are visible once await
		// returns.
		final CountDownLatch latch = new CountDownLatch(1);
		CommandSender.getInstance().send(8, (byte) 0xB1, (byte) 0x05, (byte) nLen, data, new StatusCallback() {

			@Override
			public void onStatus(byte resultCode, byte[] data) {
				LogUtil.d(TAG, "onReceiveData(), resultCode: " + resultCode + "; receive data: " + HexUtil.toHexString(data));
				EMVBinder.this.resultCode = resultCode;
				EMVBinder.this.responseData = data;

				latch.countDown();
			}
		});

		try {
			// Blocks with no timeout, so the call returns only when the callback fires or the
			// thread is interrupted.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restoring the interrupt flag lets callers still see the interruption; -111 is the
			// code returned for an interrupted wait.
			Thread.currentThread().interrupt();
			resultCode = (byte) -111;
		}

		return resultCode;
	}

	/**
	 * This function is send transaction data with EMV L2.
	 *
	 * @param amt        交易金额
	 * @param otherAmt   其他金额
	 * @param traceNo    交易流水号
	 * @param tradeType  交易类型
	 * @param timeStamp  交易时间
	 * @return error code
	 */
	public byte sendTransaction(long amt,long amtAuth, long otherAmt, long traceNo, int tradeType, String timeStamp, int supportII,
								int trnProc, int qPOSOnlineM,  int waveLog, int cardType, String termID, String mercID, String customerExData) {

		// 将交易金额变成byte[]
		byte[] amtByte = ConvertUtil.longToBytes(amt);
		LogUtil.i(TAG, "transAmountByte: " + ConvertUtil.bytesToHexString(amtByte));
		byte[] authAmountByte = ConvertUtil.longToBytes(amtAuth);
		LogUtil.i(TAG, "limitAmtByte: " + ConvertUtil.bytesToHexString(authAmountByte));
		byte[] otherAmtByte = ConvertUtil.longToBytes(otherAmt);
		LogUtil.i(TAG, "othersAmountByte: " + ConvertUtil.bytesToHexString(otherAmtByte));
		byte[] traceNoByte = ConvertUtil.longToBytes(traceNo);
		LogUtil.i(TAG, "tradNoByte: " + ConvertUtil.bytesToHexString(traceNoByte));
		// Each int flag is narrowed to one byte, so only its low 8 bits reach the device.
		byte tradeTypeByte = (byte) tradeType;
		LogUtil.i(TAG, "transTypeByte: " + tradeTypeByte);
		// The time string is parsed as hex, and exactly the first 7 parsed bytes are copied, so a
		// non-null result must hold at least 7 bytes; for example, 14 hex digits give exactly 7.
		byte[] timeByte = HexUtil.hexStringToBytes(timeStamp, true);
		LogUtil.i(TAG, "transDateTimeByte: " + ConvertUtil.bytesToHexString(timeByte));
		byte supportIIByte = (byte) supportII;
		LogUtil.i(TAG, "cardTypeByte: " + supportIIByte);
		byte trnProcByte = (byte) trnProc;
		LogUtil.i(TAG, "emvFlowByte: " + trnProcByte);
		byte onlineModeByte = (byte) qPOSOnlineM;
		LogUtil.i(TAG, "isEcashEnableByte: " + onlineModeByte);
		byte logSupportByte = (byte) waveLog;
		LogUtil.i(TAG, "isSmEnableByte: " + logSupportByte);
		byte cardTypeByte = (byte) cardType;
		LogUtil.i(TAG, "isForceOnlineByte: " + cardTypeByte);

		// The terminal ID and merchant ID must have exactly 8 and 15 characters; any other length
		// returns 97 before sending. Their bytes fill the fixed slots at offsets 25 and 33.
		if (termID.length() != 8)
			return 97;
		byte[] termIDByte;
		termIDByte = termID.getBytes(); // Terminal ID
		LogUtil.i(TAG, "termIdByte: " + ConvertUtil.bytesToHexString(termIDByte));

		if (mercID.length() != 15)
			return 97;
		byte mercIDByte[];
		mercIDByte = mercID.getBytes(); // Merchant ID
		LogUtil.i(TAG, "merIdByte: " + ConvertUtil.bytesToHexString(mercIDByte));

		byte[] customerExDataByte;
		// This is the variable-length tail: its byte count goes into offset 52 and its bytes
		// follow from offset 53. For example, "AB" makes a 55-byte payload with dataBuff[52] = 2.
		customerExDataByte = customerExData.getBytes();
		LogUtil.i(TAG, "merNameByte: " + ConvertUtil.bytesToHexString(customerExDataByte));

		// interface
		byte[] dataBuff = new byte[53 + customerExDataByte.length];// //其中包含动态参数长度合计53个字节
		// Fixed layout: 0-3 amount, 4-7 other amount, 8-11 trace number, 12 trade type, 13-19
		// time, 20-24 the five flag bytes, 25-32 terminal ID, 33-47 merchant ID, 48-51 authorised
		// amount, 52 tail length, and customer data from 53 onward.
		Arrays.fill(dataBuff, (byte) 0x00);

		dataBuff[52] = (byte) customerExDataByte.length;
		System.arraycopy(customerExDataByte, 0, dataBuff, 53, customerExDataByte.length);
		// longToBytes is big-endian over 8 bytes: the low 4 bytes are at 4..7.
		System.arraycopy(amtByte, 4, dataBuff, 0, 4);// Transaction Amount
		// Only the low 4 bytes of each long are sent, so values above 0xFFFFFFFF lose their high
		// bits. For example, amt 1234 (0x4D2) lands as 00 00 04 D2.
		System.arraycopy(otherAmtByte, 4, dataBuff, 4, 4);// Other Amount
		System.arraycopy(traceNoByte, 4, dataBuff, 8, 4);// Trace No.
		dataBuff[12] = tradeTypeByte;// Transaction Type
		// If the time string does not parse, the time slot stays zero and the call goes on.
		if (timeByte != null)
			System.arraycopy(timeByte, 0, dataBuff, 13, 7);// Transaction Time
		dataBuff[20] = supportIIByte;
		dataBuff[21] = trnProcByte;
		dataBuff[22] = onlineModeByte;
		dataBuff[23] = logSupportByte;
		dataBuff[24] = cardTypeByte;
		System.arraycopy(termIDByte, 0, dataBuff, 25, 8);// Terminal Number
		System.arraycopy(mercIDByte, 0, dataBuff, 33, 15);// Merchant Number
		// The authorised amount sits after the merchant ID, not next to the other amounts.
		System.arraycopy(authAmountByte, 4, dataBuff, 48, 4);

		int nLen = dataBuff.length;


		// Same blocking pattern as updateCapk: the reply code is returned and the reply data stays
		// in responseData.
		final CountDownLatch latch = new CountDownLatch(1);

		CommandSender.getInstance().send(0x3C, (byte)0xB1, (byte)0x02, (byte) nLen, dataBuff, new StatusCallback() {

			@Override
			public void onStatus(byte resultCode, byte[] data) {
				LogUtil.d(TAG, "--------onReceiveData(), resultCode: " + resultCode + "; receive data: " + HexUtil.toHexString(data));
				EMVBinder.this.resultCode = resultCode;
				EMVBinder.this.responseData = data;
				latch.countDown();
			}
		});

		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			resultCode = (byte) -111;
		}
		return resultCode;
	}

	/**
	 * This function is update digital envelope key.
	 * @param hexInData is Envelope key
	 * @return result code; -1 if hexInData is null
	 */
	public int loadDigitalEnvelope(String hexInData) {

		LogUtil.d(TAG, "loadDigitalEnvelope");

		if (hexInData == null) {
			LogUtil.e(TAG, "in data is null!");
			return -1;
		}

		int nLen = 0;
		// The hex text becomes the raw payload; for example, "0A1B" gives the 2 bytes 0A 1B.
		byte[] data = ConvertUtil.hexStringToBytes(hexInData);
		nLen = data.length;

		final CountDownLatch latch = new CountDownLatch(1);
		// Unlike the other commands, this one uses type byte 0xE1, and its callback leaves
		// responseData untouched.
		CommandSender.getInstance().send(8, (byte) 0xE1, (byte) 0x14, (byte) nLen, data, new StatusCallback() {

			@Override
			public void onStatus(byte resultCode, byte[] data) {
				LogUtil.d(TAG, "onReceiveData() resultCode: " + resultCode + "; receive data: " + HexUtil.toHexString(data));
				EMVBinder.this.resultCode = resultCode;
				latch.countDown();
			}
		});

		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			resultCode = (byte) -111;
		}

		// The byte code widens to an int with its sign, so -111 stays -111 and device codes from
		// 0x80 up come back negative.
		return resultCode;
	}

	/**
	 * 在交易过程中，获取所需要的交易数据
	 */
	public CardReadResult readEmvData() {
		// The list has 25 tags, 6 of them one byte long and 19 two bytes long, so the request
		// payload is 44 bytes.
		String tagList[] = { "5F34", "57", "5F24", "5F25", "5F20", "9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C", "9F02", "5F2A", "82", 
				"9F1A", "9F03", "9F33", "9F34", "9F35", "9F1E", "84", "9F09", "9F41" 
		};

		// Cleared so that a Response from an earlier read is never reused; the callback fills it
		// before releasing the latch.
		tlvResult = null;
		final CountDownLatch latch = new CountDownLatch(1);

		readTlvData(tagList, new ResultCallback<EMVBinder.Response>() {
			@Override
			public void onResult(EMVBinder.Response response) {
				tlvResult = response;
				latch.countDown();
			}
		});

		try {
			latch.await();
		} catch (InterruptedException e) {
			// An interrupted wait returns code -111 with every field null.
			return new CardReadResult((byte) -111, null, null, null, null, null, null,
					null, null);
		}

		byte[] tlvData = tlvResult.getData();

		// A non-zero code or a null reply gives a result that carries only the code.
		if (tlvResult.code != 0 || tlvData == null) {
			return new CardReadResult(tlvResult.code, null, null, null, null, null, null, null, null);
		}

		// The first reply byte is set aside and the rest is parsed as TLV. The returned result
		// still holds the whole reply, including that first byte.
		byte CardNoLen = tlvData[0];

		byte[] tag5F34Data = new byte[tlvData.length - 1];
		System.arraycopy(tlvData, 1, tag5F34Data, 0, tag5F34Data.length);

		LogUtil.d(TAG, "tlvData length====" + tag5F34Data.length);
		TlvParser tlvParser = new TlvParser();
		// Lookups use the tag hex text; a tag that is absent from the map gives null.
		Map<String, byte[]> map = tlvParser.decode(tag5F34Data);

		byte[] byte5f34 = map.get("5F34");
		LogUtil.d(TAG, "byte5f34====" + ConvertUtil.bytesToHexString(byte5f34));

		byte[] byte57 = map.get("57");
		LogUtil.d(TAG, "byte57 length====" + (byte57 == null ? 0 : byte57.length));

		byte[] byte5f24 = map.get("5F24");
		LogUtil.d(TAG, "byte5f24====" + ConvertUtil.bytesToHexString(byte5f24));

		byte[] byte5f25 = map.get("5F25");
		LogUtil.d(TAG, "byte5f25====" + ConvertUtil.bytesToHexString(byte5f25));

		byte[] byte5f20 = map.get("5F20");
		LogUtil.d(TAG, "byte5f20====" + ConvertUtil.bytesToHexString(byte5f20));

		// Measures the encoded size of the five leading tags. Each two-byte tag adds 3 (tag plus
		// one length byte) and tag 57 adds 2, so this relies on these tags coming first and each
		// length fitting in one byte. For example, 5F34 of 1 byte and 57 of 10 bytes, with the
		// others absent, give len = 4 + 12 = 16.
		int len = 0;
		if (byte5f34 != null) {
			len += byte5f34.length + 3;
		}
		if (byte57 != null) {
			len += byte57.length + 2;
		}
		if (byte5f24 != null) {
			len += byte5f24.length + 3;
		}
		if (byte5f25 != null) {
			len += byte5f25.length + 3;
		}
		if (byte5f20 != null) {
			len += byte5f20.length + 3;
		}

		// Everything after those tags becomes the field 55 data, kept as raw TLV.
		byte tag55Data[] = new byte[tag5F34Data.length - len];
		System.arraycopy(tag5F34Data, len, tag55Data, 0, tag55Data.length);

		LogUtil.d(TAG, "tlv====" + ConvertUtil.bytesToHexString(tag55Data));

		String icSequenceNum = ConvertUtil.bytesToHexString(byte5f34);
		LogUtil.d(TAG, "icSequenceNum====" + icSequenceNum);

		String icTrack2Data = ConvertUtil.bytesToHexString(byte57);
		// A trailing F pad nibble is dropped; for example, "123456D2512F" becomes "123456D2512".
		if (icTrack2Data != null && icTrack2Data.endsWith("F")) {
			icTrack2Data = icTrack2Data.substring(0, icTrack2Data.length() - 1);
		}
		LogUtil.d(TAG, "icTrack2Data present====" + (icTrack2Data != null));

		// The PAN is the text before the D separator ("123456" in the example above); with no D it
		// is null.
		int panLen = icTrack2Data == null ? -1 : icTrack2Data.indexOf("D");
		String icPan = panLen < 0 ? null : icTrack2Data.substring(0, panLen);

		LogUtil.d(TAG, "icPan present====" + (icPan != null));

		String icExpDate = ConvertUtil.bytesToHexString(byte5f24);
		LogUtil.d(TAG, "icExpDate====" + icExpDate);

		String icEffDate = ConvertUtil.bytesToHexString(byte5f25);
		LogUtil.d(TAG, "icEffDate====" + icEffDate);

		// A missing 5F20 gives an empty name rather than null; present bytes are decoded with the
		// platform default charset.
		String cardHolderName = "";
		if (byte5f20 != null) {
			cardHolderName = new String(byte5f20);
			LogUtil.d(TAG, "cardHolderName====" + cardHolderName);
		}

		String icField55 = ConvertUtil.bytesToHexString(tag55Data);
		LogUtil.d(TAG, "icField55====" + icField55);

		return new CardReadResult(tlvResult.getCode(), tlvData, icSequenceNum, icPan, icTrack2Data,
				icExpDate, icEffDate, icField55, cardHolderName);
	}

	/**
	 * Update AID data
	 *
	 * @param optCode  delete option, 0: clear; 1: add one AID
	 * @param inData   AID data, not used when optCode is 0
	 * @return
	 * error code
	 */
	public byte updateAid(int optCode, byte[] inData) {

		LogUtil.d(TAG, "updateAID(), optflag: " + optCode + ", aid: " + inData);

		int nLen = 0;
		byte[] tmpData = null;

		// Same payload rules as updateCapk, but sent with command byte 0x06 instead of 0x05.
		if (optCode == 0) {
			tmpData = new byte[1];
			tmpData[0] = (byte) optCode;
			nLen = tmpData.length;
		} else {

			if (inData == null)
				return 97;

			tmpData = new byte[1 + inData.length];
			tmpData[0] = (byte) optCode;
			System.arraycopy(inData, 0, tmpData, 1, inData.length);
			nLen = tmpData.length;
		}
		final CountDownLatch latch = new CountDownLatch(1);


		CommandSender.getInstance().send(8, (byte) 0xB1, (byte) 0x06, (byte) nLen, tmpData, new StatusCallback() {

			@Override
			public void onStatus(byte resultCode, byte[] data) {
				LogUtil.d(TAG, "onReceiveData(), resultCode: " + resultCode + "; receive data: " + HexUtil.toHexString(data));
				EMVBinder.this.resultCode = resultCode;
				EMVBinder.this.responseData = data;
				latch.countDown();
			}
		});

		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			resultCode = (byte) -111;
		}

		return resultCode;
	}

	/**
	 * Search card.
	 *
	 * @param searchListener
	 *            search card result listener.
	 */
	public void searchCard(int magLine, int ICAp2, int ICDataIndicator, int RfidMode, CardSearchListener searchListener) {

		// 组包数据域
		int nLen = 4 + 1 + 4 + 5 + 1;
		// The 15-byte payload is: 0 magLine, 1-4 ICAp2 as four bytes, 5 ICDataIndicator, 6-9
		// RfidMode as four bytes, 10-13 a fixed byte pattern, and 14 the constant 0x01.
		byte[] data = new byte[nLen];
		Arrays.fill(data, (byte) 0x00);
		data[0] = (byte) magLine;
		byte[] timerB1 = ConvertUtil.intToBytes(ICAp2);
		// A null conversion leaves those four bytes zero.
		if (timerB1 != null) {
			System.arraycopy(timerB1, 0, data, 1, 4);
		}

		data[5] = (byte) ICDataIndicator;
		byte[] timerB2 = ConvertUtil.intToBytes(RfidMode);
		if (timerB2 != null) {
			System.arraycopy(timerB2, 0, data, 6, 4);
		}
		byte[] time = {(byte) 0xBC,(byte)0x02,(byte)0x00,(byte)0x00};
		System.arraycopy(time, 0, data, 10, time.length);
		data[14] = 0x01;

		nLen = data.length;
		// The send goes through sendForced instead of send, but the call still blocks here until
		// the reply callback fires.
		final CountDownLatch latch = new CountDownLatch(1);

		LogUtil.d(TAG, "searchCard dataBuff == " + HexUtil.toHexString(data));
		// 执行搜卡
		CommandSender.getInstance().sendForced(0x3C, (byte) 0xB1, (byte) 0x01, (byte) nLen, data, new StatusCallback() {

			@Override
			public void onStatus(byte resultCode, byte[] data) {
				LogUtil.d(TAG, "onReceiveData(), resultCode: " + resultCode + "; receive data: " + HexUtil.toHexString(data));
				EMVBinder.this.resultCode = resultCode;
				EMVBinder.this.responseData = data;
				latch.countDown();
			}
		});

		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			resultCode = (byte) -111;
		}

		// 执行结果
		if (resultCode == (byte) 0xC0) {
			// C0 means IC, C2 magnetic stripe and C1 RF. The listener is called on the thread that
			// called searchCard, after the wait.
			searchListener.onCardDetected(CardType.IC_CARD);
		} else if (resultCode == (byte) 0xC2) {
			searchListener.onCardDetected(CardType.MAG_CARD);
		} else if (resultCode == (byte) 0xC1) {
			searchListener.onCardDetected(CardType.RF_CARD);
		} else {
			// Any other code, including -111 from an interrupted wait, goes to onError with the
			// message ErrorMessages gives for it.
			searchListener.onError(resultCode, ErrorMessages.describeError(resultCode));
		}
	}

	/**
	 * 根据入参的tag集合获取tlv原始数据
	 * 
	 * @param tagList
	 * @param callback
	 */
	public void readTlvData(String[] tagList, final ResultCallback<Response> callback) {
		LogUtil.d(TAG, "readTlvData 传入tag集合获取tlv原始数据");

		// A null tag list, or one with only null or empty tags, answers with code 97 and null data
		// at once, on the calling thread, without sending.
		if (tagList == null) {
			LogUtil.d(TAG, "readTlvData tagList == null");
			callback.onResult(new Response((byte) 97, null));
			return;
		}
		// 组织 tagList
		String dataIn = "";
		// Tags are joined as hex text, with null entries skipped. For example, {"5F34", "57"}
		// becomes "5F3457" and then the 3 bytes 5F 34 57.
		for (String tmp : tagList) {
			if (tmp != null) {
				dataIn += tmp;
			}
		}
		// 判断 dataBuff 为空
		if (dataIn.length() == 0) {
			callback.onResult(new Response((byte) 97, null));
			return;
		}

		byte[] dataBuff = ConvertUtil.hexStringToBytes(dataIn);
		LogUtil.d(TAG, "dataBuff： " + ConvertUtil.bytesToHexString(dataBuff));

		// This method does not wait: it returns right after sending, and the result arrives only
		// through the callback.
		CommandSender.getInstance().send(8, (byte) 0xB1, (byte) 0x07, (byte) dataBuff.length, dataBuff, new StatusCallback() {

			@Override
			public void onStatus(byte resultCode, byte[] data) {
				LogUtil.d(TAG, "onReceiveData(), resultCode: " + resultCode + "; receive data length: " + (data == null ? 0 : data.length));
				EMVBinder.this.resultCode = resultCode;
				EMVBinder.this.responseData = data;
				// The shared fields are updated too, so resultCode and responseData reflect this
				// reply.
				callback.onResult(new Response(EMVBinder.this.resultCode, EMVBinder.this.responseData));
			}
		});

	}

	/**
	 * end EMV
	 * 
	 */
	public byte endEmv2() {

		LogUtil.d(TAG, "endEmv()");
		final CountDownLatch latch = new CountDownLatch(1);

		// Command 0x04 carries no payload: its length is 0 and its data is null.
		CommandSender.getInstance().send(8, (byte) 0xB1, (byte) 0x04, (byte) 0, null, new StatusCallback() {

			@Override
			public void onStatus(byte resultCode, byte[] data) {
				LogUtil.d(TAG, "onReceiveData(), resultCode: " + resultCode + "; receive data: " + HexUtil.toHexString(data));
				EMVBinder.this.resultCode = resultCode;
				EMVBinder.this.responseData = data;
				latch.countDown();
			}
		});

		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			resultCode = (byte) -111;
		}

		return resultCode;
	}
}
