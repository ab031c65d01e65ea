package com.elrazo.qpos.data.response;

/**
 * Bill import by mailbox: only the status fields of BaseResponse are read.
 */
public class EmailLoginResponse extends BaseResponse {
}
