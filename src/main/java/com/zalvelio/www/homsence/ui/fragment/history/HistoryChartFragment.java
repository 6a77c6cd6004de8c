/*
 * Draws stored hourly temperature or humidity readings for one device as a line chart over a day,
 * week, month or year. A chosen date (DateHolder), a measure (temperature or humidity), a channel
 * type and a range index pick which loader runs. The same loader runs from initView, from the
 * selector buttons and from the date that the history list returns. Each loader queries
 * HourTempHumiDao, fills the lines while tracking the shared max and min, and builds the axes from
 * those extremes and its own range size. Then it sets the viewport. The day and week loaders draw
 * one white line of hourly points and show the max/min panel. The month and year loaders draw a
 * red max line and a blue min line per day.
 */
package com.zalvelio.www.homsence.ui.fragment.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.dbmodule.dao.HourTempHumiDao;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.utils.DateUtils;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.zalvelio.www.homsence.utils.SPUtils;
import com.zalvelio.www.homsence.utils.TemperatureUtils;
import com.cyrorio.lib.base.ui.base.BaseFragment;
import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;
import com.cyrorio.lib.base.utils.NumberUtils;
import com.cyrorio.lib.base.widget.TitleTopBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 历史数据折线图
 */
public class HistoryChartFragment extends BaseFragment implements FragmentLoaderActivity.OnTopbarBuildCallback {

