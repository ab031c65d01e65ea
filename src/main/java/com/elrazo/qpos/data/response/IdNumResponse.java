/*
 * Adds no fields or methods; it only reuses BaseResponse under its own name.
 */
package com.elrazo.qpos.data.response;

public class IdNumResponse extends BaseResponse {
}
