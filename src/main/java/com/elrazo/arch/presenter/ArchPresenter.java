package com.elrazo.arch.presenter;

import androidx.lifecycle.LifecycleObserver;

import com.elrazo.arch.view.ArchView;

/**
 * A screen's presenter. The screen attaches itself on create and detaches on destroy, and adds the
 * presenter to its lifecycle, so a presenter's @OnLifecycleEvent methods run.
 */
public interface ArchPresenter extends LifecycleObserver {
    void attachView(ArchView view);

    void detachView();

    void onStart();

    void onDestroy();
}
