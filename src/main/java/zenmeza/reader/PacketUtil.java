/*
 * Builds and checks framed packets: byte 0 is the marker 77, bytes 1-2 hold total length minus 4,
 * byte 3 is 0, bytes 4, 5 and 6 hold psamcd, cmd and status, bytes 7-8 the data length, then data
 * and a trailer set by the check mode. Mode 3 ends with a 4-byte MAC and a crc byte, mode 2 with
 * the crc byte, mode 4 with an XOR byte, other modes with nothing. The MAC uses the shared static
 * key tck, so setTck affects pack and checkResult for all callers.
 */
package zenmeza.reader;

import java.util.Arrays;

import zenmeza.log.DebugLog;

public final class PacketUtil {
    /**
     * 当前的transportation key
     */
    private static byte[] tck = HexUtil.fromHex("0000000000000000");

    /**
     * 组包
     * 校验方式：3 = MAC + CRC，2 = CRC，4 = XOR，其他 = 无校验
     */
    public static byte[] pack(int psamcd, int cmd, int state, byte[] data, int cpuCardType) {
        DebugLog.log("TCK length:" + tck.length);
        boolean hasData = false;
        int dataLength = 0;
        if (data != null && data.length > 0) {
            hasData = true;
            dataLength = data.length;
        }
        //MAC数据固定5字节：MAC相关4字节 + CRC/XOR校验1字节
        int macLen = 5;
        if (cpuCardType == 2 || cpuCardType == 4) {
            macLen = 1;
        } else if (cpuCardType != 3) {
            macLen = 0;
        }
        int headLen = 9;
        // Example: 3 data bytes in mode 2 give packLen 9+3+1 = 13 and length field 5+3+1 = 9,
        // which isValidLength accepts as 9+4 = 13.
        int packLen = headLen + dataLength + macLen;
        //-----------------------------------------------------
        byte[] packN = new byte[packLen];
        packN[0] = 77;
        int len = 5 + dataLength + macLen;
        packN[1] = (byte) (len / 256);
        packN[2] = (byte) (len % 256);
        packN[3] = 0;
        packN[4] = (byte) psamcd;
        packN[5] = (byte) cmd;
        packN[6] = (byte) state;
        packN[7] = (byte) (dataLength / 256);
        packN[8] = (byte) (dataLength % 256);
        if (hasData) {
            System.arraycopy(data, 0, packN, 9, dataLength);
        }
        if (cpuCardType == 3) {
            // The MAC is computed while the trailer is still zero, and the crc byte is set after
            // it so it covers the MAC; a MAC under 4 bytes makes pack return 9987 instead of a
            // packet.
            byte[] macBytes = computeMac(packN);
            if (macBytes != null && macBytes.length >= 4) {
                DebugLog.log("MAC:" + HexUtil.toHex(macBytes));
                System.arraycopy(macBytes, 0, packN, packN.length - 5, 4);
                packN[packN.length - 1] = crc(packN);
            } else {
                return HexUtil.intToBytes(9987);
            }
        } else if (cpuCardType == 2) {
            packN[packN.length - 1] = crc(packN);
        } else if (cpuCardType == 4) {
            // The last byte is still zero, so this XOR equals the XOR of the bytes before it,
            // which verifyXor rebuilds by zeroing that byte.
            packN[packN.length - 1] = xorChecksum(packN, 0, packN.length);
        }
        DebugLog.log("组包结果：" + HexUtil.toHex(packN));
        return packN;
    }

