/*
 * Fills EmailLoginActivity's fields from the launching intent. The chosen email provider entry is
 * parsed from the "email" extra through ARouter's SerializationService. billId and fromPage are
 * copied from plain string extras.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elrazo.qpos.data.response.EmailListResponse;

public class EmailLoginActivity$$ARouter$$Autowired implements ISyringe{
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EmailLoginActivity substitute = (EmailLoginActivity)target;
    // Without a SerializationService the email field stays unset and only an error is logged.
    // initView reads email right away, so this screen needs the service and the "email" extra to
    // open.
    if (null != serializationService) {
      substitute.email = serializationService.parseObject(substitute.getIntent().getStringExtra("email"), new TypeWrapper<EmailListResponse.EmailBean>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'emailBean' in class 'EmailLoginActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.billId = substitute.getIntent().getStringExtra("billid");
    substitute.fromPage = substitute.getIntent().getStringExtra("frompage");
  }
}
