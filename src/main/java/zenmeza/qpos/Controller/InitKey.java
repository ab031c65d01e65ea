/*
 * Builds terminal configuration commands and sends each one through the shared POSManage.thePOS
 * connection, blocking until a reply or timeout and returning an int status. Every method that
 * takes a hex string rejects null, blank or odd-length text with 9985. It then packs the decoded
 * bytes with PacketUtil and hands back pack's failure value (the bytes of 9987) as its status. It
 * sends with verify mode 4, decodes any reply shorter than 9 bytes as an error code, and otherwise
 * returns PacketUtil.getStatus of the reply. The only shared state is the reply cached by a
 * successful doPKIInitConf, which getTerminalPublicKey reads.
 */
package zenmeza.qpos.Controller;

import zenmeza.reader.HexUtil;
import zenmeza.reader.PacketUtil;

public final class InitKey
{
  /**
   * 终端公钥
   */
  private static byte[] mTerminalPublicKey;

  /**
   * 初始化PKI配置，成功时保存返回的终端公钥数据
   * @param tck
   * @return 状态码
   */
	  public static int doPKIInitConf(String tck)
	  {
	    // The check uses the trimmed text, so "0A1" (3 characters) is rejected before any packing;
	    // fromHex receives the string as passed.
	    if ((tck == null) || (tck.trim().length() == 0) || (tck.trim().length() % 2 != 0))
	      return 9985;
	    byte OPCODE = 1;
	    byte byteINF = 0;
	      byte[] pkt = PacketUtil.pack(11, OPCODE, byteINF, 
	        HexUtil.fromHex(tck), 4);
	      if (java.util.Arrays.equals(pkt, HexUtil.intToBytes(9987))) {
	        return HexUtil.bytesToInt(pkt);
	      }
	      // Uses a 40-second timeout and an empty expected head, unlike the setters below, which
	      // expect their own command head.
	      byte[] temp = POSManage.thePOS.SendData(pkt, 40, new byte[] { }, 4);
	      // Replies under 9 bytes are taken to be an error code built by HexUtil.intToBytes (for
	      // example 9990 on timeout) and decoded back to an int.
	      if (temp.length < 9) {
	        return HexUtil.bytesToInt(temp);
	      }
	      int packetStatus = PacketUtil.getStatus(temp);
	      if (packetStatus == 0)
	      {
	        // The whole reply packet is kept, not just the key; a failed call leaves any earlier
	        // cached packet in place.
	        mTerminalPublicKey = temp;
	      }
	      return packetStatus;
	  }

  /**
   * 获得终端公钥
   * @return 终端公钥的十六进制字符串
   */
  public static String getTerminalPublicKey()
  {
  	// A local copy, so the null check and the extraction see the same array even if doPKIInitConf
  	// replaces the field meanwhile.
  	byte[] mTerminalPublicKey = InitKey.mTerminalPublicKey;
  	if (mTerminalPublicKey == null)
  	{
  		// Before any successful doPKIInitConf, this returns the hex of code 10001 instead of key
  		// data.
  		return HexUtil.toHex(HexUtil.intToBytes(10001));
  	}
    // Offset 22 and length 128 select the key bytes within the cached packet via
    // PacketUtil.extractData.
    return HexUtil.toHex(PacketUtil.extractData(mTerminalPublicKey, 22, 128));
  }
  
  public static int doSetTCK(String tck)
  {
    if ((tck == null) || (tck.trim().length() == 0) || (tck.trim().length() % 2 != 0))
      return 9985;
    byte OPCODE = 3;
    byte byteINF = 0;
      byte[] pkt = PacketUtil.pack(136, OPCODE, byteINF, 
        HexUtil.fromHex(tck), 4);
      if (java.util.Arrays.equals(pkt, HexUtil.intToBytes(9987))) {
        return HexUtil.bytesToInt(pkt);
      }
      // -120 is the signed byte 0x88, the same 136 passed to pack, followed by the opcode;
      // receiveCommand in POS drops replies whose head differs, so only this command's answer ends
      // the wait.
      byte[] temp = POSManage.thePOS.SendData(pkt, 16, new byte[] { -120, 
        OPCODE }, 4);
      if (temp.length < 9) {
        return HexUtil.bytesToInt(temp);
      }
      return PacketUtil.getStatus(temp);
  }

  /**
   * Same pattern as doSetTCK with opcode 8, but allows 40 seconds for the reply.
   */
  public static int doSetServerPubKey(String cmdata)
  {
    if ((cmdata == null) || (cmdata.trim().length() == 0) || (cmdata.trim().length() % 2 != 0))
      return 9985;
    byte OPCODE = 8;
    byte byteINF = 0;
      byte[] pkt = PacketUtil.pack(136, OPCODE, byteINF, 
        HexUtil.fromHex(cmdata), 4);
      if (java.util.Arrays.equals(pkt, HexUtil.intToBytes(9987))) {
        return HexUtil.bytesToInt(pkt);
      }
      byte[] temp = POSManage.thePOS.SendData(pkt, 40, new byte[] { -120, 
        OPCODE }, 4);
      if (temp.length < 9) {
        return HexUtil.bytesToInt(temp);
      }
      return PacketUtil.getStatus(temp);
  }

  /**
   * Opcode 1 under command 136; doPKIInitConf also uses opcode 1, but with command 11.
   */
  public static int doSetPINKEY(String pinkey)
  {
    if ((pinkey == null) || (pinkey.trim().length() == 0) || (pinkey.trim().length() % 2 != 0))
      return 9985;
    byte OPCODE = 1;
    byte byteINF = 0;
      byte[] pkt = PacketUtil.pack(136, OPCODE, byteINF, 
        HexUtil.fromHex(pinkey), 4);
      if (java.util.Arrays.equals(pkt, HexUtil.intToBytes(9987))) {
        return HexUtil.bytesToInt(pkt);
      }
      byte[] temp = POSManage.thePOS.SendData(pkt, 16, new byte[] { -120, 
        OPCODE }, 4);
      if (temp.length < 9) {
        return HexUtil.bytesToInt(temp);
      }
      return PacketUtil.getStatus(temp);
  }