    @Bind(R.id.tv_day_click)
    TextView tvDayClick;
    @Bind(R.id.tv_week_click)
    TextView tvWeekClick;
    @Bind(R.id.tv_month_click)
    TextView tvMonthClick;
    @Bind(R.id.tv_year_click)
    TextView tvYearClick;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.tv_max)
    TextView tvMax;
    @Bind(R.id.tv_min)
    TextView tvMin;
    /**
     * Container for tvMax and tvMin. Each load hides it, and only the single-line (day and week)
     * loaders show it again.
     */
    @Bind(R.id.parent_max_min)
    LinearLayout parentMaxMin;
    @Bind(R.id.chart)
    LineChartView chart;
    @Bind(R.id.tv_temp_click)
    TextView tvTempClick;
    @Bind(R.id.tv_humi_click)
    TextView tvHumiClick;

    /**
     * Axis name used under the x axis in the day range only. Other ranges pass an empty name.
     */
    private String unit_time;
    private SparseArray<BaseDataLoader> loaderArrays = new SparseArray<>();
    private HourTempHumiDao hourTempHumiDao;
    /**
     * Channel key from the fragment arguments. It selects which channel's readings
     * getValueFromBean reads and is passed to the month and year queries.
     */
    private String type;
    /**
     * Currently chosen date. The fields are strings without zero padding, such as "3" for March,
     * because they come from String.valueOf or from the bean's own fields.
     */
    private DateHolder currHolder;
    /**
     * Full weekday names indexed Sunday = 0, used by DateHolder.getDateAndWeek for the date label.
     */
    private String[] weekStrs = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
    /**
     * Short weekday names indexed Sunday = 0, used as week-axis labels by WeekDataLoader.
     */
    private String[] weekStrsC = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    private final int DATA_RANG_DAY = 0;
    private final int DATA_RANG_WEEK = 1;
    private final int DATA_RANG_MONTH = 2;
    private final int DATA_RANG_YEAR = 3;

    /**
     * Index of the selected range. It is one of the DATA_RANG_* values and the key performLoadData
     * uses.
     */
    private int dataRang = DATA_RANG_DAY;

    /**
     * Request code for the history list screen. onActivityResult acts only on results that carry
     * it.
     */
    private int requestCode = 100;
    /**
     * True plots temperature and false plots humidity. getValueFromBean, the axis unit and the
     * offset formulas all depend on it.
     */
    private boolean showTemp = true;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_history_chart;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        unit_time = getResources().getString(R.string.unit_time);

        // Zoom is horizontal only, so the y range set by resetViewport stays fixed while the time
        // axis is zoomed.
        chart.setInteractive(true);
        chart.setZoomEnabled(true);
        chart.setZoomType(ZoomType.HORIZONTAL);
        hourTempHumiDao = new HourTempHumiDao(getActivity());
        // Falls back to the indoor channel when the argument is missing.
        type = getArguments().getString("KEY_WSD_SET_CHANNEL", "WSD_SET_TYPE_INDOOR");

        Calendar calendar = Calendar.getInstance();
        tvDate.setText(DateUtils.timestampToDateString(calendar.getTime(), "yyyy/MM/dd"));
        // Month is stored 1-based, converted from Calendar's 0-based MONTH.
        setDateHolder(String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

        // Keys are the DATA_RANG_* values that performLoadData looks up. Each loader sets the
        // chart's max zoom again when it loads, so a month's or year's value does not carry over.
        loaderArrays.put(DATA_RANG_DAY, new DayDataLoader());
        loaderArrays.put(DATA_RANG_WEEK, new WeekDataLoader());
        loaderArrays.put(DATA_RANG_MONTH, new MonthDataLoader());
        loaderArrays.put(DATA_RANG_YEAR, new YearDataLoader());
        // The first load runs with the day range and today's date. The day loader replaces
        // tvDate's text with the date and weekday.
        performLoadData();

    }

    private void setDateHolder(String year, String month, String day) {
        this.currHolder = newDateHolder(year, month, day);
    }

    private DateHolder newDateHolder(String year, String month, String day) {
        DateHolder holder = new DateHolder();
        holder.year = year;
        holder.month = month;
        holder.day = day;
        return holder;
    }

    private void setupDate(String text) {
        tvDate.setText(text);
    }

    /**
     * Picks the temperature or humidity reading of the channel in type from one row. A type not
     * matched by the switch keeps the indoor reading set before it. A return of 0 means no point
     * to plot.
     */
    private float getValueFromBean(HourTempHumiBean bean) {
        float value;
        if (showTemp) {
            float temp = bean.getIndoorTempValue().floatValue();
            switch (type) {
                case "WSD_SET_TYPE_INDOOR":
                    temp = bean.getIndoorTempValue().floatValue();
                    break;
                case "WSD_SET_TYPE_CHANNEL1":
                    temp = bean.getChannel1TempValue().floatValue();
                    break;
                case "WSD_SET_TYPE_CHANNEL2":
                    temp = bean.getChannel2TempValue().floatValue();
                    break;
                case "WSD_SET_TYPE_CHANNEL3":
                    temp = bean.getChannel3TempValue().floatValue();
                    break;
            }

            // A stored value of -1 (no reading) becomes 0. Every caller skips a value of 0, so such
            // rows, and any reading of exactly 0, never reach the line or the max/min.
            if (temp == -1) {
                temp = 0;
            } else {
                // With the unit set to C the stored value goes through fahrenheitToCentigradeD.
                // Otherwise it is used as stored.
                temp = isCTempUnit() ? (float) TemperatureUtils.fahrenheitToCentigradeD(temp) : temp;
            }
            value = temp;
        } else {
            // Humidity starts from the indoor value truncated to an integer. Matched types replace
            // it with the channel's full float value.
            float humi = bean.getIndoorHumiValue().intValue();

            switch (type) {
                case "WSD_SET_TYPE_INDOOR":
                    humi = bean.getIndoorHumiValue().floatValue();
                    break;
                case "WSD_SET_TYPE_CHANNEL1":
                    humi = bean.getChannel1HumiValue().floatValue();
                    break;
                case "WSD_SET_TYPE_CHANNEL2":
                    humi = bean.getChannel2HumiValue().floatValue();
                    break;
                case "WSD_SET_TYPE_CHANNEL3":
                    humi = bean.getChannel3HumiValue().floatValue();
                    break;
            }
            // Any value at or below -1 becomes 0, so callers skip it just as they skip
            // temperatures.
            if (humi <= -1) {
                humi = 0;
            }
            value = humi;
        }
        return value;
    }

    /**
     * Sets both the maximum and the current viewport to the same box and animates to it over 1000
     * ms. Zooming can then never go beyond the data range.
     */
    private void resetViewport(float bootomOffset, float topOffset, float right) {
        final Viewport v = new Viewport();
        v.bottom = bootomOffset;
        v.top = topOffset;
        v.left = 0;
        // The extra half unit keeps the last point (such as hour 24 or day index maxDay) from
        // sitting on the right edge.
        v.right = right + 0.5f;
        chart.setMaximumViewport(v);
        chart.setCurrentViewportWithAnimation(v, 1000);
    }

    private boolean isCTempUnit() {
        // The unit comes from RunningPool on every call, so a changed setting takes effect on the
        // next load.
        return "C".equals(RunningPool.getInstance().getTempUnit(getContext()));
    }

    private Axis getAxis(String name, List<AxisValue> values) {
        Axis axis = new Axis();
        axis.setTextColor(Color.WHITE);
        axis.setName(name);
        axis.setInside(false);
        axis.setHasLines(true);
        axis.setMaxLabelChars(5); //set the maximum label width that can be displayed
        axis.setLineColor(Color.WHITE);
        axis.setHasSeparationLine(true);
        // With null values the axis keeps the chart library's automatically generated labels.
        if (values != null) {
            axis.setValues(values);
        }
        return axis;
    }


    @Override
    public TitleTopBar.TopBarOption getTopBarOption(Context context) {
        TitleTopBar.TopBarOption option = new TitleTopBar.TopBarOption(context.getString(R.string.history), "", R.mipmap.icon_history_cal);
        option.callback = new TitleTopBar.OnTopBarClickCallback() {

            @Override
            public void onTitileClick() {

            }

            @Override
            public void onRightClick() {
                // Opens the history list for a result. onActivityResult then reloads with the row
                // picked there.
                FragmentLoaderActivity.showForResult(getActivity(), "TYPE_HISTORY_LIST", requestCode);
            }

            @Override
            public void onLeftClick() {
                getActivity().finish();
            }
        };
        option.titleBgColor = Color.TRANSPARENT;
        option.pageBgResId = R.mipmap.bg_main_default;
        return option;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the list opened by the top bar's right button, and only a confirmed result, changes
        // the date.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            HourTempHumiBean bean = data.getParcelableExtra("Bean");
            // The picked row's year, month and day become the chart date. The current range and
            // measure stay as they are.
            setDateHolder(bean.getYear(), bean.getMonth(), bean.getDay());
            performLoadData();
        }
    }

    @OnClick({R.id.tv_day_click, R.id.tv_week_click, R.id.tv_month_click, R.id.tv_year_click, R.id.tv_temp_click, R.id.tv_humi_click})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_day_click:
                if (dataRang != DATA_RANG_DAY) {
                    dataRang = DATA_RANG_DAY;
                    resetDateBtn();
                } else {
                    return;
                }
                break;
            case R.id.tv_week_click:
                if (dataRang != DATA_RANG_WEEK) {
                    dataRang = DATA_RANG_WEEK;
                    resetDateBtn();
                } else {
                    return;
                }
                break;
            case R.id.tv_month_click:
                if (dataRang != DATA_RANG_MONTH) {
                    dataRang = DATA_RANG_MONTH;
                    resetDateBtn();
                } else {
                    return;
                }
                break;
            case R.id.tv_year_click:
                if (dataRang != DATA_RANG_YEAR) {
                    dataRang = DATA_RANG_YEAR;
                    resetDateBtn();
                } else {
                    return;
                }
                break;
            case R.id.tv_temp_click:
                if (!showTemp) {
                    resetTempHumiBtn();
                    showTemp = true;
                    // The selected measure button gets white text and the other blue text, the
                    // reverse of their backgrounds.
                    tvTempClick.setTextColor(getResources().getColor(R.color.white));
                    tvHumiClick.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    return;
                }
                break;
            case R.id.tv_humi_click:
                if (showTemp) {
                    resetTempHumiBtn();
                    showTemp = false;
                    tvHumiClick.setTextColor(getResources().getColor(R.color.white));
                    tvTempClick.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    return;
                }
                break;
        }
        // Runs after the reset in the matching case, so the clicked button ends up the only
        // highlighted one in its group.
        view.setBackgroundResource(R.color.blue);
        performLoadData();
    }

    private void performLoadData() {
        // Every DATA_RANG_* value is put into loaderArrays in initView, so the lookup is non-null
        // after that.
        loaderArrays.get(dataRang).loadData();
    }

    private void resetDateBtn() {
        tvDayClick.setBackgroundResource(R.color.tran);
        tvWeekClick.setBackgroundResource(R.color.tran);
        tvMonthClick.setBackgroundResource(R.color.tran);
        tvYearClick.setBackgroundResource(R.color.tran);
    }

    private void resetTempHumiBtn() {
        tvTempClick.setBackgroundResource(R.color.tran);
        tvHumiClick.setBackgroundResource(R.color.tran);
    }


    /**
     * Template for one range. loadData fixes the order of the steps, and subclasses supply the
     * lines, the x axis, the viewport width and the empty check. max and min are shared between
     * addLines, which fills them, and the offset and y-axis methods, which read them.
     */
    private abstract class BaseDataLoader {
        protected int lineWidth;
        protected int pointRadius;
        protected double max = Integer.MIN_VALUE;
        protected double min = Integer.MAX_VALUE;

        protected void loadData() {
            lineWidth = getResources().getDimensionPixelSize(R.dimen.dppoint4);
            pointRadius = getResources().getDimensionPixelSize(R.dimen.dppoint4);
            parentMaxMin.setVisibility(View.INVISIBLE);
            // max and min are reset on every load so extremes from an earlier range or measure do
            // not carry over. max starts at Integer.MIN_VALUE and min at Integer.MAX_VALUE so the
            // first plotted value replaces both.
            max = Integer.MIN_VALUE;
            min = Integer.MAX_VALUE;

            List<Line> lines = new ArrayList<>();
            // Lines are built first because they fill max and min, and the month and year loaders
            // also set the day counts used by the x axis and viewport. The axes and viewport below
            // depend on those values.
            addLines(lines);

            LineChartData data = new LineChartData();
            buildYAxis(data);
            buildXAxis(data);
            data.setLines(lines);

            chart.setLineChartData(data);
            // This call resolves to the subclass's resetViewport, not the fragment's method with
            // the same name.
            resetViewport();
        }

        protected abstract int getViewPortRight();

        protected void resetViewport() {
            int right = getViewPortRight();
            // With no rows the y range is fixed at 0 to 5.3, matching the six placeholder labels
            // of getYAxisValues.
            if (emptyData()) {
                HistoryChartFragment.this.resetViewport(0, 5.3f, right);
            } else {
                HistoryChartFragment.this.resetViewport(getBootomOffset(), getTopOffset(), right);
            }
        }

        protected abstract void addLines(List<Line> lines);

        /**
         * Puts a label every 5 units from the truncated bottom offset up to the top offset. For
         * example, with a bottom of 5 and a top of 35 it gives 5, 10, … 35 with the unit appended.
         */
        protected List<AxisValue> bulidYAxisValues() {
            List<AxisValue> yAxislist = new ArrayList<>();
            int top = (int) getTopOffset();
            int bottom = (int) getBootomOffset();
            for (int i = bottom; i <= top; i += 5) {
                AxisValue v = new AxisValue(i);
                v.setLabel(i + getUnit());
                yAxislist.add(v);
            }
            return yAxislist;
        }


        private List<AxisValue> getYAxisValues() {
            List<AxisValue> yAxislist = new ArrayList<>();
            if (emptyData()) {
                // Empty data gets positions 0 to 5 labelled 0, 10, … 50, which fills the fixed 0
                // to 5.3 viewport.
                for (int i = 0; i <= 5; i++) {
                    AxisValue v = new AxisValue(i);
                    v.setLabel(i * (10) + getUnit());
                    yAxislist.add(v);
                }
            } else {
                yAxislist = bulidYAxisValues();
            }
            return yAxislist;
        }

        protected void buildYAxis(LineChartData data) {
            data.setAxisYLeft(getAxis("", getYAxisValues()));
        }

        protected String getUnit() {
            String unit;
            if (showTemp == true) {
                if (isCTempUnit()) {
                    unit = "°C";
                } else {
                    unit = "°F";
                }
            } else {
                unit = "%";
            }
            return unit;
        }

        protected abstract List<AxisValue> getXAxisValues();

        protected void buildXAxis(LineChartData data) {
            // Only the day range names the x axis.
            data.setAxisXBottom(getAxis(dataRang == DATA_RANG_DAY ? unit_time : "", getXAxisValues()));
        }


        protected abstract boolean emptyData();


        /**
         * For temperature the minimum is truncated, floored to a multiple of 5, lowered by two
         * more steps of 5, and then given a margin of 5 (°C) or 10 (°F). A minimum of 23.4 °C
         * gives (4 − 2) × 5 − 5 = 5, and 71.2 °F gives (14 − 2) × 5 − 10 = 50. Humidity uses min −
         * 20.
         */
        protected float getBootomOffset() {
            return showTemp ? (((int) min / 5) - 2) * 5 - (isCTempUnit() ? 5 : 10) : ((float) min - 20);
        }

        protected float getTopOffset() {
            int intMax = (int) max;
            float topOffset = 20;
            if (showTemp) {
                // Rounds the truncated max up to the next multiple of 5, even when it already is
                // one. A maximum of 27.8 °C gives 30 + 5 = 35, and 30 gives 35 + 5 = 40.
                int roundedUp = ((intMax / 5) + 1) * 5;
                topOffset = roundedUp + (isCTempUnit() ? 5 : 10);
            } else {
                topOffset = 20;
            }

            if (showTemp == false) {
                // topOffset is a float, so this division is not truncated and the result is always
                // intMax + 20. A maximum of 55 gives 20 * (2.75 + 1) = 75.
                topOffset = topOffset * (intMax / topOffset + 1);
            }
            return topOffset;
        }

    }

    /**
     * Draws one line of daily maximum rows and one of daily minimum rows, both from the same
     * scale. The max list is filled before the min list because the month and year loaders set
     * their day counts and date label in initMaxDataList.
     */
    private abstract class BaseMutilLineDataLoader extends BaseDataLoader {


        protected List<HourTempHumiBean> maxDataList = new ArrayList<>();
        protected List<HourTempHumiBean> minDataList = new ArrayList<>();

        @Override
        protected void addLines(List<Line> lines) {
            maxDataList.clear();
            minDataList.clear();
            initMaxDataList();
            initMinDataList();

            // Red for maxima and blue_src for minima. Both lines feed the same max and min, so the
            // y range covers them both.
            lines.add(bulidLine(maxDataList, Color.RED));
            lines.add(bulidLine(minDataList, getResources().getColor(R.color.blue_src)));
        }

        protected abstract void initMinDataList();

        protected abstract void initMaxDataList();

        /**
         * Plots each row with a non-zero value at the x position from buildPointValue and widens
         * max and min to include it.
         */
        protected Line bulidLine(List<HourTempHumiBean> dataList, int color) {
            List<PointValue> values = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                HourTempHumiBean bean = dataList.get(i);
                float value = getValueFromBean(bean);
                if (value != 0) {
                    max = Math.max(max, value);
                    min = Math.min(min, value);
                    PointValue pointValue = buildPointValue(bean, value);
                    values.add(pointValue);
                }
            }

            return new Line(values).setColor(color).setStrokeWidth(lineWidth).setPointRadius(pointRadius).setCubic(false);
        }

        protected abstract PointValue buildPointValue(HourTempHumiBean bean, float value);


        @Override
        protected boolean emptyData() {
            // The data counts as empty when either list is empty, and then the fixed placeholder
            // axis and viewport are used even if the other list has rows.
            return maxDataList == null || maxDataList.size() == 0 || minDataList == null || minDataList.size() == 0;
        }

        protected abstract int dayOfMonthBefore(int month);
    }

    /**
     * Draws one white line of hourly rows, placing each at firstDayOffset plus the row's hour. The
     * hour field must parse as an integer or parseInt throws. After the line is built it fills the
     * max/min panel.
     */
    private abstract class BaseSingleLineDataLoader extends BaseDataLoader {

        protected List<HourTempHumiBean> dataList = new ArrayList<>();

        @Override
        protected void addLines(List<Line> lines) {
            dataList.clear();
            initData();

            List<PointValue> values = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                HourTempHumiBean bean = dataList.get(i);
                float value = getValueFromBean(bean);
                if (value != 0) {
                    max = Math.max(max, value);
                    min = Math.min(min, value);
                    // The day loader adds 0 and the week loader adds 24 per day, so hour 5 on the
                    // fourth day of the week (index 3) lands at 3 × 24 + 5 = 77.
                    final PointValue pointValue = new PointValue(firstDayOffset(bean) + Integer.parseInt(bean.getHour()), value);
                    values.add(pointValue);
                }
            }
            Line line = new Line(values).setColor(getResources().getColor(R.color.white)).setStrokeWidth(lineWidth).setFilled(false).setPointRadius(pointRadius).setCubic(false);
            lines.add(line);
            // Runs after the loop so that max and min already hold the plotted extremes.
            setMaxMinTempHumi();
        }


        /**
         * Shows the plotted extremes in tvMax and tvMin, widened by the first rows of the next
         * day's max and min queries. When the list is empty the panel stays hidden, as loadData
         * left it.
         */
        private void setMaxMinTempHumi() {
            if (!emptyData()) {
                parentMaxMin.setVisibility(View.VISIBLE);
                double shownMax = max;
                double shownMin = min;

                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(format.parse(currHolder.year + "/" + currHolder.month + "/" + currHolder.day));

                    // The first max and min rows of the following day (31 Jan gives 1 Feb) are
                    // merged into the shown extremes. In the week view this is the day after the
                    // chosen date, not the day after the week.
                    calendar.add(Calendar.DATE, 1);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    List<HourTempHumiBean> nextDayMaxList = hourTempHumiDao.queryDayMax(SPUtils.getBindedDevice(getActivity()), "" + year, "" + month, "" + day);
                    List<HourTempHumiBean> nextDayMinList = hourTempHumiDao.queryDayMin(SPUtils.getBindedDevice(getActivity()), "" + year, "" + month, "" + day);
                    // Only the first row of each list is used, and a value of 0 from
                    // getValueFromBean is ignored as no reading.
                    if (nextDayMaxList.size() > 0) {
                        HourTempHumiBean bean = nextDayMaxList.get(0);
                        final float value = getValueFromBean(bean);
                        if (value != 0) {
                            shownMax = Math.max(shownMax, value);
                        }
                    }

                    if (nextDayMinList.size() > 0) {
                        HourTempHumiBean bean = nextDayMinList.get(0);
                        final float value = getValueFromBean(bean);
                        if (value != 0) {
                            shownMin = Math.min(shownMin, value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The values are formatted by NumberUtils.formatKeepOneNumber and given the same
                // unit text that getUnit would give.
                tvMax.setText(NumberUtils.formatKeepOneNumber(shownMax) + (showTemp ? (isCTempUnit() ? "°C" : "°F") : "%"));
                tvMin.setText(NumberUtils.formatKeepOneNumber(shownMin) + (showTemp ? (isCTempUnit() ? "°C" : "°F") : "%"));
            }
        }

        /**
         * 获取起始偏移量
         */

        protected abstract int firstDayOffset(HourTempHumiBean bean);

        /**
         * 初始化数据
         */

        protected abstract void initData();

        @Override
        protected boolean emptyData() {
            return dataList == null || dataList.size() == 0;
        }
    }

    /**
     * Plots the rows of one date against hours 0 to 24.
     */
    private class DayDataLoader extends BaseSingleLineDataLoader {

        public DayDataLoader() {
            chart.setMaxZoom(20);
        }


        @Override
        protected int firstDayOffset(HourTempHumiBean bean) {
            return 0;
        }

        @Override
        protected void initData() {
            chart.setMaxZoom(20);
            // The label shows the date followed by its weekday name, such as "…/3/5 TUESDAY".
            dataList.addAll(hourTempHumiDao.queryWithDate(SPUtils.getBindedDevice(getActivity()), currHolder.year, currHolder.month, currHolder.day));
            setupDate(currHolder.getDateAndWeek());
        }

        @Override
        protected List<AxisValue> getXAxisValues() {
            List<AxisValue> xAxislist = new ArrayList<>();
            // Positions 0 through 24 are labelled "00:00" through "24:00". Single-digit hours get
            // a leading zero.
            for (int i = 0; i <= 24; i++) {
                AxisValue v = new AxisValue(i);
                v.setLabel((i < 10 ? ("0" + i) : i) + ":00");
                xAxislist.add(v);
            }
            return xAxislist;
        }

        @Override
        protected int getViewPortRight() {
            return 24;
        }
    }

    /**
     * Plots seven days of hourly rows, Sunday through Saturday of the week that contains the
     * chosen date, on one axis of 7 × 24 positions.
     */
    private class WeekDataLoader extends BaseSingleLineDataLoader {

        /**
         * Maps an unpadded "year/month/day" key to the day's index in the week (0 for Sunday).
         * getWeek fills it, and firstDayOffset reads it.
         */
        private Map<String, Integer> map = new HashMap<>();

        public WeekDataLoader() {
            chart.setMaxZoom(25);
        }

        /**
         * Builds the seven dates of the chosen date's Sunday-first week and refills map.
         */
        private List<DateHolder> getWeek() {
            map.clear();
            List<DateHolder> dateHolderList = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(format.parse(currHolder.year + "/" + currHolder.month + "/" + currHolder.day));
                calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                for (int i = 0; i < 7; i++) {
                    // The date is parsed again in each pass so that each set starts from the
                    // chosen date, not from the day set in the pass before.
                    calendar.setTime(format.parse(currHolder.year + "/" + currHolder.month + "/" + currHolder.day));

                    // DAY_OF_WEEK set to SUNDAY + i moves within the same week, which can cross
                    // into the previous or next month or year, and YEAR and MONTH follow that
                    // move.
                    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() + i);
                    int year = calendar.get(Calendar.YEAR);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int month = calendar.get(Calendar.MONTH) + 1;

                    dateHolderList.add(newDateHolder(String.valueOf(year), String.valueOf(month), String.valueOf(day)));
                    // The key has no zero padding to match firstDayOffset, which parses the bean's
                    // fields to int so that "03" and "3" give the same key.
                    map.put(year + "/" + month + "/" + day, i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dateHolderList;
        }

        @Override
        protected int firstDayOffset(HourTempHumiBean bean) {
            // The returned day index times 24 is the x offset of that day's hour 0.
            return map.get(Integer.parseInt(bean.getYear()) + "/" + Integer.parseInt(bean.getMonth()) + "/" + Integer.parseInt(bean.getDay())) * 24;
        }

        @Override
        protected void initData() {
            chart.setMaxZoom(25);
            List<DateHolder> weekList = getWeek();
            for (int i = 0; i < weekList.size(); i++) {
                DateHolder holder = weekList.get(i);
                // Rows from all seven days go into one list, and firstDayOffset places them in
                // order on the axis.
                dataList.addAll(hourTempHumiDao.queryWithDate(SPUtils.getBindedDevice(getActivity()), holder.year, holder.month, holder.day));
            }
            setupDate(weekList.get(0).getDateAndWeek() + " - " + weekList.get(weekList.size() - 1).getDateAndWeek());
        }

        @Override
        protected List<AxisValue> getXAxisValues() {
            List<AxisValue> xAxislist = new ArrayList<>();
            for (int i = 0; i <= 168; i++) {
                AxisValue v = new AxisValue(i);
                // Positions where i % 24 is 0 or 1 get the short name of day i / 24, so 24 and 25
                // both read MON. Position 168, the end of Saturday, is left blank.
                v.setLabel(i % 24 < 2 ? (i == 168 ? "" : weekStrsC[i / 24]) : "");
                xAxislist.add(v);
            }
            return xAxislist;
        }

        @Override
        protected int getViewPortRight() {
            // 169 plus the 0.5 margin gives a right edge of 169.5, just past the last label
            // position 168.
            return 169;
        }
    }


    /**
     * Plots each day's stored max and min for the chosen month, with day n at x = n − 1.
     */
    private class MonthDataLoader extends BaseMutilLineDataLoader {

        private int maxDay;

        @Override
        protected PointValue buildPointValue(HourTempHumiBean bean, float value) {
            return new PointValue(Integer.parseInt(bean.getDay()) - 1, value);
        }

        @Override
        protected void initMaxDataList() {
            // maxDay must be set here, before getXAxisValues and getViewPortRight read it, which
            // loadData's order ensures.
            maxDay = DateUtils.getMonthLastDay(Integer.parseInt(currHolder.year), Integer.parseInt(currHolder.month));
            chart.setMaxZoom(maxDay + 2);
            setupDate(currHolder.year + "/" + currHolder.month + "/1" + " - " + currHolder.year + "/" + currHolder.month + "/" + maxDay);
            maxDataList.addAll(hourTempHumiDao.queryMonthMax(SPUtils.getBindedDevice(getActivity()), type, showTemp, currHolder.year, currHolder.month));

        }

        @Override
        protected int dayOfMonthBefore(int month) {
            return 0;
        }

        @Override
        protected void initMinDataList() {
            minDataList.addAll(hourTempHumiDao.queryMonthMin(SPUtils.getBindedDevice(getActivity()), type, showTemp, currHolder.year, currHolder.month));
        }

        @Override
        protected List<AxisValue> getXAxisValues() {
            List<AxisValue> xAxislist = new ArrayList<>();
            // maxDay positions labelled 1 to maxDay, matching buildPointValue's day − 1 positions.
            for (int i = 0; i < maxDay; i++) {
                AxisValue v = new AxisValue(i);
                v.setLabel("" + (i + 1));
                xAxislist.add(v);
            }
            return xAxislist;
        }

        @Override
        protected int getViewPortRight() {
            return maxDay;
        }
    }

    /**
     * Plots each day's stored max and min for the chosen year, with x being the day of the year
     * counted from 0.
     */
    private class YearDataLoader extends BaseMutilLineDataLoader {

        private int allYearDay = 0;

        private List<Integer> monthList = new ArrayList<>();

        @Override
        protected PointValue buildPointValue(HourTempHumiBean bean, float value) {
            // Adds the lengths of the months before the row's month to its day. In a non-leap year
            // a row for the 5th of month 3 gives 31 + 28 + 5 − 1 = 63.
            int days = 0;
            for (int i = 1; i < Integer.parseInt(bean.getMonth()); i++) {
                days += DateUtils.getMonthLastDay(Integer.parseInt(currHolder.year), i);
            }
            days += Integer.parseInt(bean.getDay());

            return new PointValue(days - 1, value);
        }

        @Override
        protected void initMaxDataList() {
            // monthList and allYearDay are rebuilt on every load. Without clearing, a second load
            // would add twelve more months and double the axis length.
            monthList.clear();
            allYearDay = 0;
            for (int i = 1; i <= 12; i++) {
                int daysInMonth = DateUtils.getMonthLastDay(Integer.parseInt(currHolder.year), i);
                monthList.add(daysInMonth);
                allYearDay += daysInMonth;
            }
            // The maximum zoom equals the number of days, so one day can fill the whole width.
            chart.setMaxZoom(allYearDay);

            setupDate(currHolder.year + "/1" + " - " + currHolder.year + "/12");
            maxDataList.addAll(hourTempHumiDao.queryYearMax(SPUtils.getBindedDevice(getActivity()), type, showTemp, currHolder.year));
        }

        @Override
        protected int dayOfMonthBefore(int month) {
            // Gives the number of days in the year before the first of the given month. For month
            // 1 it gives 0.
            int sum = 0;
            for (int i = 1; i < month; i++) {
                sum += DateUtils.getMonthLastDay(Integer.parseInt(currHolder.year), i);
            }
            return sum;
        }

        @Override
        protected void initMinDataList() {
            minDataList.addAll(hourTempHumiDao.queryYearMin(SPUtils.getBindedDevice(getActivity()), type, showTemp, currHolder.year));
        }

        @Override
        protected List<AxisValue> getXAxisValues() {
            List<AxisValue> xAxislist = new ArrayList<>();
            for (int i = 0; i < allYearDay; i++) {
                AxisValue v = new AxisValue(i);
                int value = i + 1;

                // Subtracts month lengths from the 1-based day of the year until it drops to zero
                // or below, and that month gives the label. In a non-leap year position 58 (day
                // 59) ends at exactly 0 in month 2 and gets "2/28". Position 59 (day 60) goes
                // negative in month 3 with 1 left and gets "3/1".
                for (int j = 0; j < monthList.size(); j++) {
                    int monthLength = monthList.get(j);
                    final int dayOfMonth = value;
                    value = value - monthLength;
                    if (value < 0) {
                        v.setLabel((j + 1) + "/" + dayOfMonth);//1月16
                        break;
                    } else if (value == 0) {
                        v.setLabel((j + 1) + "/" + monthLength);//2月28
                        break;
                    }
                }
                xAxislist.add(v);
            }
            return xAxislist;
        }

        @Override
        protected int getViewPortRight() {
            return allYearDay;
        }

        @Override
        protected void resetViewport() {
            super.resetViewport();
        }
    }

    /**
     * A date held as unpadded strings, used for the current selection and for the days of a week.
     */
    private class DateHolder {
        private String year;
        private String month;
        private String day;

        /**
         * Returns the date as year/month/day plus the full weekday name. If parsing fails the name
         * is left empty and the date text is still returned.
         */
        private String getDateAndWeek() {
            // 获取星期
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            Calendar calendar = Calendar.getInstance();
            String weekStr = "";
            try {
                calendar.setTime(format.parse(year + "/" + month + "/" + day));
                int week = calendar.get(Calendar.DAY_OF_WEEK);
                switch (week) {
                    case Calendar.SUNDAY:
                        weekStr = weekStrs[0];
                        break;
                    case Calendar.MONDAY:
                        weekStr = weekStrs[1];
                        break;
                    case Calendar.TUESDAY:
                        weekStr = weekStrs[2];
                        break;
                    case Calendar.WEDNESDAY:
                        weekStr = weekStrs[3];
                        break;
                    case Calendar.THURSDAY:
                        weekStr = weekStrs[4];
                        break;
                    case Calendar.FRIDAY:
                        weekStr = weekStrs[5];
                        break;
                    case Calendar.SATURDAY:
                        weekStr = weekStrs[6];
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return year + "/" + month + "/" + day + " " + weekStr;
        }
    }
}
