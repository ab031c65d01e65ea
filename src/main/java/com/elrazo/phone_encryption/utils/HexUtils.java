/*
 * Converts between hex text and bytes, two characters per byte, writing uppercase and reading
 * either case.
 */
package com.elrazo.phone_encryption.utils;

/**
 * 十六进制工具类
 *
 */

public final class HexUtils {

    public static byte[] hexToBytes(String input){
        byte[] outs =  new byte[input.length()/2];
        char[] ins = input.toCharArray();

        for(int i=0;i<outs.length;i++){
            // The high nibble comes from the even character and the low nibble from the odd one,
            // so "1a" gives 0x1A; an odd trailing character is dropped by the halved length.
            outs[i] = (byte)((hexValue(ins[i*2])<<4 |hexValue(ins[i*2+1])));
        }

        return outs;
    }

    private static byte hexValue(char input){
        return (byte)"0123456789ABCDEF".indexOf(Character.toUpperCase(input));
    }

    public static String bytesToHex(byte[] input){
        int va;
        StringBuffer sb = new StringBuffer(input.length);
        String sTemp;
        for (int i = 0; i < input.length; i++) {
            va = input[i] & 0xFF;
            sTemp = Integer.toHexString(va);
            // toHexString drops leading zeros, so 10 becomes "a" and is written as "0A"; -1 masks
            // to 255 and gives "FF".
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

}
