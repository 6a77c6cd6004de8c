/*
 * Connects a SettingFragment to its inflated layout. bind looks up ten views by resource id,
 * stores each in the matching fragment field, and attaches click listeners to the six setting
 * rows. unbind clears every field again. bind must run once the layout exists and before the
 * fragment touches those fields, and unbind lets the fragment drop its view references when its
 * view goes away.
 */
package com.zalvelio.www.homsence.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvelio.www.homsence.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * finder searches the source root. Each findRequiredView call fails with the quoted description
   * when the id is absent, so a layout missing any of these ids stops binding at that view.
   * castView converts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toggle_view_unit, "field 'toggleViewUnit'");
    target.toggleViewUnit = finder.castView(view, R.id.toggle_view_unit, "field 'toggleViewUnit'");
    view = finder.findRequiredView(source, R.id.layout_ring_set, "field 'layoutRingSet' and method 'onClick'");
    target.layoutRingSet = finder.castView(view, R.id.layout_ring_set, "field 'layoutRingSet'");
    // All six rows forward to the same target.onClick, which tells them apart by view id. The
    // debouncing base class drops a second tap that arrives before the first has been handled, so
    // a quick double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_indoor_set, "field 'layoutIndoorSet' and method 'onClick'");
    target.layoutIndoorSet = finder.castView(view, R.id.layout_indoor_set, "field 'layoutIndoorSet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_channel1_set, "field 'layoutChannel1Set' and method 'onClick'");
    target.layoutChannel1Set = finder.castView(view, R.id.layout_channel1_set, "field 'layoutChannel1Set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_channel2_set, "field 'layoutChannel2Set' and method 'onClick'");
    target.layoutChannel2Set = finder.castView(view, R.id.layout_channel2_set, "field 'layoutChannel2Set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_channel3_set, "field 'layoutChannel3Set' and method 'onClick'");
    target.layoutChannel3Set = finder.castView(view, R.id.layout_channel3_set, "field 'layoutChannel3Set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_register, "field 'layoutRegister' and method 'onClick'");
    target.layoutRegister = finder.castView(view, R.id.layout_register, "field 'layoutRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three channel name labels get no listener; the fragment only writes text into them.
    view = finder.findRequiredView(source, R.id.tv_channel1_name, "field 'tvChannel1Name'");
    target.tvChannel1Name = finder.castView(view, R.id.tv_channel1_name, "field 'tvChannel1Name'");
    view = finder.findRequiredView(source, R.id.tv_channel2_name, "field 'tvChannel2Name'");
    target.tvChannel2Name = finder.castView(view, R.id.tv_channel2_name, "field 'tvChannel2Name'");
    view = finder.findRequiredView(source, R.id.tv_channel3_name, "field 'tvChannel3Name'");
    target.tvChannel3Name = finder.castView(view, R.id.tv_channel3_name, "field 'tvChannel3Name'");
  }

  /**
   * Sets back to null exactly the ten fields that bind assigned, so the fragment holds no views
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.toggleViewUnit = null;
    target.layoutRingSet = null;
    target.layoutIndoorSet = null;
    target.layoutChannel1Set = null;
    target.layoutChannel2Set = null;
    target.layoutChannel3Set = null;
    target.layoutRegister = null;
    target.tvChannel1Name = null;
    target.tvChannel2Name = null;
    target.tvChannel3Name = null;
  }
}
