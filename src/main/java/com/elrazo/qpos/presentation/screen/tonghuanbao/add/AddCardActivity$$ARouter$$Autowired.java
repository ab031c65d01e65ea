/*
 * Fills AddCardActivity's realName, idCardNo and cardNo from the launching intent's string extras
 * under the keys realname, idcardno and cardno. A missing extra leaves its field null, and
 * AddCardActivity.initViews treats a null field as add mode because TextUtils.isEmpty returns true
 * for null.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddCardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddCardActivity substitute = (AddCardActivity)target;
    substitute.realName = substitute.getIntent().getStringExtra("realname");
    substitute.idCardNo = substitute.getIntent().getStringExtra("idcardno");
    substitute.cardNo = substitute.getIntent().getStringExtra("cardno");
  }
}
