package com.elrazo.qpos.data.response;

/**
 * 修改密码
 */
public class ChangePswResponse extends BaseResponse {

}
