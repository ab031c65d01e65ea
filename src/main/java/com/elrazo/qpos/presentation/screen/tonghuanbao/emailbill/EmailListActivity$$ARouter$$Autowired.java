/*
 * Fills EmailListActivity's billId and fromPage fields from the "billid" and "frompage" string
 * extras of the intent that launched it. Either field is null when the caller left that extra out.
 * The list screen later passes both fields on to the login route.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EmailListActivity$$ARouter$$Autowired implements ISyringe{
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EmailListActivity substitute = (EmailListActivity)target;
    substitute.billId = substitute.getIntent().getStringExtra("billid");
    substitute.fromPage = substitute.getIntent().getStringExtra("frompage");
  }
}
