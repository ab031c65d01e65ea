/*
 * Wraps a list of fee rules in a BaseResponse; each rule is a SelectFee holding five string fields
 * with plain accessors.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class SelectFeeResponse extends BaseResponse {
    /**
     * Null until setFeeRule runs. The getter returns the same list object that was stored, so a
     * change made through either reference is seen through both.
     */
    private List<SelectFee> feeRule;

    public List<SelectFee> getFeeRule() {
        return feeRule;
    }

    public void setFeeRule(List<SelectFee> feeRule) {
        this.feeRule = feeRule;
    }

    /**
     * Static nested class, so instances can be created without an enclosing SelectFeeResponse.
     * rateCode and addRate stay strings and are not parsed here.
     */
    public static class SelectFee {
        private String id;
        private String agentType;
        private String rateCode;
        private String depict;
        private String addRate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAgentType() {
            return agentType;
        }

        public void setAgentType(String agentType) {
            this.agentType = agentType;
        }

        public String getRateCode() {
            return rateCode;
        }

        public void setRateCode(String rateCode) {
            this.rateCode = rateCode;
        }

        public String getDepict() {
            return depict;
        }

        public void setDepict(String depict) {
            this.depict = depict;
        }

        public String getAddRate() {
            return addRate;
        }

        public void setAddRate(String addRate) {
            this.addRate = addRate;
        }
    }
}
