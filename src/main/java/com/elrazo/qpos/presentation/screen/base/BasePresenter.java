package com.elrazo.qpos.presentation.screen.base;

import com.elrazo.arch.BaseMVPPresenter;

public abstract class BasePresenter<V extends ViewContract> extends BaseMVPPresenter<V> implements BaseContract<V> {
    public io.a.b.a_2 disposables;

    /**
     * Created once per presenter, not per attach, so a re-attached presenter keeps this same
     * instance.
     */
    public BasePresenter(){
        disposables = new io.a.b.a_2();
    }
    @Override
    public void detachView() {
        super.detachView();
        if (disposables != null) {
            disposables.b();
        }
    }


}
