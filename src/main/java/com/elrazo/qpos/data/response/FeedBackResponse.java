/*
 * BaseResponse subtype that adds no fields or methods of its own.
 */
package com.elrazo.qpos.data.response;

public class FeedBackResponse extends BaseResponse {
}
