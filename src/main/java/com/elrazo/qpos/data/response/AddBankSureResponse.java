package com.elrazo.qpos.data.response;

/**
 * 认证成功
 */
public class AddBankSureResponse extends BaseResponse {

}
