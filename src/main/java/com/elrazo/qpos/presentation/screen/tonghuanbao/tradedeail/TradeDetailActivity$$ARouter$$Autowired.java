/*
 * Fills TradeDetailActivity's repaymentDetail field from its launch Intent. inject looks up
 * ARouter's SerializationService. If one is registered, it parses the string extra under key
 * repaymentDetailResponse into a RepaymentDetail; otherwise it only logs an error and the field
 * stays as it was.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.tradedeail;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elrazo.qpos.data.response.RepaymentDetail;

public class TradeDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TradeDetailActivity substitute = (TradeDetailActivity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the RepaymentDetail type at runtime, so the
      // service knows which class to build from the string.
      substitute.repaymentDetail = serializationService.parseObject(substitute.getIntent().getStringExtra("repaymentDetailResponse"), new TypeWrapper<RepaymentDetail>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'repaymentDetailResponse' in class 'TradeDetailActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
