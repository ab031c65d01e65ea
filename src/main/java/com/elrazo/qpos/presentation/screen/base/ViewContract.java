/*
 * Common screen view type that adds nothing to ArchView.
 */
package com.elrazo.qpos.presentation.screen.base;

import com.elrazo.arch.view.ArchView;

public interface ViewContract extends ArchView {}
