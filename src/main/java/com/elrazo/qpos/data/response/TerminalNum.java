/*
 * Carries terminal data in two forms, a list of TerminalObj records and a list of plain strings,
 * plus a string success flag.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class TerminalNum extends BaseResponse {

    private List<TerminalObj> obj;
    private List<String> objArray;
    /**
     * Unlike the Boolean in SleepMerchantResponse, this success flag is a String, so it needs a
     * text comparison rather than a boolean check.
     */
    private String isSuccess;

    public List<TerminalObj> getObj() {
        return obj;
    }

    public void setObj(List<TerminalObj> obj) {
        this.obj = obj;
    }

    public List<String> getObjArray() {
        return objArray;
    }

    public void setObjArray(List<String> objArray) {
        this.objArray = objArray;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
}
