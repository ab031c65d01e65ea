package com.elrazo.qpos.data.interceptor;

import c.aa;
import c.ab;
import c.ac;
import c.ad;
import c.i;
import c.q;
import c.s;
import c.u;
import c.v;
import c.w;
import c.y;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.crypto.RequestCipher;

import d.c_2;
import d.e;

import java.io.EOFException;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedLoggingInterceptor implements u {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    Gson gson = new Gson();

    public EncryptedLoggingInterceptor() {
        super();

    }

    @Override
    public ac intercept(a_2 chain) throws IOException {
        aa request = chain.a();
        //获取 Header
        s headers = request.c();
        int headerLen = headers.a();
        String routeCode = "";
        for (int i = 0; i < headerLen; i++) {
            if (headers.a(i).equals("routeCode")) {
                routeCode = headers.b(i);
            }
        }

        logLine("----------------start---------------- " + "routeCode =" +routeCode);
        logLine("----------------header----------------");
        //在 Header 头加入自定义的数据
        aa.a_2 newBuilder = request.f();
        newBuilder.a("appversion", QPosApplication.appVersion);
        newBuilder.a("platform", "Android");
        newBuilder.a("devid", QPosApplication.deviceId);
        newBuilder.a("transKeyToken", QPosApplication.transKeyToken);
        newBuilder.b("routeCode");
        //重新给 newBuilder 赋值
        newBuilder.a(request.b(),request.d());
        request = newBuilder.d();

        headers = request.c();
        int headerLenNew = headers.a();
        for (int i = 0; i < headerLenNew; i++) {
            logLine(headers.a(i) + ": -----" + headers.b(i));
        }
        logLine("----------------data body----------------");
        //获取 原始 body...
        ab requestBody = request.d();

        c_2 buffer = new c_2();
        requestBody.writeTo(buffer);

        Charset charset = UTF8;
        v contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.a(UTF8);
        }

        String bodyStrings = "";

        if (isReadableBody(buffer)) {
            String body = buffer.a(charset);
            logLine("获取原始 request.body() = " + request.d());
            logLine("获取原始 body = " + body);
            //组装 对请求体 加密
            Map<String, Object> payload = new HashMap<>();
            Map<String, Object> param = new HashMap<>();


            //传统的 表单提交
            if (request.d() instanceof q) {
                q incomeBody = (q) request.d();
                for (int i = 0; i < incomeBody.a(); i++) {
                    if (incomeBody.b(i) != null) {
                        logLine("FormBody -------");
                        param.put(incomeBody.a(i) + "", URLDecoder.decode(incomeBody.b(i), "UTF-8"));
                    }
                }
            } else if (request.d() instanceof w){//有文件上传的多分块类型
                logLine("");
                w reqBody = (w) request.d();

                c_2 bufferTemp = new c_2();
                reqBody.writeTo(bufferTemp);
                String contestString = bufferTemp.o();

                String[] stringsTemp = contestString.split("\n");
                List<String> keys = new ArrayList<String>();
                for (String s : stringsTemp) {
                    if (s.contains("Content-Disposition")) {
                        //把 Content-Disposition: form-data; name="mobPhone" 中的 mobPhone 取出来作为 key
                        keys.add(s.replace("Content-Disposition: form-data; name=","").replace("\"",""));
                    }
                }

                List<w.b_2> parts = reqBody.b();
                for (int i = 0; i < parts.size(); i++) {
                    w.b_2 part = parts.get(i);
                    ab partBody = part.a();

                    if (partBody.contentLength() < 100) {
                    c_2 content = new c_2();
                    partBody.writeTo(content);
                        String value = content.o();
                        if (keys.size() > i) {
                            param.put(keys.get(i).trim(), URLDecoder.decode(value, "UTF-8"));
                        }
                    } else {
                        // parts of 100 bytes or more are not copied into the parameters
                        if (keys.size() > i) {
                        }
                    }
                }

            }

            param.put("routeCode", routeCode);

            payload.put("time", String.valueOf(System.currentTimeMillis()));
            payload.put("devid", QPosApplication.deviceId);

            payload.put("verify", buildVerifyToken(QPosApplication.transKeyToken));


            //未加密 data
            payload.put("param", param);
            logLine("添加自定义数据后的 body = " + payload);
            logLine("");

            //先 调用加密方法
            bodyStrings = RequestCipher.encryptParams(payload, QPosApplication.encryptKey);

            logLine("");
            logLine("key = " + QPosApplication.keyLabel + " 加密后的 data = " + bodyStrings);
        }

        //拦截到请求进行改造完成后，需要重新建造请求
        i connection = chain.b();
        aa.a_2 connectionRequest = request.f();

        if (request.d() instanceof q) {
            q.a_2 newFormBuilder = new q.a_2();
            newFormBuilder.b("data", bodyStrings);
            connectionRequest.a(request.b(), newFormBuilder.a());

        } else if (request.d() instanceof w){
            logLine("");
            w.a_2 newFormBuilder = new w.a_2();
            newFormBuilder.a(w.e);

            w reqBody = (w) request.d();
            for (int j = 0; j < reqBody.a(); j++) {
                newFormBuilder.a(reqBody.a(j));
            }

            newFormBuilder.a("data", bodyStrings);

            logLine("");
            connectionRequest.a(request.b(), newFormBuilder.a());
        }

        request = connectionRequest.d();

        //获取加完密后 所请求的链接地址
        String requestStartMessage =
                "--> " + request.b() + ' ' + request.a() + ' ' + (connection != null ? connection.b() : y.HTTP_1_1);


        logLine(requestStartMessage + " (" + requestBody.contentLength() + "-byte body)");
        ab newBody = request.d();

        c_2 newBuffer = new c_2();
        newBody.writeTo(newBuffer);

        Charset newCharset = UTF8;
        v newContentType = newBody.contentType();

        if (newContentType != null) {
            newCharset = newContentType.a(UTF8); // Retrieve charset from content type, if not null.
        }

        if (isReadableBody(newBuffer)) {
            String requestBodyString = newBuffer.a(newCharset);
            logLine("requestBody = " + requestBodyString);

        }

        //  get response
        long startNs = System.nanoTime();
        final ac response;
        try {
            response = chain.a(request);
        } catch (Exception e) {
            logLine("");
            logLine("<-- HTTP FAILED: " + e);
            throw e;
        }

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ad responseBody = response.h();
        long contentLength = responseBody.contentLength();

        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";

        logLine("");
        logLine("<-- "
                + response.c()
                + ' '
                + response.e()
                + ' '
                + response.a().a()
                + " ("
                + tookMs
                + "ms, "
                + bodySize
                + " body)"
        );

        //获取 响应体
        String bodyString = null;
        if (responseBody != null) {
            e source = responseBody.source();
            source.b(Long.MAX_VALUE); // Buffer the entire body.
            c_2 _buffer = source.b();

            Charset responseBodyCharset = Charset.forName("UTF-8"); // Retrieve charset from content type, if not null.
            v mediaType = responseBody.contentType();
            if (mediaType != null) {
                try {
                    responseBodyCharset = mediaType.a(Charset.forName("UTF-8"));
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }

            bodyString = _buffer.t().a(responseBodyCharset);
            logLine("json：" + bodyString);
            //拿到了 读取之后的 response body 字符串 接下来就可以 来操作了，例如：加密前是这样：
            // {"aaa":"111","bbb":"222", ...},加密后可能如下变成了这样: {"data":"cjeiaafafa...."},那么把这个字符串里面的 data
            //取出来，再进行 解密操作 变回这样的 {"aaa":"111","bbb":"222", ...} 返回给接口。
            Map rspStringMap = null;
            try {
                rspStringMap = gson.fromJson(bodyString, Map.class);
            } catch (JsonSyntaxException e){
                logLine("gson.fromJson 解析异常, respBody = " + bodyString);
                rspStringMap = null;
            }
            if (rspStringMap != null && rspStringMap.get("rspCode") != null){
                if (((String)rspStringMap.get("rspCode")).equals("00")) {
                    //返回的数据为加密，需要解密
                    String decryptionData = RequestCipher.decrypt(((String) rspStringMap.get("data")), QPosApplication.encryptKey);
                    logLine("decryptionData：" + decryptionData);
                    logLine("");
                    rspStringMap.put("data", decryptionData);
                    bodyString = gson.toJson(rspStringMap);

                    try {
                        JSONObject jsonObject = new JSONObject(bodyString);
                        JSONObject jsonObject2 = new JSONObject(decryptionData);

                        jsonObject.put("data",jsonObject2);
                        logLine("return Data = =  " + jsonObject);

                        logLine("------------------end--------------------");
                        logLine("");

                        responseBody = responseBody.create(v.a("text/plain"), String.valueOf(jsonObject2));
                        return response.i().a(responseBody).a();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (((String)rspStringMap.get("rspCode")).equals("11")){
                            //返回错误信息
                            JSONObject outLineJson = new JSONObject();
                            try {
                                outLineJson.put("code",rspStringMap.get("rspCode"));
                                outLineJson.put("msg",rspStringMap.get("rspMsg"));
                                responseBody = responseBody.create(v.a("text/plain"), String.valueOf(outLineJson));
                                return response.i().a(responseBody).a();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                }
            }
        }
        logLine("response json：" + bodyString);
        logLine("------------------end--------------------");
        logLine("");
        return response;
    }

    static boolean isReadableBody(c_2 buffer) {
        try {
            c_2 prefix = new c_2();
            long byteCount = buffer.a() < 64 ? buffer.a() : 64;
            buffer.a(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.e()) {
                    break;
                }
                int codePoint = prefix.q();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    public String buildVerifyToken(String transKeyToken) {
        if (transKeyToken.length() > 8) {
            String verify = transKeyToken.substring(4, 8) + transKeyToken.substring(3, 5);
            return verify;
        }
        return "";
    }

    public  void logLine(String logLine) {
        // logging is switched off
    }
}
