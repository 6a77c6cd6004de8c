/*
 * Binds the history chart screen's widgets to fields of a HistoryChartFragment and routes clicks
 * to it. bind looks up each view in the source by its resource id and casts it to the field's type
 * (text views, a linear layout and a line chart). It gives the six selector text views, for day,
 * week, month, year, temperature and humidity, one listener each that calls the fragment's single
 * onClick. unbind clears the same eleven fields.
 */
package com.zalvelio.www.homsence.ui.fragment.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvelio.www.homsence.R;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * Generic over T so that subclasses of HistoryChartFragment can use the same binder, since the
 * fields are reached through T.
 */
public class HistoryChartFragment$$ViewBinder<T extends HistoryChartFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not in the inflated layout. The description string is
    // used only for that error message.
    view = finder.findRequiredView(source, R.id.tv_day_click, "field 'tvDayClick' and method 'onClick'");
    target.tvDayClick = finder.<TextView>castView(view, R.id.tv_day_click, "field 'tvDayClick'");
    // A DebouncingOnClickListener passes a click to doClick only once per frame, so a quick double
    // tap does not run onClick twice. All six selectors share target.onClick, which tells them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_week_click, "field 'tvWeekClick' and method 'onClick'");
    target.tvWeekClick = finder.<TextView>castView(view, R.id.tv_week_click, "field 'tvWeekClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_month_click, "field 'tvMonthClick' and method 'onClick'");
    target.tvMonthClick = finder.<TextView>castView(view, R.id.tv_month_click, "field 'tvMonthClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_year_click, "field 'tvYearClick' and method 'onClick'");
    target.tvYearClick = finder.<TextView>castView(view, R.id.tv_year_click, "field 'tvYearClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These five views are only looked up and cast, with no click handling.
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.<TextView>castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_max, "field 'tvMax'");
    target.tvMax = finder.<TextView>castView(view, R.id.tv_max, "field 'tvMax'");
    view = finder.findRequiredView(source, R.id.tv_min, "field 'tvMin'");
    target.tvMin = finder.<TextView>castView(view, R.id.tv_min, "field 'tvMin'");
    view = finder.findRequiredView(source, R.id.parent_max_min, "field 'parentMaxMin'");
    target.parentMaxMin = finder.<LinearLayout>castView(view, R.id.parent_max_min, "field 'parentMaxMin'");
    view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
    target.chart = finder.<LineChartView>castView(view, R.id.chart, "field 'chart'");
    view = finder.findRequiredView(source, R.id.tv_temp_click, "field 'tvTempClick' and method 'onClick'");
    target.tvTempClick = finder.<TextView>castView(view, R.id.tv_temp_click, "field 'tvTempClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_humi_click, "field 'tvHumiClick' and method 'onClick'");
    target.tvHumiClick = finder.<TextView>castView(view, R.id.tv_humi_click, "field 'tvHumiClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvDayClick = null;
    target.tvWeekClick = null;
    target.tvMonthClick = null;
    target.tvYearClick = null;
    target.tvDate = null;
    target.tvMax = null;
    target.tvMin = null;
    target.parentMaxMin = null;
    target.chart = null;
    target.tvTempClick = null;
    target.tvHumiClick = null;
  }
}
