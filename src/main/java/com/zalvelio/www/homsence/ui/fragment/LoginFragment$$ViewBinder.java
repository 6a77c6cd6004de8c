/*
 * Binds the login form's account field, password field and greeting text to LoginFragment, and
 * routes clicks on the forgot-password text and the login button to its onClick. Each lookup is
 * required, so a layout missing any of these ids fails binding. Clicks pass through a debouncing
 * listener, which ignores a repeat click arriving before the previous one is handled. unbind nulls
 * only the three fields; the click listeners stay on their views.
 */
package com.zalvelio.www.homsence.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvelio.www.homsence.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_account, "field 'et_account'");
    target.et_account = finder.<EditText>castView(view, R.id.et_account, "field 'et_account'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'et_pwd'");
    target.et_pwd = finder.<EditText>castView(view, R.id.et_pwd, "field 'et_pwd'");
    view = finder.findRequiredView(source, R.id.tv_welback, "field 'tv_welback'");
    target.tv_welback = finder.<TextView>castView(view, R.id.tv_welback, "field 'tv_welback'");
    // No field is kept for this view; it is looked up only to attach the click listener.
    view = finder.findRequiredView(source, R.id.tv_forget, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.et_account = null;
    target.et_pwd = null;
    target.tv_welback = null;
  }
}
