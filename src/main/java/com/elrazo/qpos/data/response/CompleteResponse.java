package com.elrazo.qpos.data.response;

/**
 * 完善商户信息
 */
public class CompleteResponse extends BaseResponse {

}
