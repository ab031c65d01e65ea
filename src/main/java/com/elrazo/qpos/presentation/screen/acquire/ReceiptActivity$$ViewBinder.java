/*
 * Connects ReceiptActivity's view fields to the views in its layout, and clears them again. bind
 * looks up each required view by id and casts it into the matching field of the target. It also
 * puts a debounced click listener on the back row, which forwards to onViewClicked. unbind nulls
 * the same seven fields so the activity stops holding its views. bind has to run after the layout
 * exists and before any of these fields is read.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.views.CalculateLayout;

public class ReceiptActivity$$ViewBinder<T extends ReceiptActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is missing, and the quoted
    // text names the field and method for that failure message.
    view = finder.findRequiredView(source, R.id.back_ll, "field 'backLl' and method 'onViewClicked'");
    target.backLl = finder.castView(view, R.id.back_ll, "field 'backLl'");
    // The debouncing listener filters repeated clicks that arrive together before it calls
    // doClick, so one tap finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.centertext_tv, "field 'centertextTv'");
    target.centertextTv = finder.castView(view, R.id.centertext_tv, "field 'centertextTv'");
    view = finder.findRequiredView(source, R.id.moneynumber_all, "field 'moneynumberAll'");
    target.moneynumberAll = finder.castView(view, R.id.moneynumber_all, "field 'moneynumberAll'");
    view = finder.findRequiredView(source, R.id.btn_activation, "field 'btnActivation'");
    target.btnActivation = finder.castView(view, R.id.btn_activation, "field 'btnActivation'");
    view = finder.findRequiredView(source, R.id.receipt_amounttext, "field 'receiptAmounttext'");
    target.receiptAmounttext = finder.castView(view, R.id.receipt_amounttext, "field 'receiptAmounttext'");
    view = finder.findRequiredView(source, R.id.receipt, "field 'receipt'");
    target.receipt = finder.castView(view, R.id.receipt, "field 'receipt'");
    view = finder.findRequiredView(source, R.id.calculatelayout, "field 'calculatelayout'");
    target.calculatelayout = finder.castView(view, R.id.calculatelayout, "field 'calculatelayout'");
  }

  @Override
  public void unbind(T target) {
    target.backLl = null;
    target.centertextTv = null;
    target.moneynumberAll = null;
    target.btnActivation = null;
    target.receiptAmounttext = null;
    target.receipt = null;
    target.calculatelayout = null;
  }
}
