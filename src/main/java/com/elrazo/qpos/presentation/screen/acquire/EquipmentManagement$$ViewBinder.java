/*
 * Wires the views and click handlers of the EquipmentManagement screen for ButterKnife. bind looks
 * up each required view by resource id in source, casts it into the matching field on target, and
 * attaches debouncing click listeners that call the target's handler methods. unbind clears only
 * the view fields. The target's methods use these fields without null checks, so they depend on
 * bind having run first.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.views.TitleBar;

public class EquipmentManagement$$ViewBinder<T extends EquipmentManagement> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the id is missing from the layout,
        // so a layout change that drops one of these views fails at bind time rather than later on
        // a null field.
        target.textPos = finder.castView((View) finder.findRequiredView(source, R.id.mTv_qpos, "field 'textPos'"), R.id.mTv_qpos, "field 'textPos'");
        target.textAddTerminal = finder.castView((View) finder.findRequiredView(source, R.id.mTv_addtemimal, "field 'textAddTerminal'"), R.id.mTv_addtemimal, "field 'textAddTerminal'");
        target.layoutAddTerminal = finder.castView((View) finder.findRequiredView(source, R.id.mLinear_addteminal, "field 'layoutAddTerminal'"), R.id.mLinear_addteminal, "field 'layoutAddTerminal'");
        target.lineConnectPos = (View) finder.findRequiredView(source, R.id.mLine_connectionqpos, "field 'lineConnectPos'");
        target.lineAddTerminal = (View) finder.findRequiredView(source, R.id.mLine_addteminal, "field 'lineAddTerminal'");
        target.edutTerminalNo = finder.castView((View) finder.findRequiredView(source, R.id.num_addTeminal, "field 'edutTerminalNo'"), R.id.num_addTeminal, "field 'edutTerminalNo'");
        // image_mask is both a field and a click target, so it is looked up once into view2 and
        // reused for the cast and for the listener.
        View view2 = (View) finder.findRequiredView(source, R.id.image_mask, "field 'imageMask' and method 'hideMask'");
        target.imageMask = (ImageView) finder.castView(view2, R.id.image_mask, "field 'imageMask'");
        // DebouncingOnClickListener ignores a click that comes before the next main-thread pass
        // after an earlier one, so a fast double tap calls hideMask only once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.hideMask();
            }
        });
        target.titleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'"), R.id.titleBar, "field 'titleBar'");
        target.llQs = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.mLinear_qshua, "field 'llQs'"), R.id.mLinear_qshua, "field 'llQs'");
        target.gridView = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.device_qpos, "field 'gridView'"), R.id.device_qpos, "field 'gridView'");
        ((View) finder.findRequiredView(source, R.id.mRelat_qshua, "method 'setQsDivice'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.setQsDivice();
            }
        });
        ((View) finder.findRequiredView(source, R.id.mRelat_connectionqpos, "method 'showPosDevices'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.showPosDevices();
            }
        });
        ((View) finder.findRequiredView(source, R.id.mRelat_addteminal, "method 'showAddTerminalView'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.showAddTerminalView();
            }
        });
        ((View) finder.findRequiredView(source, R.id.sao_addTeminal, "method 'scanTerminalNum'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.scanTerminalNum();
            }
        });
        ((View) finder.findRequiredView(source, R.id.sure_addTeminal, "method 'bindTerminal'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.bindTerminal();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.textPos = null;
        target.textAddTerminal = null;
        target.layoutAddTerminal = null;
        target.lineConnectPos = null;
        target.lineAddTerminal = null;
        target.edutTerminalNo = null;
        target.imageMask = null;
        target.titleBar = null;
        target.llQs = null;
        target.gridView = null;
    }
}
