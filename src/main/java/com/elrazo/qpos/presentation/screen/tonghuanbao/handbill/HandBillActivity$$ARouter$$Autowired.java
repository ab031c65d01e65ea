/*
 * Fills a HandBillActivity's launch fields from its Intent. The card info and bill are read as
 * Serializable extras under "cardinfo" and "billinfo", and the source page is read as a string
 * under "frompage". billDetailResponse is parsed from the string extra "carddetail" through
 * ARouter's SerializationService. An extra that is absent leaves its field null.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.handbill;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elrazo.qpos.data.response.BillDetailResponse;
import com.elrazo.qpos.data.response.BillListResponse;
import com.elrazo.qpos.data.response.CreditCardInfoResponse;

public class HandBillActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on every inject call. When none is registered,
    // billDetailResponse stays unset and only an error is logged.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HandBillActivity substitute = (HandBillActivity)target;
    substitute.cardInfo = (CreditCardInfoResponse) substitute.getIntent().getSerializableExtra("cardinfo");
    substitute.billInfo = (BillListResponse.BillBean) substitute.getIntent().getSerializableExtra("billinfo");
    substitute.fromPage = substitute.getIntent().getStringExtra("frompage");
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the generic type, so the service can parse the
      // string into a BillDetailResponse.
      substitute.billDetailResponse = serializationService.parseObject(substitute.getIntent().getStringExtra("carddetail"), new TypeWrapper<BillDetailResponse>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'billDetailResponse' in class 'HandBillActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
