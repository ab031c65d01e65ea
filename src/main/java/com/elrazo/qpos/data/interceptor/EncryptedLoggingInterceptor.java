/*
 * OkHttp interceptor that wraps request parameters in an encrypted envelope and unwraps encrypted
 * responses. It moves the routeCode header into the parameters and adds device headers, then
 * collects form fields or small multipart parts, adds time, devid and a verify token, and encrypts
 * the whole map with QPosApplication.transKey into one hex "data" field. On the way back it
 * buffers the response; when rspCode is "00" it decrypts "data" with the same key and passes on
 * only that plaintext, and "11" becomes a code/msg object. Other responses pass through untouched.
 */
package com.elrazo.qpos.data.interceptor;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.crypto.RequestCipher;

import okhttp3.Connection;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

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

public class EncryptedLoggingInterceptor implements Interceptor {
    /**
     * Fallback charset when a body's content type names none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Shared Gson instance used to parse and reserialize response envelopes.
     */
    Gson gson = new Gson();

    public EncryptedLoggingInterceptor() {
        super();

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //获取 Header
        Headers headers = request.headers();
        int headerLen = headers.size();
        String routeCode = "";
        // Exact, case-sensitive name match with no break, so if the header repeats the last value
        // wins; it stays empty when absent.
        for (int i = 0; i < headerLen; i++) {
            if (headers.name(i).equals("routeCode")) {
                routeCode = headers.value(i);
            }
        }

        logLine("----------------start---------------- " + "routeCode =" +routeCode);
        logLine("----------------header----------------");
        //在 Header 头加入自定义的数据
        Request.Builder newBuilder = request.newBuilder();
        // header() replaces any existing value of the same name; the values come from
        // QPosApplication static fields read on every request.
        newBuilder.header("appversion", QPosApplication.versionName);
        newBuilder.header("platform", "Android");
        newBuilder.header("devid", QPosApplication.deviceId);
        newBuilder.header("transKeyToken", QPosApplication.transToken);
        // routeCode is kept off the wire headers because it is sent inside the encrypted parameter
        // map instead.
        newBuilder.removeHeader("routeCode");
        //重新给 newBuilder 赋值
        newBuilder.method(request.method(),request.body());
        request = newBuilder.build();
        // Bodiless requests such as GET still get the added headers but skip encryption and
        // response decryption entirely.
        if (request.body() == null) {
            return chain.proceed(request);
        }

        headers = request.headers();
        int headerLenNew = headers.size();
        for (int i = 0; i < headerLenNew; i++) {
            logLine(headers.name(i) + ": -----" + headers.value(i));
        }
        logLine("----------------data body----------------");
        //获取 原始 body...
        RequestBody requestBody = request.body();

        // Serializing into a separate buffer lets the body be inspected without consuming the
        // request's own body.
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);

