/*
 * Opens the Sobot customer-service chat from a Flutter method call, passing merchant details from
 * the call's arguments.
 */
package com.elrazo.qpos.presentation.utils;

import android.content.Context;

import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class SobotChatHelper {
    public static void openCustomerService(Context context, MethodCall call, MethodChannel.Result result){
        Logger2.logError("hkrt" ,"调用到在线客服");
        // Only the "ZCSDK" method is handled; any other method name does nothing.
        if (call.method.equals("ZCSDK")){
            final String merchantNo =  call.argument("merchantNo");
            final String phone = call.argument("phone");
            final String name = call.argument("name");
            final String merchantName = call.argument("merchantName");
            Information information = new Information();
            information.setApp_key("YOUR_SOBOT_APP_KEY");//此处将您的APP_KEY粘贴到双引号内
            information.setPartnerid(merchantNo);//用户标识
            information.setUser_nick(merchantName);//用户昵称
            information.setUser_tels(phone);//用户电话号码

            // Custom fields are labelled merchant number, version and merchant name, and the
            // version label takes the "name" argument.
            Map<String, String> params = new HashMap<String, String>();
            params.put("商户编号", merchantNo);
            params.put("版本", name);
            params.put("商户名称", merchantName);
            information.setParams(params);//自定义参数
            ZCSobotApi.openZCChat(context, information);//打开智齿客服
        }
    }
}
