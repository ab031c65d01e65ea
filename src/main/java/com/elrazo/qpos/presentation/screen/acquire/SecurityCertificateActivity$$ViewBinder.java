/*
 * Connects the layout's views to the activity's fields and sends their clicks to the activity's
 * handler methods. bind looks up each view by id, casts it and stores it, or it attaches a
 * DebouncingOnClickListener that calls one handler. That listener drops rapid repeat taps. unbind
 * sets the stored fields back to null.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;

public class SecurityCertificateActivity$$ViewBinder<T extends SecurityCertificateActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from the layout, and the quoted text
        // names the field in that error. castView then casts to the field's declared type, so a
        // widget of the wrong type fails here at bind time rather than on first use.
        view = finder.findRequiredView(source, R.id.toback_id, "field 'tobackid'");
        target.tobackid = finder.castView(view, R.id.toback_id, "field 'tobackid'");
        view = finder.findRequiredView(source, R.id.tv_right_operate, "field 'mRightOperate'");
        target.mRightOperate = finder.castView(view, R.id.tv_right_operate, "field 'mRightOperate'");
        view = finder.findRequiredView(source, R.id.name_text, "field 'nameText'");
        target.nameText = finder.castView(view, R.id.name_text, "field 'nameText'");
        view = finder.findRequiredView(source, R.id.idnumber_text, "field 'idnumber'");
        target.idnumber = finder.castView(view, R.id.idnumber_text, "field 'idnumber'");
        view = finder.findRequiredView(source, R.id.bankcardnumber_text, "field 'bankcardnumber'");
        target.bankcardnumber = finder.castView(view, R.id.bankcardnumber_text, "field 'bankcardnumber'");
        view = finder.findRequiredView(source, R.id.bankbranches_text, "field 'bankbranches'");
        target.bankbranches = finder.castView(view, R.id.bankbranches_text, "field 'bankbranches'");
        view = finder.findRequiredView(source, R.id.verification_code, "field 'verificationCode'");
        target.verificationCode = finder.castView(view, R.id.verification_code, "field 'verificationCode'");
        // This view is both stored in a field and given a click handler, so its description names
        // both the field and the method.
        view = finder.findRequiredView(source, R.id.verificationcode_submit, "field 'verificationcodeSubmit' and method 'onVerificationcodeSubmitClicked'");
        target.verificationcodeSubmit = finder.castView(view, R.id.verificationcode_submit, "field 'verificationcodeSubmit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVerificationcodeSubmitClicked();
            }
        });
        // The last three views only get click handlers and are not kept in fields, so unbind has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.province_id, "method 'onProvinceIdClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onProvinceIdClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.infoicon_id, "method 'onInfoiconIdClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInfoiconIdClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.confirm, "method 'onConfirmClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the eight stored fields are cleared. The click listeners stay on the views and
        // still refer to the target they captured.
        target.tobackid = null;
        target.mRightOperate = null;
        target.nameText = null;
        target.idnumber = null;
        target.bankcardnumber = null;
        target.bankbranches = null;
        target.verificationCode = null;
        target.verificationcodeSubmit = null;
    }

}
