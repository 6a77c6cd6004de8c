package com.zalvelio.www.homsence.ui;

import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zalvelio.www.homsence.R;
import com.cyrorio.lib.base.widget.TitleTopBar;

public class MainActivity$$ViewBinder<T extends com.zalvelio.www.homsence.ui.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'topBar'");
    target.topBar = (TitleTopBar) finder.castView(view, R.id.titlebar, "field 'topBar'");
    view = (View) finder.findRequiredView(source, R.id.slide_parent, "field 'slide_parent'");
    target.slide_parent = (SlidingPaneLayout) finder.castView(view, R.id.slide_parent, "field 'slide_parent'");
    view = (View) finder.findRequiredView(source, R.id.contentPanel, "field 'contentPanel'");
    target.contentPanel = (LinearLayout) finder.castView(view, R.id.contentPanel, "field 'contentPanel'");
  }

  @Override public void unbind(T target) {
    target.topBar = null;
    target.slide_parent = null;
    target.contentPanel = null;
  }
}
