/*
 * When injected, fills ThbActivity's amount from the launching intent's thbopenAmount string
 * extra. The target must be a ThbActivity or the cast fails, and a missing extra leaves amount
 * null.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ThbActivity$$ARouter$$Autowired implements ISyringe
{
    private SerializationService serializationService;

    @Override
    public void inject(Object target)
    {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ThbActivity substitute = (ThbActivity) target;
        substitute.amount = substitute.getIntent().getStringExtra("thbopenAmount");
    }
}
