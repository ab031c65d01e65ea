/*
 * Holds one banner entry as two URL strings, an image address and a page address; it is
 * Serializable, so both fields go through Java serialization with the object.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;

public class GameBannerListBean implements Serializable {
    private String fileUrl;   //图片地址
    private String productUrl;   //h5地址

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }
}
