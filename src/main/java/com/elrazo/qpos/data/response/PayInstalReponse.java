/*
 * Carries an instalment-payment answer made of the inherited BaseResponse part plus one DataBean
 * payload. DataBean holds a staging flag, a list of stage values and a list of fee-type options.
 * Callers read getData() and then step into DataBean and PayFeeTypeBean, and every field stays
 * null or false until a setter fills it.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class PayInstalReponse extends BaseResponse {

    /**
     * Null until setData is called, and toString then prints it as the text null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PayInstalReponse{" +
                "data=" + data +
                '}';
    }

    public static class DataBean {

        /**
         * Kept as text rather than a boolean, so callers read it by comparing strings.
         */
        private String isPayStage;
        private List<String> payStages;
        private List<PayFeeTypeBean> payFeeType;

        public String getIsPayStage() {
            return isPayStage;
        }

        public void setIsPayStage(String isPayStage) {
            this.isPayStage = isPayStage;
        }

        public List<String> getPayStages() {
            return payStages;
        }

        public void setPayStages(List<String> payStages) {
            this.payStages = payStages;
        }

        public List<PayFeeTypeBean> getPayFeeType() {
            return payFeeType;
        }

        public void setPayFeeType(List<PayFeeTypeBean> payFeeType) {
            this.payFeeType = payFeeType;
        }

        /**
         * The payFeeType entries have no toString of their own, so each one prints as its class
         * name and hash code.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "isPayStage='" + isPayStage + '\'' +
                    ", payStages=" + payStages +
                    ", payFeeType=" + payFeeType +
                    '}';
        }

        /**
         * One fee-type option whose isSelect flag marks whether that entry is chosen.
         */
        public static class PayFeeTypeBean {

            /**
             * Defaults to false, and the pair isSelect and setSelect makes this the JavaBean
             * property select rather than isSelect.
             */
            private boolean isSelect;
            private String type;
            private String desc;

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
