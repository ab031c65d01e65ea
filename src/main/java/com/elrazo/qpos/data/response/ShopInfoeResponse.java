/*
 * Adds no members to BaseResponse; the class exists only as a separate type for this reply.
 */
package com.elrazo.qpos.data.response;

public class ShopInfoeResponse extends BaseResponse {
}
