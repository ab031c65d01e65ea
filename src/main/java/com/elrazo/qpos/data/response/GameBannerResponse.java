/*
 * Extends BaseResponse with a list of GameBannerListBean entries; the list stays null until
 * setList is called or a parser fills it.
 */
package com.elrazo.qpos.data.response;

import java.util.ArrayList;

public class GameBannerResponse extends BaseResponse {

    /**
     * fileUrl   //图片地址
     * productUrl   //h5地址
     */
   private ArrayList<GameBannerListBean> list;

    public ArrayList<GameBannerListBean> getList() {
        return list;
    }

    public void setList(ArrayList<GameBannerListBean> list) {
        this.list = list;
    }
}
