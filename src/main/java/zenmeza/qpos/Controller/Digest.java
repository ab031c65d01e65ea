/*
 * Static helpers that hash a whole byte array with java.security.MessageDigest in one update and
 * return the digest bytes.
 */
package zenmeza.qpos.Controller;

import java.security.MessageDigest;

public class Digest {

	public static byte[] encryptMD5(byte[] data) throws Exception {

		MessageDigest md5 = MessageDigest.getInstance("");

		md5.update(data);

		return md5.digest();

	}

	public static byte[] encryptSHA(byte[] data) throws Exception {

		MessageDigest sha = MessageDigest.getInstance("SHA");

		sha.update(data);

		return sha.digest();

	}
}
