/*
 * Fills and clears WebViewActivity's three view fields through ButterKnife. bind looks up each id
 * in the source, casts it and stores it in webView, bar or titleBar, and findRequiredView makes a
 * missing id an error that names the field. unbind sets the same three fields back to null, so
 * code that runs later, such as the activity's web clients, has to null-check them.
 */
package com.elrazo.qpos.presentation.screen.base;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.views.TitleBar;

import wendu.dsbridge.DWebView;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv, "field 'webView'");
    target.webView = finder.castView(view, R.id.wv, "field 'webView'");
    view = finder.findRequiredView(source, R.id.myProgressBar, "field 'bar'");
    target.bar = finder.castView(view, R.id.myProgressBar, "field 'bar'");
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
  }

  @Override
  public void unbind(T target) {
    target.webView = null;
    target.bar = null;
    target.titleBar = null;
  }
}
