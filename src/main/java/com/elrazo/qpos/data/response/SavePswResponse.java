/*
 * Adds no fields or methods; it only gives BaseResponse a distinct type for this reply.
 */
package com.elrazo.qpos.data.response;

public class SavePswResponse extends BaseResponse {
}
