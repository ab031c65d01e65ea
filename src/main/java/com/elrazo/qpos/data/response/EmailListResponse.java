/*
 * Response carrying a list of EmailBean entries on top of BaseResponse; each entry holds four
 * String fields that plain accessors read and set.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class EmailListResponse extends BaseResponse {
    private List<EmailBean> list;

    /**
     * Returns the stored list reference itself, not a copy, so a caller that modifies it changes
     * this response; null until setList runs.
     */
    public List<EmailBean> getList() {
        return list;
    }

    public void setList(List<EmailBean> list) {
        this.list = list;
    }

    /**
     * Declared as an inner, non-static class, so creating an EmailBean requires an enclosing
     * EmailListResponse instance.
     */
    public class EmailBean {

        /**
         * fileUrl :
         * fileDetail :
         * productUrl :
         * bisType : 1
         */

        private String fileUrl;
        private String fileDetail;
        private String productUrl;
        private String bisType;

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getFileDetail() {
            return fileDetail;
        }

        public void setFileDetail(String fileDetail) {
            this.fileDetail = fileDetail;
        }

        public String getProductUrl() {
            return productUrl;
        }

        public void setProductUrl(String productUrl) {
            this.productUrl = productUrl;
        }

        public String getBisType() {
            return bisType;
        }

        public void setBisType(String bisType) {
            this.bisType = bisType;
        }
    }
}
