/*
 * Pairs a Boolean success flag with a SleepMerchantObj payload on top of BaseResponse.
 */
package com.elrazo.qpos.data.response;

public class SleepMerchantResponse extends BaseResponse {
    /**
     * This is a boxed Boolean, so getSuccess returns null rather than false when the flag was
     * never set, and unboxing that null throws.
     */
    private Boolean isSuccess;
    private SleepMerchantObj obj;

    public SleepMerchantObj getObj() {
        return obj;
    }

    public void setObj(SleepMerchantObj obj) {
        this.obj = obj;
    }

    public Boolean getSuccess() {
        return isSuccess;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }
}
