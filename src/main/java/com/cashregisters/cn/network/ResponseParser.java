package com.cashregisters.cn.network;

import com.elrazo.qpos.data.response.BaseResponse;

/**
 * Turns a reply body into its response bean.
 */
public interface ResponseParser {
    BaseResponse parse(String body);
}
