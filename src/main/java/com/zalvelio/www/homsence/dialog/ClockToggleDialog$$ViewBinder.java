/*
 * Binds ClockToggleDialog's views. bind looks up each required view in the source by resource id,
 * casts it and stores it in the dialog's package-private field, then routes clicks on the two
 * select icons to the dialog's onClick. The dialog calls ButterKnife.bind in onInitView, which
 * runs this binding before any setup method reads the fields. unbind clears the fields again.
 */
package com.zalvelio.www.homsence.dialog;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvelio.www.homsence.R;

public class ClockToggleDialog$$ViewBinder<T extends ClockToggleDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so every id
    // here must exist in dialog_clock_toggle.
    view = finder.findRequiredView(source, R.id.tv_channel_type, "field 'tvChannelType'");
    target.tvChannelType = finder.castView(view, R.id.tv_channel_type, "field 'tvChannelType'");
    view = finder.findRequiredView(source, R.id.tv_channel_temp, "field 'tvChannelTemp'");
    target.tvChannelTemp = finder.castView(view, R.id.tv_channel_temp, "field 'tvChannelTemp'");
    view = finder.findRequiredView(source, R.id.tv_channel_temp_unit, "field 'tv_channel_temp_unit'");
    target.tv_channel_temp_unit = finder.castView(view, R.id.tv_channel_temp_unit, "field 'tv_channel_temp_unit'");
    view = finder.findRequiredView(source, R.id.tv_channel_sidu, "field 'tvChannelSidu'");
    target.tvChannelSidu = finder.castView(view, R.id.tv_channel_sidu, "field 'tvChannelSidu'");
    view = finder.findRequiredView(source, R.id.switch_temp_alert, "field 'switchTempAlert'");
    target.switchTempAlert = finder.castView(view, R.id.switch_temp_alert, "field 'switchTempAlert'");
    view = finder.findRequiredView(source, R.id.switch_sidu_alert, "field 'switchSiduAlert'");
    target.switchSiduAlert = finder.castView(view, R.id.switch_sidu_alert, "field 'switchSiduAlert'");
    view = finder.findRequiredView(source, R.id.iv_show_temp_select, "method 'onClick'");
    // DebouncingOnClickListener drops further clicks until the main thread has reset it, so a
    // quick double tap opens the settings screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_show_sidu_select, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.tvChannelType = null;
    target.tvChannelTemp = null;
    target.tv_channel_temp_unit = null;
    target.tvChannelSidu = null;
    target.switchTempAlert = null;
    target.switchSiduAlert = null;
  }
}
