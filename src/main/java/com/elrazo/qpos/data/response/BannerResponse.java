/*
 * Adds the banner image list, imgList, to BaseResponse's status fields. The list is null until
 * set.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class BannerResponse extends BaseResponse {

    private List<BannerImageList> imgList;

    public List<BannerImageList> getImgList() {
        return imgList;
    }

    public void setImgList(List<BannerImageList> imgList) {
        this.imgList = imgList;
    }
}
