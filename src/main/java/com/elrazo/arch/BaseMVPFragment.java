package com.elrazo.arch;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.arch.view.ArchView;

/**
 * onCreate attaches the presenter from createPresenter() (none when it returns null) and adds it
 * to the lifecycle. The subclass inflates rootView and calls initViews() once its views are bound.
 */
public abstract class BaseMVPFragment<V extends ArchView, P extends ArchPresenter> extends Fragment {
    protected View rootView;
    protected P mPresenter;

    protected abstract ArchPresenter createPresenter();

    protected void initViews() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = (P) createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
            getLifecycle().addObserver(mPresenter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
