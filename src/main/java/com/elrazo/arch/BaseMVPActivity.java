package com.elrazo.arch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.arch.view.ArchView;

/**
 * onCreate sets the layout, binds the views, attaches the presenter from createPresenter() (none
 * when it returns null) and adds it to the lifecycle, then runs initView, initViews, initData and
 * initUi in that order.
 */
public abstract class BaseMVPActivity<V extends ArchView, P extends ArchPresenter> extends AppCompatActivity {
    protected P mPresenter;

    protected abstract int getLayoutId();

    protected abstract ArchPresenter createPresenter();

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initUi() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mPresenter = (P) createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
            getLifecycle().addObserver(mPresenter);
        }
        initView();
        initViews();
        initData();
        initUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