    public static boolean isValidLength(byte[] bytes) {
        //测试数据长度
        if (bytes != null && bytes.length >= 9) {
            // Length field plus 4 must equal the array length exactly; shorter or longer buffers
            // fail.
            int dataLen = HexUtil.unsignedByte(bytes[1]) * 256 + 4 + HexUtil.unsignedByte(bytes[2]);
            DebugLog.log("pack length：" + dataLen);
            //过滤正确包
            if (bytes.length == dataLen) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidPacket(byte[] packN) {
        if (isValidLength(packN) && packN[0] == 77) {
            // The declared data must also fit after the 9-byte header; extra bytes after it are
            // allowed.
            int len = HexUtil.unsignedByte(packN[7]) * 256 + 9 + HexUtil.unsignedByte(packN[8]);
            DebugLog.log("pack data length：" + len);
            if (packN.length >= len) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取包中的交易密钥
     *
     * @param packN 包
     * @return 交易密钥
     */
    public static byte[] extractTck(byte[] packN) {
        // Bytes 4-5, where pack writes psamcd and cmd; needs at least 6 bytes.
        byte[] nowTck = new byte[2];
        System.arraycopy(packN, 4, nowTck, 0, nowTck.length);
        return nowTck;
    }

    /**
     * 返回包的状态
     *
     * @param packN 包
     * @return 状态码
     */
    public static int getStatus(byte[] packN) {
        return HexUtil.unsignedByte(packN[6]);
    }

    /**
     * 校验数据包拆包后的包体
     *
     * @param body         包体
     * @param cpuCardType  校验方式
     * @return 校验结果码
     */
    public static byte[] checkResult(byte[] body, int cpuCardType) {
        // body must be a whole packet with its trailer; mode 3 checks the MAC before the crc byte,
        // and modes other than 2, 3 and 4 always pass.
        if (cpuCardType == 3) {
            //Mac校验
            if (!verifyMac(body)) {
                return HexUtil.intToBytes(9992);
            }
            //CRC校验
            if (!verifyCrc(body)) {
                return HexUtil.intToBytes(9993);
            }
        } else if (cpuCardType == 2) {
            //CRC校验
            if (!verifyCrc(body)) {
                return HexUtil.intToBytes(9993);
            }
        } else if (cpuCardType == 4) {
            //XOR校验
            if (!verifyXor(body)) {
                return HexUtil.intToBytes(10000);
            }
        }
        return HexUtil.intToBytes(0);
    }

    /**
     * MAC校验
     *
     * @param packN 包
     * @return 验证结果
     */
    private static boolean verifyMac(byte[] packN) {
        byte[] macCalc = computeMac(packN);
        //8位Mac
        byte[] macPack = new byte[4];
        byte[] macDevice = new byte[4];
        // The 4 bytes before the crc byte are compared with the first 4 bytes of the computed MAC.
        System.arraycopy(packN, packN.length - 5, macPack, 0, 4);
        System.arraycopy(macCalc, 0, macDevice, 0, 4);
        if (Arrays.equals(macPack, macDevice)) {
            DebugLog.log("MAC OK in received PacketN");
            return true;
        } else {
            DebugLog.log("MAC Error in received PacketN!!Should be : " + HexUtil.toHex(macCalc) + "~~Instead of: " + HexUtil.toHex(macPack));
            //校验不通过
            return false;
        }
    }

    /**
     * Takes packN.length-8 bytes from byte 3, everything up to the 5-byte trailer, zero-pads them
     * to a multiple of 8 (a whole block when already aligned), XOR-folds them into 8 bytes and
     * encrypts that with tck. A 17-byte packet gives 9 bytes padded to 16.
     */
    private static byte[] computeMac(byte[] packN) {
        byte[] data;
        //正常加密数据长度
        int len = (packN.length - 9) + 1;
        //填充数据长度
        int padLen = 8 - len % 8;
        data = new byte[padLen + len];
        for (int i = 0; i < len; i++) {
            data[i] = packN[i + 3];
        }
        for (int i = len; i < data.length; i++) {
            data[i] = 0;
        }
        //叠加结果
        byte[] lastBytes = new byte[8];
        for (int i = 0; i < data.length; i++) {
            lastBytes[i % 8] ^= data[i];
        }
        return CipherUtil.encrypt(tck, lastBytes);
    }

    /**
     * 异或校验
     *
     * @param packN 包
     * @return 验证结果
     */
    private static boolean verifyXor(byte[] packN) {
        //剥离Xor
        byte pack = packN[packN.length - 1];
        // The stored byte is zeroed only for the fold and put back after.
        packN[packN.length - 1] = 0;
        //校验
        byte device = xorChecksum(packN, 0, packN.length);
        //还原包
        packN[packN.length - 1] = pack;
        if (pack == device) {
            DebugLog.log("XOR OK in received PacketN");
            return true;
        } else {
            DebugLog.log("XOR Error in received PacketN!!Should be : " + pack + "~~Instead of: " + device);
            //校验不通过
            return false;
        }
    }

    private static byte xorChecksum(byte[] packN, int offset, int length) {
        byte lastByte = 0;
        for (int i = 0; i < length; i++) {
            lastByte ^= packN[i + offset];
        }
        return lastByte;
    }

    /**
     * CRC校验
     *
     * @param packN 包
     * @return 校验结果
     */
    private static boolean verifyCrc(byte[] packN) {
        byte packCrc = crc(packN);
        byte readCrc = packN[packN.length - 1];
        if (packCrc == readCrc) {
            DebugLog.log("CRC OK in received PacketN");
            return true;
        } else {
            DebugLog.log("CRC Error in received PacketN, should be:" + packCrc + " instead of " + readCrc);
            //校验不通过
            return false;
        }
    }

    /**
     * XOR of every byte but the last, where the result is stored; an empty array throws.
     */
    public static byte crc(byte[] packN) {
        byte packCrc = packN[0];
        for (int i = 1; i < packN.length - 1; i++) {
            packCrc ^= packN[i];
        }
        return packCrc;
    }

    public static byte[] extractData(byte[] packN, int pos, int length) {
        // pos counts from the data start at byte 9; a span past the array end returns the 9991
        // code bytes.
        if (pos + length + 9 <= packN.length) {
            byte[] ret = new byte[length];
            System.arraycopy(packN, pos + 9, ret, 0, ret.length);
            return ret;
        } else {
            DebugLog.log("GetByte PacketN len Overflow");
            return HexUtil.intToBytes(9991);
        }
    }

    /**
     * 更新TCK
     *
     * @param tck 新TCK
     * @return 修改结果
     */
    public static boolean setTck(byte[] tck) {
        // 结果
        if (tck == null) {
            DebugLog.log("start TCK:null");
            return false;
        }
        DebugLog.log("start TCK length:" + tck.length);

        // An 8-byte key is kept by reference; a 16-byte key is folded into 8 by XOR-ing byte i
        // with byte i+8; other lengths leave tck unchanged.
        if (tck.length == 8) {
            PacketUtil.tck = tck;
        } else if (tck.length == 16) {
            byte[] mac = new byte[8];
            for (int i = 0; i < 8; i++) {
                mac[i] = (byte) (tck[i] ^ tck[i + 8]);
            }
            PacketUtil.tck = mac;
        } else {
            DebugLog.log("TCK length error !");
            return false;
        }
        DebugLog.log("Current TCK length:" + PacketUtil.tck.length);
        return true;
    }
}
