/*
 * Looks up each view by id in the source, stores it in the matching field of the target, and
 * attaches debounced click listeners that call the activity's handlers. unbind clears the stored
 * fields again.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.main;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.views.TitleBar;

public class ThbActivity$$ViewBinder<T extends ThbActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // Each lookup is required: a missing id makes the finder fail with the description string
        // naming the field or method.
        view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.text_thb_agreement_blue, "field 'textThbAgreementBlue' and method 'onViewClicked'");
        target.textThbAgreementBlue = finder.castView(view, R.id.text_thb_agreement_blue, "field 'textThbAgreementBlue'");
        // Debounced listeners merge clicks that arrive in quick succession into one, so a fast
        // double tap opens the agreement page once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.text_thb_agreement_other, "field 'textThbAgreementOther' and method 'onOtherViewClicked'");
        target.textThbAgreementOther = finder.castView(view, R.id.text_thb_agreement_other, "field 'textThbAgreementOther'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onOtherViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.checkbox_protocol, "field 'checkboxProtocol'");
        target.checkboxProtocol = finder.castView(view, R.id.checkbox_protocol, "field 'checkboxProtocol'");
        view = finder.findRequiredView(source, R.id.text_thb_agreement, "field 'textThbAgreement'");
        target.textThbAgreement = finder.castView(view, R.id.text_thb_agreement, "field 'textThbAgreement'");
        // The open button calls showOpenDialog, which checks the protocol checkbox before any
        // dialog appears.
        view = finder.findRequiredView(source, R.id.btn_open_thb, "field 'btnOpenThb' and method 'showOpenDialog'");
        target.btnOpenThb = finder.castView(view, R.id.btn_open_thb, "field 'btnOpenThb'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.showOpenDialog();
            }
        });
        // This view gets a click handler but no field, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.text_thb_agreement_person, "method 'onAgreementPersonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onAgreementPersonClicked();
            }
        });
    }

    /**
     * Only the six fields are reset to null; the click listeners stay attached to their views.
     */
    @Override
    public void unbind(T target)
    {
        target.titleBar = null;
        target.textThbAgreementBlue = null;
        target.textThbAgreementOther = null;
        target.checkboxProtocol = null;
        target.textThbAgreement = null;
        target.btnOpenThb = null;
    }
}
