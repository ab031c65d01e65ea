/*
 * Common base for the response classes. It holds status code, message, exception text, session and
 * two content strings, all Serializable with plain setters. Three getters, for RSPMSG, content and
 * Content, never return null. Each falls back to a fixed "server exception" text when exception is
 * non-empty, or to a fixed "server connection failed" text otherwise. A caller therefore always
 * gets displayable text even when the server sent nothing.
 */
package com.elrazo.qpos.data.response;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    /**
     * Content and content are separate fields that differ only in case. getContent reads this one
     * and getcontent reads the lowercase one.
     */
    private String Content;
    private String RSPCD;
    private String exception;
    private String RSPMSG;

    private String msg;
    private String code;
    private String session;
    private String content;

    public String getRSPCD() {
        return RSPCD;
    }

    public void setRSPCD(String RSPCD) {
        this.RSPCD = RSPCD;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    /**
     * Example: RSPMSG null with exception "timeout" gives the server-exception text, and both
     * empty gives the connection-failure text. TextUtils.isEmpty treats null and "" alike.
     */
    public String getRSPMSG() {
        if (!TextUtils.isEmpty(RSPMSG)) {
            return RSPMSG;
        } else if (!TextUtils.isEmpty(getException())) {
            return "服务器异常";
        } else {
            return "服务器连接失败";
        }
    }

    public void setRSPMSG(String RSPMSG) {
        this.RSPMSG = RSPMSG;
    }

    public String getcontent() {
        if (!TextUtils.isEmpty(content)) {
            return content;
        } else if (!TextUtils.isEmpty(getException())) {
            return "服务器异常";
        } else {
            return "服务器连接失败";
        }
    }

    public void setcontent(String RSPMSG) {
        this.content = RSPMSG;
    }

    public String getContent() {
        if (!TextUtils.isEmpty(Content)) {
            return Content;
        } else if (!TextUtils.isEmpty(getException())) {
            return "服务器异常";
        } else {
            return "服务器连接失败";
        }
    }

    public void setContent(String Content) {
        this.Content = Content;
    }


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
