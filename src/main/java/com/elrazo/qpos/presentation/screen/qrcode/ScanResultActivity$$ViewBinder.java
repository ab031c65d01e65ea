/*
 * Connects ScanResultActivity to its inflated layout. bind looks up each view that the activity
 * declares with @Bind by resource id, casts it to the field's type and stores it on the activity.
 * It then attaches click listeners to the back area and the confirm button, and these call the
 * activity's handler methods. unbind clears the same view fields. The field and handler names here
 * are written directly, so renaming them on only one side breaks compilation.
 */
package com.elrazo.qpos.presentation.screen.qrcode;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;

/**
 * The type parameter lets the binder serve ScanResultActivity or any subclass of it.
 */
public class ScanResultActivity$$ViewBinder<T extends com.elrazo.qpos.presentation.screen.qrcode.ScanResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One view variable is reused for every lookup. Each pair of lines finds a required view in
    // source and then casts it into its field. The quoted text only names the field or method in
    // the error raised when the layout lacks that id.
    View view;
    view = finder.findRequiredView(source, R.id.centertext_tv, "field 'centertextTv'");
    target.centertextTv = finder.castView(view, R.id.centertext_tv, "field 'centertextTv'");
    view = finder.findRequiredView(source, R.id.scanresult_fail_textview, "field 'scanresultFailTextview'");
    target.scanresultFailTextview = finder.castView(view, R.id.scanresult_fail_textview, "field 'scanresultFailTextview'");
    view = finder.findRequiredView(source, R.id.scanresult_fail_layout, "field 'scanresultFailLayout'");
    target.scanresultFailLayout = finder.castView(view, R.id.scanresult_fail_layout, "field 'scanresultFailLayout'");
    view = finder.findRequiredView(source, R.id.scanresult_sucdess_textview, "field 'scanresultSucdessTextview'");
    target.scanresultSucdessTextview = finder.castView(view, R.id.scanresult_sucdess_textview, "field 'scanresultSucdessTextview'");
    view = finder.findRequiredView(source, R.id.scanresult_success_layout, "field 'scanresultSuccessLayout'");
    target.scanresultSuccessLayout = finder.castView(view, R.id.scanresult_success_layout, "field 'scanresultSuccessLayout'");
    view = finder.findRequiredView(source, R.id.name_merchant, "field 'nameMerchant'");
    target.nameMerchant = finder.castView(view, R.id.name_merchant, "field 'nameMerchant'");
    view = finder.findRequiredView(source, R.id.scanresult_marchantname_textview, "field 'scanresultMarchantnameTextview'");
    target.scanresultMarchantnameTextview = finder.castView(view, R.id.scanresult_marchantname_textview, "field 'scanresultMarchantnameTextview'");
    view = finder.findRequiredView(source, R.id.ll_merchantname, "field 'llMerchantname'");
    target.llMerchantname = finder.castView(view, R.id.ll_merchantname, "field 'llMerchantname'");
    view = finder.findRequiredView(source, R.id.scanresult_tradeamount_textview, "field 'scanresultTradeamountTextview'");
    target.scanresultTradeamountTextview = finder.castView(view, R.id.scanresult_tradeamount_textview, "field 'scanresultTradeamountTextview'");
    view = finder.findRequiredView(source, R.id.discounted_price_text1, "field 'discountedPriceText1'");
    target.discountedPriceText1 = finder.castView(view, R.id.discounted_price_text1, "field 'discountedPriceText1'");
    view = finder.findRequiredView(source, R.id.discounted_price_text, "field 'discountedPriceText'");
    target.discountedPriceText = finder.castView(view, R.id.discounted_price_text, "field 'discountedPriceText'");
    view = finder.findRequiredView(source, R.id.ll_trademoney, "field 'llTrademoney'");
    target.llTrademoney = finder.castView(view, R.id.ll_trademoney, "field 'llTrademoney'");
    view = finder.findRequiredView(source, R.id.tv_errorcode, "field 'tvErrorcode'");
    target.tvErrorcode = finder.castView(view, R.id.tv_errorcode, "field 'tvErrorcode'");
    view = finder.findRequiredView(source, R.id.scanresult_errordesc_textview, "field 'scanresultErrordescTextview'");
    target.scanresultErrordescTextview = finder.castView(view, R.id.scanresult_errordesc_textview, "field 'scanresultErrordescTextview'");
    view = finder.findRequiredView(source, R.id.scanresult_errordescLayout, "field 'scanresultErrordescLayout'");
    target.scanresultErrordescLayout = finder.castView(view, R.id.scanresult_errordescLayout, "field 'scanresultErrordescLayout'");
    // back_ll is both stored in backLl and given a click handler, so its description names both
    // the field and the method. The listener goes on the same view that was just found.
    view = finder.findRequiredView(source, R.id.back_ll, "field 'backLl' and method 'onBackLlClicked'");
    target.backLl = finder.castView(view, R.id.back_ll, "field 'backLl'");
    // DebouncingOnClickListener ignores a click that follows too soon after one it has already
    // handled, so a fast double tap calls onBackLlClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackLlClicked();
      }
    });
    // The activity has no field for the confirm button, only a click handler, so this view is used
    // just to attach the listener and nothing is stored or cleared for it.
    view = finder.findRequiredView(source, R.id.scanresult_confirm_Btn, "method 'onScanresultConfirmBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanresultConfirmBtnClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.centertextTv = null;
    target.scanresultFailTextview = null;
    target.scanresultFailLayout = null;
    target.scanresultSucdessTextview = null;
    target.scanresultSuccessLayout = null;
    target.nameMerchant = null;
    target.scanresultMarchantnameTextview = null;
    target.llMerchantname = null;
    target.scanresultTradeamountTextview = null;
    target.discountedPriceText1 = null;
    target.discountedPriceText = null;
    target.llTrademoney = null;
    target.tvErrorcode = null;
    target.scanresultErrordescTextview = null;
    target.scanresultErrordescLayout = null;
    target.backLl = null;
  }
}
