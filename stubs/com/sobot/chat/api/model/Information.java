/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), an outside chat service that
 * can't be had here: who opens the chat, and the extra fields shown to the agent.
 */
package com.sobot.chat.api.model;

import java.io.Serializable;
import java.util.Map;

public class Information implements Serializable {
    private String app_key;
    private String partnerid;
    private String user_nick;
    private String user_tels;
    private Map<String, String> params;

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setUser_tels(String user_tels) {
        this.user_tels = user_tels;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "partnerid=" + partnerid + " user_nick=" + user_nick + " user_tels=" + user_tels + " params=" + params;
    }
}
