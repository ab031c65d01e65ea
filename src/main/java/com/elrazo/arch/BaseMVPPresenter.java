package com.elrazo.arch;

import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.arch.view.ArchView;

/**
 * Holds the attached view. getView() is null before attachView and after detachView.
 */
public abstract class BaseMVPPresenter<V extends ArchView> implements ArchPresenter {
    private V view;

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(ArchView view) {
        this.view = (V) view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Called by the screen when it starts.
     */
    @Override
    public void onStart() {
    }

    /**
     * Called by the screen when it is destroyed, before detachView.
     */
    @Override
    public void onDestroy() {
    }

    protected void init() {
    }

    protected boolean checkState() {
        return isViewAttached();
    }

    /**
     * Logging is switched off in this build, as in Logger2.
     */
    protected boolean isLogEnabled() {
        return false;
    }
}
