package com.elrazo.qpos.data.response;

/**
 * 添加储蓄卡保存信息
 */
public class AddSureResponse extends BaseResponse {

}
