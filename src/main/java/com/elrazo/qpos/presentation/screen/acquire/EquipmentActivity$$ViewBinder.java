/*
 * Binds the device-selection screen's title bar, mask image and grid onto an EquipmentActivity
 * instance, and nulls them on unbind. The mask image is stored in a field and also given a
 * debounced click listener that calls hideMask, so a double tap dismisses it only once. A missing
 * id makes findRequiredView throw at bind time.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.views.TitleBar;

public class EquipmentActivity$$ViewBinder<T extends EquipmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.image_mask, "field 'imageMask' and method 'hideMask'");
    target.imageMask = finder.castView(view, R.id.image_mask, "field 'imageMask'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.hideMask();
      }
    });
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridview, "field 'gridView'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.imageMask = null;
    target.gridView = null;
  }
}
