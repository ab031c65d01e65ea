package com.elrazo.qpos.data.response;

public class CardBinAnalysisResponse  extends BaseResponse {

    /**
     * This field shadows BaseResponse's RSPCD. The overrides below keep the base field in step
     * with it, and the base field is the one that is mapped.
     */
    private transient String RSPCD;

    @Override
    public String getRSPCD() {
        return super.getRSPCD();
    }

    @Override
    public void setRSPCD(String RSPCD) {
        this.RSPCD = RSPCD;
        super.setRSPCD(RSPCD);
    }

    private String bankCode;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
}
