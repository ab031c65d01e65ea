/*
 * Declares nothing of its own; it only gives BaseResponse a distinct type for this reply.
 */
package com.elrazo.qpos.data.response;

public class SettleSureResponse extends BaseResponse {
}
