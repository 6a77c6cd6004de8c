/*
 * Binds the five child views of a WheelGroupView to its package-visible fields. bind looks up each
 * id in source through ButterKnife's finder, which requires the view and casts it to the field's
 * type; the quoted field name is used in the error message if a view is missing. unbind clears the
 * same fields.
 */
package com.zalvelio.www.homsence.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvelio.www.homsence.R;

public class WheelGroupView$$ViewBinder<T extends com.zalvelio.www.homsence.widget.WheelGroupView> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * WheelGroupView.init calls ButterKnife.bind(this) after adding the inflated layout, so source
   * is the group view itself and every id must already be in its tree.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wheel_view_hundred, "field 'mWheelViewHundred'");
    target.mWheelViewHundred = finder.castView(view, R.id.wheel_view_hundred, "field 'mWheelViewHundred'");
    view = finder.findRequiredView(source, R.id.wheel_view_ten, "field 'mWheelViewTen'");
    target.mWheelViewTen = finder.castView(view, R.id.wheel_view_ten, "field 'mWheelViewTen'");
    view = finder.findRequiredView(source, R.id.wheel_view_one, "field 'mWheelViewOne'");
    target.mWheelViewOne = finder.castView(view, R.id.wheel_view_one, "field 'mWheelViewOne'");
    view = finder.findRequiredView(source, R.id.tem_unit_text, "field 'mTemUnitView'");
    target.mTemUnitView = finder.castView(view, R.id.tem_unit_text, "field 'mTemUnitView'");
    view = finder.findRequiredView(source, R.id.tv_group_title, "field 'tv_group_title'");
    target.tv_group_title = finder.castView(view, R.id.tv_group_title, "field 'tv_group_title'");
  }

  /**
   * Must clear exactly the fields that bind sets; a field added to bind but not here would keep
   * its view after unbind.
   */
  @Override public void unbind(T target) {
    target.mWheelViewHundred = null;
    target.mWheelViewTen = null;
    target.mWheelViewOne = null;
    target.mTemUnitView = null;
    target.tv_group_title = null;
  }
}
