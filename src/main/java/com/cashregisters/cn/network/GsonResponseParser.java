/*
 * Maps a reply body onto the bean class fixed at construction, using one Gson instance shared by
 * every parser.
 */
package com.cashregisters.cn.network;

import com.elrazo.qpos.data.response.BaseResponse;
import com.google.gson.Gson;

/**
 * Reads a JSON reply into the given bean class.
 */
public class GsonResponseParser<T extends BaseResponse> implements ResponseParser {
    private static final Gson GSON = new Gson();
    private final Class<T> type;

    public GsonResponseParser(Class<T> type) {
        this.type = type;
    }

    @Override
    public T parse(String body) {
        // An empty body yields null, which ResponseCallback turns into an error reply carrying the
        // HTTP status.
        return GSON.fromJson(body, type);
    }
}
