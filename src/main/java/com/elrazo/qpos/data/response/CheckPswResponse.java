package com.elrazo.qpos.data.response;

/**
 * 校验原密码
 */
public class CheckPswResponse extends BaseResponse {

}
