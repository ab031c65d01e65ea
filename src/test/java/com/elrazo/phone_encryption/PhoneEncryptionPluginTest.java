/*
 * Calls the phone_encryption plug-in channel directly on the Flutter engine's binary messenger and
 * checks what it seals, signs and opens. Sealed values are opened with App.desede under the same
 * key, or passed back through decryptionParam, to show the round trip. Empty input and a wrong key
 * show the empty and error replies.
 */
package com.elrazo.phone_encryption;

import static org.junit.Assert.assertEquals;
import static support.App.args;

import com.elrazo.jni.HkrtJni;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

/** The channel phone_encryption, which MainActivity registers as Flutter's generated registrant does. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEncryptionPluginTest {
    @Rule
    public final App app = new App();

    /**
     * This 24-character key is used for every sealing and decryptionParam call here.
     */
    private static final String KEY = "0123456789abcdefABCDEF01";

    @Before
    public void start() {
        app.start();
    }

    /** A call on the channel phone_encryption, as the Dart plug-in sends it; the reply comes at once. */
    private App.Reply call(String method, Object arguments) {
        App.Reply reply = new App.Reply();
        ((FlutterActivity) app.main).getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .send("phone_encryption", new MethodCall(method, arguments), reply);
        return reply;
    }

    @Test
    public void platformPhoneEncryptionSealsAPhoneNumberInSwappedParts() throws Exception {
        String sealed = (String) call("platformPhoneEncryption", args("phone", "13800138000")).value;
        // The phone key comes from HkrtJni. Once opened, the digits 1380|013|8000 read
        // 8000|013|1380: the first four and the last four have traded places.
        assertEquals("80000131380", App.desede(HkrtJni.getPhoneKey(), sealed));
        // A landline with a dash comes back unchanged, and an empty number comes back empty.
        assertEquals("0755-1234567", call("platformPhoneEncryption", args("phone", "0755-1234567")).value);
        assertEquals("", call("platformPhoneEncryption", args("phone", "")).value);
    }

    @Test
    public void platformCheckMacSealsTheMacWithTheToken() throws Exception {
        assertEquals("A1B2C3D4", App.desede(KEY, (String) call("platformCheckMac", args("token", KEY, "checkMac", "A1B2C3D4")).value));
        // With an empty token no MAC is sealed and the reply is empty.
        assertEquals("", call("platformCheckMac", args("token", "", "checkMac", "A1B2C3D4")).value);
    }

    @Test
    public void encryptedParamsAndUserInfoDecryptBackAndEmptyDataOrAWrongKeyFails() throws Exception {
        String info = (String) call("encryptionUserInfo", args("key", KEY, "data", "张三|110101199003071234")).value;
        assertEquals("张三|110101199003071234", call("decryptionParam", args("key", KEY, "data", info)).value);

        String body = (String) call("encryptionParam", args("key", KEY, "data", args("merchantNo", "1000200300"))).value;
        // encryptionParam wraps the ciphertext in a JSON body under "data", which decryptionParam
        // opens back into the map's JSON.
        String opened = (String) call("decryptionParam", args("key", KEY, "data", new JSONObject(body).getString("data"))).value;
        assertEquals("1000200300", new JSONObject(opened).getString("merchantNo"));

        // Both empty data and a key other than the sealing key give the same error reply instead
        // of a value.
        assertEquals("fail 获取key失败", call("decryptionParam", args("key", KEY, "data", "")).error);
        assertEquals("fail 获取key失败", call("decryptionParam", args("key", "ABCDEF0123456789abcdef01", "data", info)).error);
    }

    @Test
    public void encryptionSignParamSignsTheValuesInKeyOrderWithTheKey() throws Exception {
        // A TreeMap orders the keys with amount before orderNo, which is the order in which the
        // signature takes the values.
        Map<String, Object> data = new TreeMap<>(args("orderNo", "NO1", "amount", "12.50"));
        JSONObject body = new JSONObject((String) call("encryptionSignParam", args("key", KEY, "data", data)).value);
        // The expected sign is the MD5 of "12.50" + "NO1" + KEY.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("12.50" + "NO1" + KEY).getBytes(StandardCharsets.UTF_8));
        // %032X writes the digest as 32 upper-case hex digits and keeps leading zeros that
        // BigInteger alone would drop.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), body.getString("sign"));
        String opened = (String) call("decryptionParam", args("key", KEY, "data", body.getString("data"))).value;
        assertEquals("NO1", new JSONObject(opened).getString("orderNo"));
    }
}
