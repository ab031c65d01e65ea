/*
 * Connects the login layout to EmailLoginActivity. It finds five views by id and casts them into
 * the activity's fields: the title bar, the suffix label, the name and password fields, and the
 * logo image. It also routes the login button's click to onViewClicked. Binding fails if any of
 * these views is missing from the layout.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.views.TitleBar;

public class EmailLoginActivity$$ViewBinder<T extends EmailLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.text_email_suffix, "field 'textEmailSuffix'");
    target.textEmailSuffix = finder.castView(view, R.id.text_email_suffix, "field 'textEmailSuffix'");
    view = finder.findRequiredView(source, R.id.edit_login_name, "field 'editLoginName'");
    target.editLoginName = finder.castView(view, R.id.edit_login_name, "field 'editLoginName'");
    view = finder.findRequiredView(source, R.id.edit_login_password, "field 'editLoginPassword'");
    target.editLoginPassword = finder.castView(view, R.id.edit_login_password, "field 'editLoginPassword'");
    view = finder.findRequiredView(source, R.id.image_email_logo, "field 'imageImageLogo'");
    target.imageImageLogo = finder.castView(view, R.id.image_email_logo, "field 'imageImageLogo'");
    // The button view is used only to attach the listener and is not kept in a field.
    // DebouncingOnClickListener drops a click that comes before the previous one has been handled.
    // This keeps a quick double tap from sending two login requests.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the five fields bound above. The button listener was never kept in a field.
    target.titleBar = null;
    target.textEmailSuffix = null;
    target.editLoginName = null;
    target.editLoginPassword = null;
    target.imageImageLogo = null;
  }
}