  /**
   * Same pattern with opcode 2 and a 16-second timeout.
   */
  public static int doSetMACKEY(String mackey)
  {
    if ((mackey == null) || (mackey.trim().length() == 0) || (mackey.trim().length() % 2 != 0))
      return 9985;
    byte OPCODE = 2;
    byte byteINF = 0;
      byte[] pkt = PacketUtil.pack(136, OPCODE, byteINF, 
        HexUtil.fromHex(mackey), 4);
      if (java.util.Arrays.equals(pkt, HexUtil.intToBytes(9987))) {
        return HexUtil.bytesToInt(pkt);
      }
      byte[] temp = POSManage.thePOS.SendData(pkt, 16, new byte[] { -120, 
        OPCODE }, 4);
      if (temp.length < 9) {
        return HexUtil.bytesToInt(temp);
      }
      return PacketUtil.getStatus(temp);
  }


  public static int doSetTerminal(String Terminal)
  {
    if ((Terminal == null) || (Terminal.trim().length() == 0) || (Terminal.trim().length() % 2 != 0))
      return 9985;
    byte OPCODE = 5;
    byte byteINF = 0;
    
    // When POSManage.Tidlength is 5, the caller's value, already validated, is replaced by this
    // fixed 40-digit string, which fromHex turns into 20 bytes.
    if(POSManage.Tidlength==5)
    	Terminal = "1234567890123456789012345678901234567890";
    
      byte[] pkt = PacketUtil.pack(136, OPCODE, byteINF, 
        HexUtil.fromHex(Terminal), 4);

      if (java.util.Arrays.equals(pkt, HexUtil.intToBytes(9987))) {
        return HexUtil.bytesToInt(pkt);
      }
      byte[] temp = POSManage.thePOS.SendData(pkt, 16, new byte[] { -120, 
        OPCODE }, 4);

      if (temp.length < 9) {
        return HexUtil.bytesToInt(temp);
      }
      return PacketUtil.getStatus(temp);
  }


  public static int doSetBANKID(String bankid)
  {
    if ((bankid == null) || (bankid.trim().length() == 0) || (bankid.trim().length() % 2 != 0))
      return 9985;
    byte OPCODE = 4;
    byte byteINF = 0;
      byte[] pkt = PacketUtil.pack(136, OPCODE, byteINF, 
        HexUtil.fromHex(bankid), 4);
      if (java.util.Arrays.equals(pkt, HexUtil.intToBytes(9987))) {
        return HexUtil.bytesToInt(pkt);
      }
      byte[] temp = POSManage.thePOS.SendData(pkt, 16, new byte[] { -120, 
        OPCODE }, 4);
      if (temp.length < 9) {
        return HexUtil.bytesToInt(temp);
      }
      return PacketUtil.getStatus(temp);
  }
  
  
  public static int doSetPSAMid(String PSAMid)
  {
    if ((PSAMid == null) || (PSAMid.trim().length() == 0) || (PSAMid.trim().length() % 2 != 0))
      return 9985;
    byte OPCODE = 6;
    byte byteINF = 0;
      byte[] pkt = PacketUtil.pack(136, OPCODE, byteINF, 
        HexUtil.fromHex(PSAMid), 4);

      if (java.util.Arrays.equals(pkt, HexUtil.intToBytes(9987))) {
        return HexUtil.bytesToInt(pkt);
      }
      byte[] temp = POSManage.thePOS.SendData(pkt, 16, new byte[] { -120, 
        OPCODE }, 4);
      if (temp.length < 9) {
        return HexUtil.bytesToInt(temp);
      }
      return PacketUtil.getStatus(temp);
  }
  
  /**
   * Opcode 7 with a 16-second timeout; the mode string is sent as decoded hex like the other
   * setters.
   */
  public static int doSetWorkMode(String mode)
  {
    if ((mode == null) || (mode.trim().length() == 0) || (mode.trim().length() % 2 != 0))
      return 9985;
    byte OPCODE = 7;
    byte byteINF = 0;
      byte[] pkt = PacketUtil.pack(136, OPCODE, byteINF, 
        HexUtil.fromHex(mode), 4);
      if (java.util.Arrays.equals(pkt, HexUtil.intToBytes(9987))) {
        return HexUtil.bytesToInt(pkt);
      }
      byte[] temp = POSManage.thePOS.SendData(pkt, 16, new byte[] { -120, 
        OPCODE }, 4);
      if (temp.length < 9) {
        return HexUtil.bytesToInt(temp);
      }
      return PacketUtil.getStatus(temp);
  }
  
  /**
   * Takes no input, so there is no 9985 check; sends opcode -14 (0xF2) under command 2 with no
   * data, waiting up to 32 seconds with an empty expected head.
   */
  public static int doTwoBoot()
  {
    byte OPCODE = -14;
    byte byteINF = 0;
      byte[] pkt = PacketUtil.pack(2, OPCODE, byteINF, null, 4);
      if (java.util.Arrays.equals(pkt, HexUtil.intToBytes(9987))) {
        return HexUtil.bytesToInt(pkt);
      }
      byte[] temp = POSManage.thePOS.SendData(pkt, 32, new byte[] { }, 4);
      if (temp.length < 9) {
        return HexUtil.bytesToInt(temp);
      }
      return PacketUtil.getStatus(temp);
  }
}