        Charset charset = UTF8;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }

        String bodyStrings = "";

        // Binary bodies fail this check and leave bodyStrings empty, so the rebuilt form or
        // multipart body carries an empty data field.
        if (isReadableBody(buffer)) {
            String body = buffer.readString(charset);
            logLine("获取原始 request.body() = " + request.body());
            logLine("获取原始 body = " + body);
            //组装 对请求体 加密
            Map<String, Object> payload = new HashMap<>();
            Map<String, Object> param = new HashMap<>();


            //传统的 表单提交
            if (request.body() instanceof FormBody) {
                FormBody incomeBody = (FormBody) request.body();
                for (int i = 0; i < incomeBody.size(); i++) {
                    if (incomeBody.encodedValue(i) != null) {
                        logLine("FormBody -------");
                        // Names stay percent-encoded while values are decoded, so a value sent as
                        // a%20b or a+b becomes "a b".
                        param.put(incomeBody.encodedName(i) + "", URLDecoder.decode(incomeBody.encodedValue(i), "UTF-8"));
                    }
                }
            } else if (request.body() instanceof MultipartBody){//有文件上传的多分块类型
                logLine("");
                MultipartBody reqBody = (MultipartBody) request.body();

                Buffer bufferTemp = new Buffer();
                reqBody.writeTo(bufferTemp);
                // The whole multipart body, files included, is serialized to text only to recover
                // the field names.
                String contestString = bufferTemp.readUtf8();

                String[] stringsTemp = contestString.split("\n");
                List<String> keys = new ArrayList<String>();
                for (String s : stringsTemp) {
                    // Keys are collected in part order and matched to parts by index below; a
                    // trailing carriage return left on the line is removed by trim() when stored.
                    if (s.contains("Content-Disposition")) {
                        //把 Content-Disposition: form-data; name="mobPhone" 中的 mobPhone 取出来作为 key
                        keys.add(s.replace("Content-Disposition: form-data; name=","").replace("\"",""));
                    }
                }

                List<MultipartBody.Part> parts = reqBody.parts();
                for (int i = 0; i < parts.size(); i++) {
                    MultipartBody.Part part = parts.get(i);
                    RequestBody partBody = part.body();

                    // Only parts under 100 bytes are read as text values; an unknown length
                    // reports -1 and is read too, while larger parts such as files stay out of the
                    // encrypted map but are still forwarded.
                    if (partBody.contentLength() < 100) {
                    Buffer content = new Buffer();
                    partBody.writeTo(content);
                        String value = content.readUtf8();
                        // Skips a part that has no parsed key.
                        if (keys.size() > i) {
                            param.put(keys.get(i).trim(), value);
                        }
                    } else {
                        // parts of 100 bytes or more are not copied into the parameters
                        if (keys.size() > i) {
                        }
                    }
                }

            }

            // Added for every readable body, including types that are neither form nor multipart.
            param.put("routeCode", routeCode);

            payload.put("time", String.valueOf(System.currentTimeMillis()));
            payload.put("devid", QPosApplication.deviceId);

            // Derived from transToken; see buildVerifyToken.
            payload.put("verify", buildVerifyToken(QPosApplication.transToken));


            //未加密 data
            payload.put("param", param);
            logLine("添加自定义数据后的 body = " + payload);
            logLine("");

            //先 调用加密方法
            bodyStrings = RequestCipher.encryptParams(payload, QPosApplication.transKey);

            logLine("");
            logLine("key = " + QPosApplication.keyLabel + " 加密后的 data = " + bodyStrings);
        }

        //拦截到请求进行改造完成后，需要重新建造请求
        Connection connection = chain.connection();
        Request.Builder connectionRequest = request.newBuilder();

        // A form body is replaced by a single field named data holding the ciphertext, so the
        // plain fields are not sent; for body types outside these two branches the builder keeps
        // the original body and the ciphertext is not sent.
        if (request.body() instanceof FormBody) {
            FormBody.Builder newFormBuilder = new FormBody.Builder();
            newFormBuilder.add("data", bodyStrings);
            connectionRequest.method(request.method(), newFormBuilder.build());

        } else if (request.body() instanceof MultipartBody){
            logLine("");
            MultipartBody.Builder newFormBuilder = new MultipartBody.Builder();
            newFormBuilder.setType(MultipartBody.FORM);

            MultipartBody reqBody = (MultipartBody) request.body();
            // Every original part, including large ones left out of the map, is kept, and the data
            // part is appended after them.
            for (int j = 0; j < reqBody.size(); j++) {
                newFormBuilder.addPart(reqBody.part(j));
            }

            newFormBuilder.addFormDataPart("data", bodyStrings);

            logLine("");
            connectionRequest.method(request.method(), newFormBuilder.build());
        }

        request = connectionRequest.build();

        //获取加完密后 所请求的链接地址
        String requestStartMessage =
                "--> " + request.method() + ' ' + request.url() + ' ' + (connection != null ? connection.protocol() : Protocol.HTTP_1_1);


        // The size shown is that of the original body, not the rebuilt one.
        logLine(requestStartMessage + " (" + requestBody.contentLength() + "-byte body)");
        RequestBody newBody = request.body();

        Buffer newBuffer = new Buffer();
        // The rebuilt body is serialized a second time only to log it.
        newBody.writeTo(newBuffer);

        Charset newCharset = UTF8;
        MediaType newContentType = newBody.contentType();

        if (newContentType != null) {
            newCharset = newContentType.charset(UTF8); // Retrieve charset from content type, if not null.
        }

        if (isReadableBody(newBuffer)) {
            String requestBodyString = newBuffer.readString(newCharset);
            logLine("requestBody = " + requestBodyString);

        }

        //  get response
        long startNs = System.nanoTime();
        final Response response;
        try {
            // Failures are logged and rethrown unchanged.
            response = chain.proceed(request);
        } catch (Exception e) {
            logLine("");
            logLine("<-- HTTP FAILED: " + e);
            throw e;
        }

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        // A value of -1 means the length is unknown.
        long contentLength = responseBody.contentLength();

        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";

        logLine("");
        logLine("<-- "
                + response.code()
                + ' '
                + response.message()
                + ' '
                + response.request().url()
                + " ("
                + tookMs
                + "ms, "
                + bodySize
                + " body)"
        );

        //获取 响应体
        String bodyString = null;
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // Pulls the whole response into the source buffer; reading from a clone leaves it
            // unconsumed, so a response returned unchanged still has its full body.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer _buffer = source.buffer();

            Charset responseBodyCharset = Charset.forName("UTF-8"); // Retrieve charset from content type, if not null.
            MediaType mediaType = responseBody.contentType();
            if (mediaType != null) {
                // An unsupported charset name falls back to UTF-8 after printing the trace.
                try {
                    responseBodyCharset = mediaType.charset(Charset.forName("UTF-8"));
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }

            bodyString = _buffer.clone().readString(responseBodyCharset);
            logLine("json：" + bodyString);
            //拿到了 读取之后的 response body 字符串 接下来就可以 来操作了，例如：加密前是这样：
            // {"aaa":"111","bbb":"222", ...},加密后可能如下变成了这样: {"data":"cjeiaafafa...."},那么把这个字符串里面的 data
            //取出来，再进行 解密操作 变回这样的 {"aaa":"111","bbb":"222", ...} 返回给接口。
            Map rspStringMap = null;
            try {
                // A body that is not JSON makes the map null, and the response is returned as is.
                rspStringMap = gson.fromJson(bodyString, Map.class);
            } catch (JsonSyntaxException e){
                logLine("gson.fromJson 解析异常, respBody = " + bodyString);
                rspStringMap = null;
            }
            if (rspStringMap != null && rspStringMap.get("rspCode") != null){
                // "00" means data holds hex ciphertext made with the same transKey used for the
                // request.
                if (((String)rspStringMap.get("rspCode")).equals("00")) {
                    //返回的数据为加密，需要解密
                    String decryptionData = RequestCipher.decrypt(((String) rspStringMap.get("data")), QPosApplication.transKey);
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

                        // The new body holds only the decrypted inner JSON, reserialized by
                        // JSONObject, as text/plain; envelope fields such as rspCode are dropped,
                        // while status and headers come from the original response.
                        responseBody = responseBody.create(MediaType.parse("text/plain"), String.valueOf(jsonObject2));
                        return response.newBuilder().body(responseBody).build();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // When the decrypted text is not a JSON object it is passed on raw.
                        responseBody = responseBody.create(MediaType.parse("text/plain"), decryptionData);
                        return response.newBuilder().body(responseBody).build();
                    }

                } else if (((String)rspStringMap.get("rspCode")).equals("11")){
                            //返回错误信息
                            JSONObject outLineJson = new JSONObject();
                            try {
                                // A "11" reply is rewritten into code and msg taken from rspCode
                                // and rspMsg; if building it fails, control falls through and the
                                // original response is returned.
                                outLineJson.put("code",rspStringMap.get("rspCode"));
                                outLineJson.put("msg",rspStringMap.get("rspMsg"));
                                responseBody = responseBody.create(MediaType.parse("text/plain"), String.valueOf(outLineJson));
                                return response.newBuilder().body(responseBody).build();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                }
            }
        }
        logLine("response json：" + bodyString);
        logLine("------------------end--------------------");
        logLine("");
        // Reached when rspCode is missing or is neither "00" nor "11".
        return response;
    }

    static boolean isReadableBody(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Examines at most the first 64 bytes and 16 code points; copyTo leaves the source
            // buffer intact for the caller to read.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // A control character other than whitespace, such as a NUL byte, marks the body as
                // binary; tabs and newlines are allowed.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * A token longer than 8 gives characters 4 to 7 followed by 3 to 4: "ABCDEFGHIJ" gives "EFGH"
     * + "DE" = "EFGHDE"; 8 or fewer characters give an empty string.
     */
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
