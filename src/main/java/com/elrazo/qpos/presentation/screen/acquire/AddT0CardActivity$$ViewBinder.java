/*
 * Binds the add-card screen's views and click handlers onto an AddT0CardActivity instance, and
 * clears those references again on unbind. bind looks up each id under source through the finder,
 * casts the view and stores it in the matching package-visible field. It then attaches click
 * listeners that forward to the activity's handler methods. unbind sets the five view fields back
 * to null. The activity must have fields and methods with exactly these names, so renaming one
 * there needs the same change here.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;

public class AddT0CardActivity$$ViewBinder<T extends AddT0CardActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws an exception naming the field when the layout lacks this id, so
        // a missing view shows up at bind time rather than as a later null.
        view = finder.findRequiredView(source, R.id.centertext_tv, "field 'centertextTv'");
        target.centertextTv = finder.castView(view, R.id.centertext_tv, "field 'centertextTv'");
        view = finder.findRequiredView(source, R.id.name_addbank, "field 'nameAddbank'");
        target.nameAddbank = finder.castView(view, R.id.name_addbank, "field 'nameAddbank'");
        view = finder.findRequiredView(source, R.id.idnum_addbank, "field 'idnumAddbank'");
        target.idnumAddbank = finder.castView(view, R.id.idnum_addbank, "field 'idnumAddbank'");
        view = finder.findRequiredView(source, R.id.banknum_addbank, "field 'banknumAddbank'");
        target.banknumAddbank = finder.castView(view, R.id.banknum_addbank, "field 'banknumAddbank'");
        view = finder.findRequiredView(source, R.id.phone_addbank, "field 'phoneAddbank'");
        target.phoneAddbank = finder.castView(view, R.id.phone_addbank, "field 'phoneAddbank'");
        view = finder.findRequiredView(source, R.id.back_ll, "method 'onBackLlClicked'");
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a fast double tap runs the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v
            ) {
                target.onBackLlClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.image_scan_cardno, "method 'onImageScanCardnoClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v
            ) {
                target.onImageScanCardnoClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.addcard_sure, "method 'onAddcardSureClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v
            ) {
                target.onAddcardSureClicked();
            }
        });
    }

    /**
     * Only the five field references are cleared here.
     */
    @Override public void unbind(T target) {
        target.centertextTv = null;
        target.nameAddbank = null;
        target.idnumAddbank = null;
        target.banknumAddbank = null;
        target.phoneAddbank = null;
    }
}
