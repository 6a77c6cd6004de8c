/*
 * Lists the days that have stored hourly temperature and humidity records for the bound device,
 * and hands the tapped day back to the screen that opened this one. initView attaches the adapter,
 * then a worker thread queries the database and its result is appended to data on the main thread.
 * The adapter and the click handler both index into that same list. A tap puts the chosen bean
 * into the result intent under RESULT_KEY and finishes the activity.
 */
package com.zalvelio.www.homsence.ui.fragment.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.dbmodule.dao.HourTempHumiDao;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.utils.SPUtils;
import com.cyrorio.lib.base.ui.base.BaseFragment;
import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;
import com.cyrorio.lib.base.widget.TitleTopBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryListFragment extends BaseFragment implements FragmentLoaderActivity.OnTopbarBuildCallback, AdapterView.OnItemClickListener {

    public static final String RESULT_KEY = "Bean";

    @Bind(R.id.history_listview)
    ListView listview;
    private HistoryAdapter adapter;
    /**
     * Filled once on the main thread with the worker thread's query result, and read by the
     * adapter.
     */
    private List<HourTempHumiBean> data;

    /**
     * data starts empty rather than null, so the adapter reports zero rows until the query result
     * arrives.
     */
    public HistoryListFragment() {
        data = new ArrayList<>();
    }

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_history_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new HistoryAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        // The database query runs off the main thread. Its result is added to the list, and the
        // list refreshed, on the main thread after a 10 ms delay.
        new Thread() {
            @Override
            public void run() {
                HourTempHumiDao dao = new HourTempHumiDao(getActivity());
                // Results are limited to the name of the currently bound device, read through
                // SPUtils.
                final List<HourTempHumiBean> result = dao.queryHasDataDateByDeviceName(SPUtils.getBindedDevice(getActivity()));
                postRunable(new Runnable() {
                    @Override
                    public void run() {
                        data.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                }, 10L);
            }
        }.start();
    }

    @Override
    public TitleTopBar.TopBarOption getTopBarOption(Context ctx) {
        // The top bar shows the history title with an empty second text, a transparent title
        // background and the default main background image.
        TitleTopBar.TopBarOption option = new TitleTopBar.TopBarOption(ctx.getString(R.string.history), "");
        option.titleBgColor = Color.TRANSPARENT;
        option.pageBgResId = R.mipmap.bg_main_default;
        return option;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes data directly, since no header rows are added and getItemId returns the
        // position itself.
        HourTempHumiBean bean = data.get(position);
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY, bean);
        setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row inflates the item layout and stores its holder as the tag. A recycled row
            // reuses that holder, so the tv_date lookup happens once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_history_list_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.init(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bindData(position);
            return convertView;
        }
    }

    private class ViewHolder {
        TextView textView;

        void init(View view) {
            textView = (TextView) view.findViewById(R.id.tv_date);
        }

        void bindData(int position) {
            HourTempHumiBean bean = data.get(position);
            // The date string is built from the bean's fields without padding; for example, month
            // 3 and day 5 end in "/3/5". The yyyy/MM/dd parser still accepts these single-digit
            // fields.
            textView.setText(getDateAndWeek(bean.getYear() + "/" + bean.getMonth() + "/" + bean.getDay()));
        }

        private String getDateAndWeek(String dateStr) {
            // Parses dateStr in the device's default time zone and maps DAY_OF_WEEK to a fixed
            // English upper-case name. The result is the date, a space, then that name.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            Calendar cal = Calendar.getInstance();
            int weekDay = 0;
            String weekStr = "";
            try {
                cal.setTime(format.parse(dateStr));
                weekDay = cal.get(Calendar.DAY_OF_WEEK);
                switch (weekDay) {
                    case Calendar.SUNDAY:
                        weekStr = "SUNDAY";
                        break;

                    case Calendar.MONDAY:
                        weekStr = "MONDAY";
                        break;

                    case Calendar.TUESDAY:
                        weekStr = "TUESDAY";
                        break;

                    case Calendar.WEDNESDAY:
                        weekStr = "WEDNESDAY";
                        break;

                    case Calendar.THURSDAY:
                        weekStr = "THURSDAY";
                        break;

                    case Calendar.FRIDAY:
                        weekStr = "FRIDAY";
                        break;

                    case Calendar.SATURDAY:
                        weekStr = "SATURDAY";
                        break;
                }
            } catch (Exception e) {
                // On a parse failure the stack trace is printed and weekStr stays empty, so the
                // row shows the date followed by a single space.
                e.printStackTrace();
            }
            return dateStr + " " + weekStr;
        }
    }
}
