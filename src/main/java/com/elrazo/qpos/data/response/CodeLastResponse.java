package com.elrazo.qpos.data.response;

/**
 * 验证码
 */
public class CodeLastResponse extends BaseResponse {

}
