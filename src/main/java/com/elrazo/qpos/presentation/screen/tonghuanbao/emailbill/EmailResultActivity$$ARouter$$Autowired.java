/*
 * Fills EmailResultActivity's @Autowired fields from the launching intent's extras, keyed by the
 * names declared on those fields.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elrazo.qpos.data.response.EmailLoginResponse;

public class EmailResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if ARouter hands over any other kind of object.
    EmailResultActivity substitute = (EmailResultActivity)target;
    // getSerializableExtra returns null when no "result" extra was sent; the key must match the
    // activity's @Autowired name exactly.
    substitute.loginResponse = (EmailLoginResponse)substitute.getIntent().getSerializableExtra("result");
    substitute.billId = substitute.getIntent().getStringExtra("billid");
    substitute.fromPage = substitute.getIntent().getStringExtra("frompage");
  }
}
