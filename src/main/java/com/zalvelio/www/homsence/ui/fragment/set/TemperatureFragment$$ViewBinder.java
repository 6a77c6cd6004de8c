/*
 * Binds the two wheel group fields of TemperatureFragment. bind looks up each required view by its
 * id in the source, casts it and assigns it to the matching field. unbind sets both fields back to
 * null. The description string names the field for the error raised when a view is missing.
 */
package com.zalvelio.www.homsence.ui.fragment.set;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvelio.www.homsence.R;

public class TemperatureFragment$$ViewBinder<T extends com.zalvelio.www.homsence.ui.fragment.set.TemperatureFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wheel_group1, "field 'wheel_group1'");
    target.wheel_group1 = finder.castView(view, R.id.wheel_group1, "field 'wheel_group1'");

    view = finder.findRequiredView(source, R.id.wheel_group2, "field 'wheel_group2'");
    target.wheel_group2 = finder.castView(view, R.id.wheel_group2, "field 'wheel_group2'");
  }

  @Override
  public void unbind(T target) {
    target.wheel_group1 = null;
    target.wheel_group2 = null;
  }
}
