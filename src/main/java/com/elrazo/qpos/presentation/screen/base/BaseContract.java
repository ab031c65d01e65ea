/*
 * Marks a presenter tied to view type V as an ArchPresenter.
 */
package com.elrazo.qpos.presentation.screen.base;

import com.elrazo.arch.presenter.ArchPresenter;

public interface BaseContract<V> extends ArchPresenter {}
