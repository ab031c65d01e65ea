/*
 * Declares nothing itself, so every field and method comes from BaseResponse.
 */
package com.elrazo.qpos.data.response;

public class RegistSureResponse extends BaseResponse {
}
