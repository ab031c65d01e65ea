package com.elrazo.qpos.data.response;

public class CardBinAnalysisResponse  extends BaseResponse {

    /**
     * This field shadows BaseResponse's RSPCD. The overrides below use only this one, so the base
     * field stays unset.
     */
    private String RSPCD;

    @Override
    public String getRSPCD() {
        return RSPCD;
    }

    @Override
    public void setRSPCD(String RSPCD) {
        this.RSPCD = RSPCD;
    }

    private String bankCode;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
}
