/*
 * Binds the three view fields of a MainActivity for ButterKnife. bind looks up each view by id in
 * the source, casts it and stores it in the target's field; unbind sets the same three fields back
 * to null.
 */
package com.zalvelio.www.homsence.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvelio.www.homsence.R;

public class MainActivity$$ViewBinder<T extends com.zalvelio.www.homsence.ui.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the error ButterKnife raises when a required view
    // id is missing from the layout.
    view = finder.findRequiredView(source, R.id.titlebar, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.titlebar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.slide_parent, "field 'slide_parent'");
    target.slide_parent = finder.castView(view, R.id.slide_parent, "field 'slide_parent'");
    view = finder.findRequiredView(source, R.id.contentPanel, "field 'contentPanel'");
    target.contentPanel = finder.castView(view, R.id.contentPanel, "field 'contentPanel'");
  }

  @Override public void unbind(T target) {
    target.topBar = null;
    target.slide_parent = null;
    target.contentPanel = null;
  }
}
