/*
 * Serves Flutter calls on the phone_encryption channel, each of which encrypts, decrypts or signs
 * strings with a key and returns the text. Phone numbers are reordered and then encrypted with the
 * native phone key, and the check MAC is encrypted with the caller's token. The remaining methods
 * pass a key and data from the argument map to RequestSigner. Every case answers through result
 * exactly once, and method names not listed get notImplemented.
 */
package com.elrazo.phone_encryption;

import android.text.TextUtils;
import android.util.Log;

import com.elrazo.jni.HkrtJni;
import com.elrazo.phone_encryption.utils.DesBase64Utils;
import com.elrazo.phone_encryption.utils.RequestSigner;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PhoneEncryptionPlugin 实现类
 */
public class PhoneEncryptionPlugin implements MethodChannel.MethodCallHandler {
  /** Plugin registration. */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // The channel name must match the one the Dart side opens; each registration creates a fresh
    // handler that keeps no state.
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "phone_encryption");
    channel.setMethodCallHandler(new PhoneEncryptionPlugin());
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "platformPhoneEncryption":
        String phone = call.argument("phone");
        // A null or empty phone yields an empty string rather than an error.
        if ( TextUtils.isEmpty(phone) ) {
          result.success("");
          return;
        }
        // 校验手机号
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(phone);
        if ( matcher.matches() ) {
          // 调换号码各段顺序后加密
          String v = DesBase64Utils.encryptToBase64(HkrtJni.getPhoneKey(), phone.substring(7, 11) + phone.substring(4, 7) + phone.substring(0, 4));
          result.success(v);
        }else{
          // 不是手机号直接返回
          result.success(phone);
        }
        break;
      case "platformCheckMac":
        String token = call.argument("token");
        String checkMac = call.argument("checkMac");
        // A missing token or checkMac is logged and answered with an empty string, not a channel
        // error.
        if (TextUtils.isEmpty(token)) {
          Log.e("phone_encryption", "onMethodCall: token为空");
          result.success("");
          return;
        }
        if (TextUtils.isEmpty(checkMac)) {
          Log.e("phone_encryption", "onMethodCall: checkMac为空");
          result.success("");
          return;
        }
        // token sits in the key position used for the phone key above, so checkMac is the data
        // that gets encrypted.
        result.success(DesBase64Utils.encryptToBase64(token,checkMac));
        break;
      case "encryptionUserInfo":
        // Arguments are read as a map with the entries key and data.
        Map encryptionUserInfoArg = (Map) call.arguments;
        String userKer = (String) encryptionUserInfoArg.get("key");
        String userInfo = (String) encryptionUserInfoArg.get("data");
        Log.e("TAG", "onMethodCall encryptionUserInfo: userInfo = "+userInfo );
        String phoneEncryptString = RequestSigner.encrypt(userInfo, userKer);
        result.success(phoneEncryptString);
        break;
      case "encryptionParam":
        Map encryptionParam = (Map) call.arguments;
        String encryptionKer = (String) encryptionParam.get("key");
        // Here data is itself a map, which RequestSigner turns into an encrypted request body.
        String encryptData = RequestSigner.buildEncryptedBody((Map) encryptionParam.get("data"), encryptionKer);
        result.success(encryptData);
        break;
      case "decryptionParam":
        Map decryptParajm = (Map) call.arguments;

        String decryptionData =  RequestSigner.decrypt((String) decryptParajm.get("data"), (String) decryptParajm.get("key"));
        // Only decryption returns a channel error: a null or empty result becomes the error code
        // fail, so the Dart side can tell it from a valid reply.
        if (!TextUtils.isEmpty(decryptionData)) {
          result.success(decryptionData);
        } else {
          result.error("fail", "获取key失败", null);
        }
        break;
      case "encryptionSignParam":
        Map encryptionSignParam = (Map) call.arguments;
        String userSignKer = (String) encryptionSignParam.get("key");
        Map userSignData = (Map) encryptionSignParam.get("data");
        Log.e("TAG", "onMethodCall: encryptionSignParam userSignData = "+userSignData );
        // Like encryptionParam, but builds a signed body from the data map.
        result.success(RequestSigner.buildSignedBody(userSignData, userSignKer));
        break;
      default:
        result.notImplemented();
    }
  }

}
