/*
 * Extends BaseResponse with notices, a list of NoticeDetail entries that stays null until set.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class NoticesResponse extends BaseResponse {

    private List<NoticeDetail> notices;

    public List<NoticeDetail> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeDetail> notices) {
        this.notices = notices;
    }
}
