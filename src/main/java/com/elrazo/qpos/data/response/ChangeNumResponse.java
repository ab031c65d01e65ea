/*
 * Adds a package-private count string to BaseResponse's status fields. count stays null until set.
 */
package com.elrazo.qpos.data.response;

/**
 * 验证码
 */
public class ChangeNumResponse extends BaseResponse {
    String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
