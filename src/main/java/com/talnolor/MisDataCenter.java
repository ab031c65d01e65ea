/*
 * Talks to a payment terminal over one shared RFCOMM Bluetooth link and turns each terminal
 * operation into a single request–reply exchange. Each public operation has MisComm build a
 * request frame and passes its encoded bytes to dataSwitch. It then picks the tag/value entries it
 * needs out of the decoded reply. dataSwitch reconnects with the address saved by connectBt, sends
 * the frame, drops replies whose session id differs, checks the LRC and maps the response code
 * into a MisDataResult. connectBt must have stored a non-empty address before any other exchange
 * can run. Every method that calls dataSwitch is synchronized on the class, so exchanges never
 * overlap.
 */
package com.talnolor;

import android.content.Context;
import android.util.Log;

import com.bluetooth.RfcComm;
import zenmeza.reader.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class MisDataCenter {
	
	// 蓝牙通讯类
	private static RfcComm m_rfcComm = new RfcComm();
	// 备份蓝牙地址，主要用于在断开连接后保持原有值
	private static String m_strMAC = "";
	/**
	 * 连接蓝牙根据mac地址
	 * @param strMAC 传入蓝牙mac地址
	 * @return 返回MisDataResult对象
	 * bSuccess为true时，表示成功
	 * bSuccess为false时，表示数据链路层出错，具体错误详见result.strMsg
	 */
	public static synchronized MisDataResult connectBt(String strMAC) {
		MisDataResult result = new MisDataResult();
		// A null address throws here rather than returning an error; an empty one is rejected
		// before the saved address is overwritten.
		if (strMAC.equals("")) {
			result.bSuccess = false;
			result.strMsg  = "蓝牙地址不能为空!";
			return result;
		} else {
			// Saved before connecting, so a failed connection still leaves this address in place
			// for later exchanges to retry.
			m_strMAC = strMAC;
		}
		
		Log.e("mac address", m_strMAC);
		
		if (!m_rfcComm.connect(m_strMAC)) {
			result.bSuccess = false;
			result.strMsg  = "连接蓝牙设备出错!";
			m_rfcComm.close();
			return result;
		}
		// The handshake runs under a timeout of 3, and the previous value is restored afterwards,
		// so the caller's own setting is kept.
		int nTimeOut = getTimeOut();
		setTimeOut(3);
		// The connect frame goes through dataSwitch, which connects again with the same address;
		// its result is what the caller gets.
		MisDataResult result1 = dataSwitch(MisComm.getConnectArray().getEncoder());
		setTimeOut(nTimeOut);
		return result1;
	}
	
	/**
	 * 断开蓝牙连接
	 */
	public static void closeBt() {
		m_rfcComm.close();
	}
	
	/**
	 * 获取终端SN
	 * @param result 传出MisDataResult对象
	 * bSuccess为true时，表示成功
	 * bSuccess为false时，表示出错，具体错误详见result.strMsg
	 * @return 返回SN
	 */
	public static synchronized String getSN(MisDataResult result) {
		// On failure, or if no entry carries the TERMINAL_SN tag, the returned serial stays the
		// empty string; only the first matching entry is used.
		MisDataResult result1 = dataSwitch(MisComm.getTerminalInfoArray().getEncoder());
		String strSN = "";
		if (result1.bSuccess) {
			for (int i = 0; i < result1.tlvList.size(); i++) {
				if (Arrays.equals(result1.tlvList.get(i).getmTag(), MisConstants.TagConstants.TERMINAL_SN)) {
					try {
						strSN = new String(result1.tlvList.get(i).getmData(), "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						result.bSuccess = false;
						result.strMsg = "GBK转码错误";
					}
					break;
				}
			}
		}
		result.bSuccess = result1.bSuccess;
		result.strMsg  = result1.strMsg;
		return strSN;
	}

	/**
	 * 下载主密钥
	 * @param randomNo 明文随机数
	 * @return
	 */
	public static synchronized MisDataResult downloadMainKey(byte[] randomNo) {
		MisDataResult result = dataSwitch(MisComm.getDownLoadMainKeyArray(randomNo).getEncoder());
		return result;
	}
	
	/**
	 * 下载工作密钥，成功后保存最后16字节作为mac密钥
	 * @param data 密钥密文，按照pin，mac密钥的顺序排列
	 * @return
	 */
	public static synchronized MisDataResult downloadWorkingKey(byte[] data, Context context) {
		MisDataResult result = dataSwitch(MisComm.getDownLoadWorkingKeyArray(data).getEncoder());
		
		// The keys are saved only after the terminal accepted them, and data must hold at least 16
		// bytes or copyOfRange throws; for 32 bytes, bytes 16 to 31 are stored as 32 hex
		// characters.
		if (result.bSuccess) {
			NonVolatile nvObj = NonVolatile.getInstance(context);
			nvObj.macKey = HexUtil.toHex(Arrays.copyOfRange(data, (data.length-16), data.length));
			nvObj.save();
		}
		
		return result;
	}
	
	/**
	 * 获取已保存的mac密钥
	 * @return 未保存时返回null
	 */
	public static synchronized byte[] getMac(Context context) {
		NonVolatile nvObj = NonVolatile.getInstance(context);
		// An empty stored string means no working key has been saved yet, so null is returned.
		if (nvObj.macKey.equals("")) {
			return null;
		}
		byte[] macKey = HexUtil.fromHex(nvObj.macKey);
		
		return macKey;
	}

	public static synchronized CardConsumeInfo cardConsume(
			String strAmount,
			String strCardNo,
			String strPINLength,
            String strDesc,
			MisDataResult result) {
		// The arguments reach MisComm in the order card number, PIN length, description, amount,
		// not in this method's parameter order.
		MisDataResult result1 = dataSwitch(MisComm.getReadCardArray(strCardNo, strPINLength, strDesc , strAmount).getEncoder());
		CardConsumeInfo cardConsumeData = null;
		if (result1.bSuccess) {
			if (result1.tlvList != null) {
				byte[] strCardNoEnc = null;
				byte[] strPINEnc = null;
                byte[] strRandomNo = null;
				byte[] strServerMAC = null;
				byte[] strSDKMAC = null;
				byte[] strTrack2 = null;
				byte[] strICData = null;

				// No break, so a repeated tag keeps its last value; entries with other tags are
				// ignored.
				for(int i = 0; i < result1.tlvList.size(); i++) {
					byte[] mTag = result1.tlvList.get(i).getmTag();
					byte[] mValue = result1.tlvList.get(i).getmData();
					
					if (Arrays.equals(MisConstants.TagConstants.CARDNO_EN, mTag)) {
						strCardNoEnc = mValue;
					}
					if (Arrays.equals(MisConstants.TagConstants.PIN_EN, mTag)) {
						strPINEnc = mValue;
					}
					if (Arrays.equals(MisConstants.TagConstants.RANDOM_NO, mTag)) {
						strRandomNo = mValue;
					}
					if (Arrays.equals(MisConstants.TagConstants.SERVER_MAC, mTag)) {
						strServerMAC = mValue;
					}
					if (Arrays.equals(MisConstants.TagConstants.SDK_MAC, mTag)) {
						strSDKMAC = mValue;
					}
					if (Arrays.equals(MisConstants.TagConstants.SWIPE1_DATA, mTag)) {
						strTrack2 = mValue;
					}
					if (Arrays.equals(MisConstants.TagConstants.IC_DATA, mTag)) {
						strICData = mValue;
					}
				}
				

				// MAC计算
				
				if (strCardNoEnc == null || strPINEnc == null || strRandomNo == null) {
					// The encrypted card number, encrypted PIN and random number are required, and
					// without any of them the call fails with null; the other four fields are not
					// checked.
					result.bSuccess = false;
					result.strMsg = "终端无返回";
					return null;
				}
				// The MAC input is the plain card number in the platform's default charset, then
				// the encrypted card number, encrypted PIN and random number, in that order.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
		        byte[] byteMACData = null;
		        
                try {
					bos.write(strCardNo.getBytes());
					bos.write(strCardNoEnc);
					bos.write(strPINEnc);
					bos.write(strRandomNo);
					byteMACData = bos.toByteArray();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

		        macCalc(byteMACData);

		        cardConsumeData = new CardConsumeInfo(
		        		HexUtil.toHex(strCardNoEnc),
		        		HexUtil.toHex(strPINEnc),
		        		HexUtil.toHex(strRandomNo), 
		        		HexUtil.toHex(strServerMAC), 
		        		HexUtil.toHex(strSDKMAC), 
		        		HexUtil.toHex(strTrack2), 
		        		HexUtil.toHex(strICData));
			} else {
				// A successful reply with no tag/value list counts as a failure, with the same
				// message as missing fields.
				result1.bSuccess = false;
				result1.strMsg = "终端无返回";
			}
		}
		result.bSuccess = result1.bSuccess;
		result.strMsg  = result1.strMsg;
		return cardConsumeData;
	}

	/**
	 * 显示余额
	 * @param balance 余额显示内容，按GBK编码发送
	 * @return
	 */
	public static synchronized MisDataResult displayBalance(String balance) {
		MisDataResult result = new MisDataResult();

        byte[] temp;
		try {
			// If GBK is unavailable the call fails before the Bluetooth link is touched.
			temp = balance.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			e.printStackTrace();
			result.bSuccess = false;
			result.strMsg  = "GBK转码错误!";
			return result;
		}

		MisDataResult result1 = dataSwitch(MisComm.getDisplayBalanceArray(temp).getEncoder());
		return result1;
	}
	
	/**
	 * IC卡二次认证
	 * @param icCardNo IC卡卡号
	 * @param pinLength PIN长度
	 * @param amount 交易总金额
	 * @return
	 */
	public static synchronized EmvSecAuthResult emvSecAuth(
				String icCardNo,
				String pinLength,
				String amount,
				MisDataResult result
			) {
		// Card number, PIN length and amount are turned into bytes with the platform's default
		// charset, not GBK.
		MisDataResult result1 = dataSwitch(MisComm.getEmvSecAuth(icCardNo.getBytes(), pinLength.getBytes(), amount.getBytes()).getEncoder());
		EmvSecAuthResult secAuthData = null;
		if (result1.bSuccess) {
			if (result1.tlvList != null) {
				byte[] icSCriptResult = null;
				byte[] icAuthResult = null;
				byte[] icAuthErrorCode = null;
				
				// All three tags are optional, and any that are absent stay null; a repeated tag
				// keeps its last value.
				for(int i = 0; i < result1.tlvList.size(); i++) {
					byte[] mTag = result1.tlvList.get(i).getmTag();
					byte[] mValue = result1.tlvList.get(i).getmData();
					
					if (Arrays.equals(MisConstants.TagConstants.EMV_SCRIPT_RESULT, mTag)) {
						icSCriptResult = mValue;
					}
					if (Arrays.equals(MisConstants.TagConstants.EMV_SECAUTH_RESULT, mTag)) {
						icAuthResult = mValue;
					}
					if (Arrays.equals(MisConstants.TagConstants.EMV_SECAUTH_ERR_CODE, mTag)) {
						icAuthErrorCode = mValue;
					}
				}
				secAuthData = new EmvSecAuthResult(
						HexUtil.toHex(icSCriptResult), 
						HexUtil.toHex(icAuthResult), 
						HexUtil.toHex(icAuthErrorCode)
						);
			} else {
				result1.bSuccess = false;
				result1.strMsg = "终端无返回";
			}
		}
		result.bSuccess = result1.bSuccess;
		result.strMsg  = result1.strMsg;
		
		return secAuthData;
	}	
    // mac计算
    private static boolean macCalc(byte[] data)
    {
            if (data.length % 8 != 0)
                    data = Arrays.copyOf(data, (data.length / 8 + 1) * 8);

            int nLen = data.length;
            for (int i = 0; i < nLen; i+=8) {
                    byte[] dataa = Arrays.copyOfRange(data, i * 0, (i+1) * 8);
                    byte[] datab = Arrays.copyOfRange(data, (i+1) * 0, (i+2) * 8);
                    for (int y = 0; y < 8; y++) {
                            dataa[y] ^= datab[y]; 
                    }
            }

            for (int i = 0; i < (nLen - 1) / 8 + 1; i ++) {
                    
            }

            return true;
    }

    /**
     * Forwards to the shared connection, so the value applies to every later exchange until it is
     * changed.
     */
    public static synchronized void setTimeOut(int nTimeOut) {
		m_rfcComm.setTimeOut(nTimeOut);
    }

    public static synchronized int getTimeOut() {
    	return m_rfcComm.getTimeOut();
    }
    
	// 蓝牙-MIS数据交换
	private static MisDataResult dataSwitch(byte[] data) {
		// Every exchange reconnects with the saved address, so the link comes back after closeBt
		// or a failed exchange.
		MisDataResult result = new MisDataResult();
		if (m_strMAC.equals("")) {
			result.bSuccess = false;
			result.strMsg  = "蓝牙地址不能为空!";
			return result;
		}
		// Connection and send failures close the link before returning, so the next call starts
		// with a fresh connect.
		if (!m_rfcComm.connect(m_strMAC)) {
			result.bSuccess = false;
			result.strMsg  = "连接蓝牙设备出错!";
			m_rfcComm.close();
			return result;
		}
		
		showByteInfo("手机-->D200TLV", data);
		if (!m_rfcComm.send(data)) {
			result.bSuccess = false;
			result.strMsg  = "发送蓝牙设备数据出错!";
			m_rfcComm.close();
			return result;
		}

		// Ends only on a receive timeout (null), a checksum failure, or a reply whose session id
		// matches the request; replies from other sessions are logged and dropped.
		while (true) {
			byte[] data1 = m_rfcComm.receive();
			
			if (data1 == null) {
				result.bSuccess = false;
				result.strMsg  = "接收蓝牙设备数据超时!";
				m_rfcComm.close();
				return result;
			}
			showByteInfo("D200-->手机TLV", data1);
			
			// A bad checksum returns an error without closing the link, unlike the timeout above.
			if (!lrcCheck(data1)) {
				result.bSuccess = false;
				result.strMsg  = "数据校验错误!";
				return result;
			}
			MisInterface mData = new MisInterface(data1);
			// The sent frame is decoded again on each pass to read back its session id.
			MisInterface mSData = new MisInterface(data);
			
			if (Arrays.equals(mSData.getSESSIONID(), mData.getSESSIONID())) {
				// Success needs response code bytes 0x30 0x30; any other code fails, carrying the
				// terminal's message if it sent one.
				if (Arrays.equals(mData.getRSPCODE(), new byte[]{(byte)0x30, (byte)0x30})) {
					// 0x81 只返回信息，其余路径同时返回tlv列表
					switch(mData.getPATH()) {
					case (byte) 0x81:
						result.bSuccess = true;
						result.strMsg = getMsg(mData);
						break;
					case (byte) 0x82:
						result.bSuccess = true;
						result.strMsg = getMsg(mData);
						result.tlvList = MisTLV.decoderTLV(mData.getCONT());
						break;
					case (byte) 0x84:
						result.bSuccess = true;
						result.strMsg = getMsg(mData);
						result.tlvList = MisTLV.decoderTLV(mData.getCONT());
						break;
					case (byte) 0x85:
						result.bSuccess = true;
						result.strMsg = getMsg(mData);
						result.tlvList = MisTLV.decoderTLV(mData.getCONT());
						break;
					}
						
				} else {
					result.bSuccess = false;
					result.strMsg = getMsg(mData);
				}
				return result;
			} else {
				Log.e("数据包丢弃", "不同SessionID");
				continue;
			}
		}
	}
	
	/**
	 * The first byte is left out, as in MisInterface's LRC, and frames shorter than 2 bytes fail;
	 * for 02 01 03 02, 0x01 XOR 0x03 gives 0x02, which equals the last byte, so the frame passes.
	 */
	private static boolean lrcCheck(byte[] data) {
		if (data.length < 2) {
			return false;
		}
		byte temp = data[1];
		for (int i = 2; i < data.length - 1; i++) {
			temp = (byte) (temp ^ data[i]);
		}
		if (temp == data[data.length - 1]) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Looks up tag FF 80 in the content's tag/value list and decodes it as GBK; if the tag is
	 * absent or GBK is unavailable the message is empty.
	 */
	private static String getMsg(MisInterface mData) {
		ArrayList<MisTLV> tlvData = MisTLV.decoderTLV(mData.getCONT());
		byte[] t = new byte[] {(byte)0xff, (byte)0x80};
		MisTLV temp = MisTLV.getTLVFromList(t, tlvData);
		String s = "";
		byte[] b;
		
		if (temp != null) {
			b = temp.getmData();
			try {
				s = new String(b, "GBK");
				Log.e("error info", s);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	private static String getMsg(MisInterface mData, byte[] t) {
		ArrayList<MisTLV> tlvData = MisTLV.decoderTLV(mData.getCONT());
		MisTLV temp = MisTLV.getTLVFromList(t, tlvData);
		byte[] b = temp.getmData();
		String s = null;
		try {
			s = new String(b, "GBK");
			Log.e("error info", s);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	private static void showByteInfo(String strTip, byte[] data) {
		String strOut = "";
		for (int i = 0; i < data.length; i++) {
			strOut += String.format("%02X", data[i]).replace(" ", "0") + " ";
		}
		Log.e(strTip, "len=" + data.length);
	}
}
