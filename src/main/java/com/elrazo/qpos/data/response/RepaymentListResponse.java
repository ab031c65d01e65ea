package com.elrazo.qpos.data.response;

import java.util.List;

/**
 * One page of the merchant's repayment records.
 */
public class RepaymentListResponse extends BaseResponse {
    private List<RepaymentDetailResponse> data;

    public List<RepaymentDetailResponse> getData() {
        return data;
    }
}
