/*
 * Writes a QposUseCase or a PreferenceStore straight into a ConfirmSwipePresenter's
 * package-visible fields; both overloads share one name, and Java picks between them by the
 * argument's static type.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.domain.query.QposUseCase;

public final class ConfirmSwipePresenterInjector {
  public static void injectRepository(ConfirmSwipePresenter instance, QposUseCase useCase) {
    instance.useCase = useCase;
  }
  public static void injectRepository(ConfirmSwipePresenter instance, PreferenceStore repository) {
    instance.keyValueStore = repository;
  }

}
