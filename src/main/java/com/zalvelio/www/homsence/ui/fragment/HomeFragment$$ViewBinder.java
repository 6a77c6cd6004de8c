/*
 * Copies the views of a HomeFragment layout into the fragment's fields and wires the clock-setting
 * icon to the fragment's onClick method. bind must run before the fragment touches any of these
 * fields; unbind nulls the same fourteen fields again. Each field is filled by looking its id up
 * in source and then casting the view to the field's declared type.
 */
package com.zalvelio.www.homsence.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvelio.www.homsence.R;

public class HomeFragment$$ViewBinder<T extends com.zalvelio.www.homsence.ui.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        View view;

        // The quoted text names the field, so a failed lookup or cast can report which binding
        // went wrong; findRequiredView does not accept a missing view.
        view = finder.findRequiredView(source, R.id.tv_update_time, "field 'tv_update_time'");
        target.tv_update_time = finder.castView(view, R.id.tv_update_time, "field 'tv_update_time'");

        view = finder.findRequiredView(source, R.id.listview_channel, "field 'listview_channel'");
        target.listview_channel = finder.castView(view, R.id.listview_channel, "field 'listview_channel'");

        view = finder.findRequiredView(source, R.id.layout_indoor_parent, "field 'layout_indoor_parent'");
        // layout_indoor_parent is declared as a plain View, so the found view is stored without a
        // castView step.
        target.layout_indoor_parent = view;

        view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
        target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");

        view = finder.findRequiredView(source, R.id.tv_temp_value, "field 'tvTempValue'");
        target.tvTempValue = finder.castView(view, R.id.tv_temp_value, "field 'tvTempValue'");

        view = finder.findRequiredView(source, R.id.tv_temp_point, "field 'tv_temp_point'");
        target.tv_temp_point = finder.castView(view, R.id.tv_temp_point, "field 'tv_temp_point'");

        view = finder.findRequiredView(source, R.id.tv_temp_float, "field 'tvTempFloat'");
        target.tvTempFloat = finder.castView(view, R.id.tv_temp_float, "field 'tvTempFloat'");

        view = finder.findRequiredView(source, R.id.tv_temp_unit, "field 'tvTempUnit'");
        target.tvTempUnit = finder.castView(view, R.id.tv_temp_unit, "field 'tvTempUnit'");

        view = finder.findRequiredView(source, R.id.tv_temp_max, "field 'tvTempMax'");
        target.tvTempMax = finder.castView(view, R.id.tv_temp_max, "field 'tvTempMax'");

        view = finder.findRequiredView(source, R.id.tv_temp_min, "field 'tvTempMin'");
        target.tvTempMin = finder.castView(view, R.id.tv_temp_min, "field 'tvTempMin'");

        view = finder.findRequiredView(source, R.id.tv_sidu, "field 'tvSidu'");
        target.tvSidu = finder.castView(view, R.id.tv_sidu, "field 'tvSidu'");

        view = finder.findRequiredView(source, R.id.tv_sidu_max, "field 'tvSiduMax'");
        target.tvSiduMax = finder.castView(view, R.id.tv_sidu_max, "field 'tvSiduMax'");

        view = finder.findRequiredView(source, R.id.tv_sidu_min, "field 'tvSiduMin'");
        target.tvSiduMin = finder.castView(view, R.id.tv_sidu_min, "field 'tvSiduMin'");

        // This one view backs both a field and a click handler, which is why its description
        // mentions both.
        view = finder.findRequiredView(source, R.id.iv_temp_sidu_clock_set, "field 'ivTempSiduClockSet' and method 'onClick'");
        target.ivTempSiduClockSet = finder.castView(view, R.id.iv_temp_sidu_clock_set, "field 'ivTempSiduClockSet'");
        // DebouncingOnClickListener filters clicks that arrive in quick succession, so a fast
        // double tap opens the fragment's dialog only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared here; the click listener attached in bind stays on the view
        // itself.
        target.tv_update_time = null;
        target.listview_channel = null;
        target.layout_indoor_parent = null;
        target.tvDate = null;
        target.tvTempValue = null;
        target.tv_temp_point = null;
        target.tvTempFloat = null;
        target.tvTempUnit = null;
        target.tvTempMax = null;
        target.tvTempMin = null;
        target.tvSidu = null;
        target.tvSiduMax = null;
        target.tvSiduMin = null;
        target.ivTempSiduClockSet = null;
    }
}
