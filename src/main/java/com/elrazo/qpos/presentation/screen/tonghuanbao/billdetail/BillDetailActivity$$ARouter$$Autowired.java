/*
 * Copies BillDetailActivity's bill data out of its launch intent. inject fetches the
 * SerializationService from ARouter and, when one is registered, parses the 'billdetail' string
 * extra into a BillDetailResponse; without it, billDetail stays unset and only an error is logged.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elrazo.qpos.data.response.BillDetailResponse;
import com.elrazo.qpos.data.response.BillListResponse;

@SuppressWarnings("ALL")
public class BillDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BillDetailActivity substitute = (BillDetailActivity)target;
    if (null != serializationService) {
      substitute.billDetail = serializationService.parseObject(substitute.getIntent().getStringExtra("billdetail"), new TypeWrapper<BillDetailResponse>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'billDetailResponse' in class 'BillDetailActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    // The 'billbean' extra is read as a Serializable and cast whether or not the service exists,
    // so billBean is set in both cases.
    substitute.billBean = (BillListResponse.BillBean)substitute.getIntent().getSerializableExtra("billbean");
  }
}
