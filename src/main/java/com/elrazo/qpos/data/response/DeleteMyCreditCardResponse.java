package com.elrazo.qpos.data.response;

/**
 * Reply to removing one of the merchant's credit cards.
 */
public class DeleteMyCreditCardResponse extends BaseResponse {
}
