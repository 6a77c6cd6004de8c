/*
 * Binds MenuFragment's views by resource id: a top spacer view, and for each of the home, location
 * and setting entries an icon, a label and the enclosing layout. Each of the three layouts also
 * gets a debouncing click listener that forwards to the fragment's onClick, so the whole row, not
 * just the icon or label, responds to taps. Every lookup is required, so a layout lacking any id
 * fails binding instead of leaving a field null.
 */
package com.zalvelio.www.homsence.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvelio.www.homsence.R;

public class MenuFragment$$ViewBinder<T extends MenuFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_top, "field 'view_top'");
    // Kept as a plain View, so no cast check is needed.
    target.view_top = view;
    view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
    target.ivHome = finder.<ImageView>castView(view, R.id.iv_home, "field 'ivHome'");
    view = finder.findRequiredView(source, R.id.tv_home, "field 'tvHome'");
    target.tvHome = finder.<TextView>castView(view, R.id.tv_home, "field 'tvHome'");
    // One lookup serves both the field and the click listener, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.layout_home, "field 'layoutHome' and method 'onClick'");
    target.layoutHome = finder.<LinearLayout>castView(view, R.id.layout_home, "field 'layoutHome'");
    // Debounced so a rapid second tap does not switch pages twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_location, "field 'ivLocation'");
    target.ivLocation = finder.<ImageView>castView(view, R.id.iv_location, "field 'ivLocation'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = finder.<TextView>castView(view, R.id.tv_location, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.layout_location, "field 'layoutLocation' and method 'onClick'");
    target.layoutLocation = finder.<LinearLayout>castView(view, R.id.layout_location, "field 'layoutLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'ivSetting'");
    target.ivSetting = finder.<ImageView>castView(view, R.id.iv_setting, "field 'ivSetting'");
    view = finder.findRequiredView(source, R.id.tv_setting, "field 'tvSetting'");
    target.tvSetting = finder.<TextView>castView(view, R.id.tv_setting, "field 'tvSetting'");
    view = finder.findRequiredView(source, R.id.layout_setting, "field 'layoutSetting' and method 'onClick'");
    target.layoutSetting = finder.<LinearLayout>castView(view, R.id.layout_setting, "field 'layoutSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls all ten bound fields so the fragment keeps no reference to the old view tree; the click
   * listeners are left on the views.
   */
  @Override public void unbind(T target) {
    target.view_top = null;
    target.ivHome = null;
    target.tvHome = null;
    target.layoutHome = null;
    target.ivLocation = null;
    target.tvLocation = null;
    target.layoutLocation = null;
    target.ivSetting = null;
    target.tvSetting = null;
    target.layoutSetting = null;
  }
}
