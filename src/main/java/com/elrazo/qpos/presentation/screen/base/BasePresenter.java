/*
 * Gives each presenter its own disposable set, created in the constructor and cleared in
 * detachView, so subscriptions stop once the view detaches while the set stays reusable.
 */
package com.elrazo.qpos.presentation.screen.base;

import com.elrazo.arch.BaseMVPPresenter;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BasePresenter<V extends ViewContract> extends BaseMVPPresenter<V> implements BaseContract<V> {
    public CompositeDisposable disposables;

    public BasePresenter(){
        disposables = new CompositeDisposable();
    }
    @Override
    public void detachView() {
        super.detachView();
        if (disposables != null) {
            disposables.clear();
        }
    }


}
