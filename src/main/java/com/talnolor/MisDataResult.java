/*
 * Holds one exchange's outcome: success flag, message (empty by default) and decoded tag/value
 * list, which stays null unless filled in.
 */
package com.talnolor;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class MisDataResult implements Serializable{

	private static final long serialVersionUID = 1L;
	public boolean bSuccess = false;
	public String strMsg = "";
	public ArrayList<MisTLV> tlvList = null;
	
	// 根据tag获取tlv中对应的字符串value
	public static String getTLVValue(ArrayList<MisTLV> tlvList, byte[] tag) {
		// Returns the first matching tag's value as GBK, or null; a null list throws.
		for (int i = 0; i < tlvList.size(); i++) {
			if (Arrays.equals(tlvList.get(i).getmTag(), tag)) {
				try {
					return new String(tlvList.get(i).getmData(), "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}
}
