/*
 * Response that extends BaseResponse with a list of NetFunction entries and a string flag, each
 * stored and returned unchanged.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class ValueAddResponse extends BaseResponse{


    private List<NetFunction> imgList;

    /**
     * Kept as raw text; nothing here parses or checks it, and it stays null until set.
     */
    private String znhFlag;

    public List<NetFunction> getImgList() {
        return imgList;
    }

    public void setImgList(List<NetFunction> imgList) {
        this.imgList = imgList;
    }

    public String getZnhFlag() {
        return znhFlag;
    }

    public void setZnhFlag(String znhFlag) {
        this.znhFlag = znhFlag;
    }
}
