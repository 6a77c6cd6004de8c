/*
 * Shows the home screen of a BLE temperature and humidity sensor: an indoor reading plus a list of
 * per-channel readings. initView first draws the detail cached by SPUtils, then registers a BLE
 * callback and a broadcast receiver. Every new reading goes through fillWeatherDetail, which
 * updates the indoor views and refills channelData, the list behind ChannelAdapter. loadData asks
 * the device for a fresh sync, and the isLoadding flag blocks overlapping requests until the
 * callback arrives. Raw temperatures are treated as Fahrenheit and converted whenever the stored
 * unit is "C". onDestroyView removes both registrations.
 */
package com.zalvelio.www.homsence.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.bean.TempHumiDetail;
import com.zalvelio.www.homsence.bean.sub.TempHumiBean;
import com.zalvelio.www.homsence.ble.callback.OnBleRequestCallback;
import com.zalvelio.www.homsence.ble.proxy.BLEManagerProxy;
import com.zalvelio.www.homsence.ble.proxy.BluetoothLERequestProxy;
import com.zalvelio.www.homsence.dialog.ClockToggleDialog;
import com.zalvelio.www.homsence.dialog.InputDialog;
import com.zalvelio.www.homsence.utils.DateUtils;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.zalvelio.www.homsence.utils.SPUtils;
import com.zalvelio.www.homsence.utils.TemperatureUtils;
import com.cyrorio.lib.base.ui.base.BaseFragment;
import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;
import com.cyrorio.lib.base.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeFragment extends BaseFragment {
	
	@Bind(R.id.tv_update_time)
	TextView tv_update_time;
	@Bind(R.id.listview_channel)
	ListView listview_channel;
	@Bind(R.id.layout_indoor_parent)
	View layout_indoor_parent;
	
	@Bind(R.id.tv_date)
	TextView tvDate;
	@Bind(R.id.tv_temp_value)
	TextView tvTempValue;
	@Bind(R.id.tv_temp_point)
	TextView tv_temp_point;
	@Bind(R.id.tv_temp_float)
	TextView tvTempFloat;
	@Bind(R.id.tv_temp_unit)
	TextView tvTempUnit;
	@Bind(R.id.tv_temp_max)
	TextView tvTempMax;
	@Bind(R.id.tv_temp_min)
	TextView tvTempMin;
	
	@Bind(R.id.tv_sidu)
	TextView tvSidu;
	@Bind(R.id.tv_sidu_max)
	TextView tvSiduMax;
	@Bind(R.id.tv_sidu_min)
	TextView tvSiduMin;
	@Bind(R.id.iv_temp_sidu_clock_set)
	ImageView ivTempSiduClockSet;
	
	/**
	 * Created on first use and then reused for the indoor sensor and for every channel; the
	 * channel type and the latest detail are set again before each show.
	 */
	private ClockToggleDialog dialog;
	/**
	 * Last non-null reading. It is redrawn when the unit changes and is passed to the clock
	 * dialog; it stays null until the first reading arrives.
	 */
	private TempHumiDetail lastTempHumiDetail;
	
	private ChannelAdapter channelAdapter;
	private OnLoadFinishListener mOnLoadFinishListener;
	@Override
	protected int fragmentResId() {
		return R.layout.fragment_home;
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		tvDate.setText(DateUtils.timestampToDateString(Calendar.getInstance().getTime(), "yyyy/MM/dd"));
		// Restored from preferences so the "updated N ago" label survives a restart; 0 means no
		// update time is known and leaves the label untouched.
		preTime = SPUtils.getLastUpdateTime(getActivity());
		checkUpdateTime(getActivity());
		// The adapter must exist before loadLocalData and the receiver run, because both call
		// channelAdapter.notifyDataSetChanged.
		channelAdapter = new ChannelAdapter();
		listview_channel.setAdapter(channelAdapter);
		listenerTimeChange();
		
		setupChannelClockset(ivTempSiduClockSet, "WSD_SET_TYPE_INDOOR");
		loadLocalData();
		layout_indoor_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showHistoryChart("WSD_SET_TYPE_INDOOR");
			}
		});
		
		listview_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Positions 0 to 2 map to CHANNEL1 to CHANNEL3, the same naming getView builds
				// from position + 1; any other position does nothing.
				switch (position){
					case 0:
						showHistoryChart("WSD_SET_TYPE_CHANNEL1");
						break;
					case 1:
						showHistoryChart("WSD_SET_TYPE_CHANNEL2");
						break;
					case 2:
						showHistoryChart("WSD_SET_TYPE_CHANNEL3");
						break;
				}
			}
		});

	}

	private void showHistoryChart(String type) {
		Bundle bundle = new Bundle();
		bundle.putString("KEY_WSD_SET_CHANNEL", type);
		FragmentLoaderActivity.show(getActivity(),
				"TYPE_HISTORY_CHART", bundle);
	}

	/**
	 * The cached detail shows at once. Any BLE callback, success or failure, ends the loading
	 * state. On failure, the offline toast appears only when the channel cannot be written.
	 * fillWeatherDetail(null) refreshes only the unit label and keeps the old values on screen.
	 */
	private void loadLocalData() {
		fillWeatherDetail(SPUtils.readDetail(getActivity()));
		BluetoothLERequestProxy.regDeviceTempHumi(getActivity(), new OnBleRequestCallback<TempHumiDetail>() {
			@Override
			public void onCallback(int bleCode, TempHumiDetail data) {
				Log.d("HomeFragment", "regDeviceTempHumi result :" + data);
				callbackFinish(true);
				if(bleCode == OnBleRequestCallback.STATUS_SUCEESS){
					timeIsNow();
					checkUpdateTime(getContext());
					fillWeatherDetail(data);
				}else{
					if(!BLEManagerProxy.getInstance().isChannelWriteEnable()){
						Toast.makeText(getActivity(),R.string.offline_tips,Toast.LENGTH_SHORT).show();
					}
					fillWeatherDetail(null);
				}
			}
		});
	}

	private void listenerTimeChange() {
		IntentFilter filter=new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction("ACTION_UNIT_CHANGE");
		filter.addAction("ACTION_INDOOR_CLOCK_CHANGE");
		filter.addAction("ACTION_CHANNEL_CLOCK_CHANGE");
		filter.addAction("ACTION_START_LOAD_DATA");
		// With a broadcast permission given, only senders that hold it reach this receiver; the
		// null handler runs onReceive on the main thread.
		getActivity().registerReceiver(receiver,filter,"com.zalvelio.www.homsence.permission.BROADCAST",null);
	}

	private long preTime;//记录自己存储的上一次的时间

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// On a minute tick with no known update time, now is stamped first, so the label then
			// counts from this tick.
			if(Intent.ACTION_TIME_TICK.equals(action)){
				if(preTime == 0){
					timeIsNow();
				}
				checkUpdateTime(context);
			}else if("ACTION_UNIT_CHANGE".equals(action)){
				// Redraws the last reading in the new unit; when no reading has arrived yet, only
				// the unit label changes.
				fillWeatherDetail(lastTempHumiDetail);
			}else if("ACTION_INDOOR_CLOCK_CHANGE".equals(action)){
				setupChannelClockset(ivTempSiduClockSet, "WSD_SET_TYPE_INDOOR");
			}else if("ACTION_CHANNEL_CLOCK_CHANGE".equals(action)){
				// Rebinding the rows makes getView recompute each channel's clock icon.
				channelAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Kept both in the field and in preferences, so initView can restore it.
	 */
	private void timeIsNow() {
		preTime = System.currentTimeMillis();
		SPUtils.setLastUpdateTime(getActivity(),preTime);
	}

	@Override
	public void onDestroyView() {
		// Undoes the receiver and BLE callback registrations made in initView.
		getActivity().unregisterReceiver(receiver);
		BluetoothLERequestProxy.unregDeviceTempHumi();
		super.onDestroyView();
	}

	/**
	 * The label shows the interval from preTime to the current time as worded by DateUtils.
	 */
	private void checkUpdateTime(Context context) {
		if(preTime != 0){
			long time = System.currentTimeMillis();
			String timeStr = DateUtils.countTimeToNowInterval(context,preTime,time);
			tv_update_time.setText(timeStr);
		}
	}

	@OnClick(R.id.iv_temp_sidu_clock_set)
	public void onClick() {
		showClockToggleDialog("WSD_SET_TYPE_INDOOR");
	}

	private void showClockToggleDialog(String channelType) {
		if(dialog == null){
			dialog = new ClockToggleDialog(getActivity());
		}
		dialog.setChannelType(channelType);
		dialog.setTempHumiDetail(lastTempHumiDetail);
		dialog.show();
	}

	/**
	 * The highlighted icon is shown when either a humidity clock or a temperature clock is open
	 * for the channel.
	 */
	private void setupChannelClockset(ImageView imageView, String channelType) {
		boolean isOpen = isHaveClock(channelType);
		imageView.setImageResource(isOpen ?  R.mipmap.icon_main_dingshinaozhongliang : R.mipmap.icon_main_dingshinaozhong);
	}

	private boolean isHaveClock(String channelType){
		return (RunningPool.getInstance().isOpenChannelTypeSiduClock(getContext(),channelType) || RunningPool.getInstance().isOpenChannelTypeTempClock(getContext(),channelType));
	}

	/**
	 * True from callbackStart until callbackFinish, which runs only from the BLE callback
	 * registered in loadLocalData.
	 */
	private boolean isLoadding = false;

	private void callbackFinish(boolean isNormal) {
		Log.d("HomeFragment", "callbackFinish");
		// The listener is notified before the flag clears.
		if (mOnLoadFinishListener != null){
			mOnLoadFinishListener.onLoadingFinish();
		}
		isLoadding = false;
	}
	
	private void callbackStart() {
		Log.d("HomeFragment", "callbackStart");
		isLoadding = true;
		if (mOnLoadFinishListener != null){
			mOnLoadFinishListener.onLoadingStart();
		}
	}

	public void setTips(String tips) {
		// Null check because the field is unset before bind and after unbind.
		if(tv_update_time != null){
			tv_update_time.setText(tips);
		}
	}

	
	public void loadData() {
		performLoadWSdu();
	}


	private void performLoadWSdu() {
		Log.d("HomeFragment", "读取温湿度..... isLoadding :" + isLoadding);
		// Calls made while a sync is pending are dropped, not queued.
		if(!isLoadding){
			callbackStart();
			BluetoothLERequestProxy.syncTemp(getActivity());
		}
	}


	/**
	 * Converts to Celsius only when the unit is "C"; for example, a raw 77.0 °F gives 25.0.
	 */
	private String coverTemp(double temp) {
		return NumberUtils.formatKeepOneNumber(isCTempUnit() ? TemperatureUtils.fahrenheitToCentigradeD(temp) : temp);
	}

	private boolean isCTempUnit() {
		return "C".equals(RunningPool.getInstance().getTempUnit(getContext()));
	}
	
	private void fillWeatherDetail(TempHumiDetail tempHumiDetail) {
		// Set even when tempHumiDetail is null, so a unit change always shows.
		tvTempUnit.setText(isCTempUnit() ? "°C" : "°F");
		if (tempHumiDetail != null) {
			lastTempHumiDetail = tempHumiDetail;
			//室内信息
			TempHumiBean indoorTemp = tempHumiDetail.getCurrTempHumi();
			//温度
			double temp;
			if(isCTempUnit()){
				temp = TemperatureUtils.fahrenheitToCentigradeD(indoorTemp.getTempValue());
			}else{
				temp = indoorTemp.getTempValue();
			}
			// The value is split into two parts: the whole part comes from (int)temp, and the
			// single digit after the first dot comes from the formatted string. If the string had
			// no dot, indexOf returns -1, so start is 0 and the first character is taken. If no
			// character follows the dot, substring throws and the digit stays "0".
			String tempStr = NumberUtils.formatKeepOneNumber(temp);
			String temp_float="0";
			try {
				int start = tempStr.indexOf(".") + 1;
				temp_float = tempStr.substring(start, start + 1);
			}catch (Exception e){
				e.printStackTrace();
			}
			tv_temp_point.setText(".");
			tvTempValue.setText(String.valueOf((int)temp));
			tvTempFloat.setText(temp_float);
			tvTempMax.setText(coverTemp(indoorTemp.getTempValueMax()) + "°");
			tvTempMin.setText(coverTemp(indoorTemp.getTempValueMin()) + "°");
			//湿度
			tvSidu.setText(indoorTemp.getHumidityValue()+"");
			tvSiduMax.setText(indoorTemp.getHumidityValueMax() + "%");
			tvSiduMin.setText(indoorTemp.getHumidityValueMin() + "%");

			// The channel list is replaced as a whole, then the rows are redrawn from it.
			channelData.clear();
			channelData.addAll(tempHumiDetail.getChannelTempHumiList());
			channelAdapter.notifyDataSetChanged();
			
		}
	}
	
	private List<TempHumiBean> channelData = new ArrayList<>();

	private class ChannelAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return channelData.size();
		}
		@Override
		public Object getItem(int i) {
			return channelData.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ChannelViewHolder holder;
			// Rows are recycled; the holder stored in the tag saves repeated findViewById calls.
			if(view == null){
				view = LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_info,null);
				holder = new ChannelViewHolder();
				holder.initView(view);
				view.setTag(holder);
			}else{
				holder = (ChannelViewHolder) view.getTag();
			}

			TempHumiBean data = channelData.get(position);
			holder.bindData(position,data,isCTempUnit());
			
			// Position 0 gives "WSD_SET_TYPE_CHANNEL1", matching the item-click mapping in
			// initView.
			final String channelType = "WSD_SET_TYPE_CHANNEL" + (position + 1);
			// Listeners are set again on every bind because recycled rows would otherwise keep the
			// channel type of an earlier position.
			holder.iv_ring_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showClockToggleDialog(channelType);
				}
			});
			setupChannelClockset(holder.iv_ring_set, channelType);

			// The stored alias defaults to the "channel" string plus the number. It overwrites the
			// plain number that bindData wrote into tv_channel_no, so it must come after bindData.
			String aliasName = SPUtils.getChannelAlias(getActivity(),channelType,getContext().getString(R.string.channel) + (position + 1));
			holder.tv_channel_no.setText(aliasName);
			holder.tv_channel_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showInputDialog(R.string.title_channge_channelname,R.string.tips_input_name, aliasName, new InputDialog.OnInputCompleteListener(){
						@Override
						public void onInputComplete(String text) {
							// The new name is saved, this list is redrawn, and a broadcast
							// announces the change to other listeners.
							SPUtils.setChannelAlias(getActivity(),channelType,text);
							ChannelAdapter.this.notifyDataSetChanged();
							getActivity().sendBroadcast(new Intent("com.zalvelio.www.livingsence.CHANNEL_NAME_CHANGE"));
						}
					});
				}
			});
			return view;
		}

	}
	
	private static class ChannelViewHolder{
		
		private TextView tv_channel_no;
		private TextView tv_channel_temp;
		private TextView tv_channel_temp_unit;
		private TextView tv_channel_sidu;
		private TextView tv_wsd_state;
		private ImageView iv_ring_set;
		private ImageView iv_power_state;
		
		private void initView(View content) {
			tv_channel_no = (TextView) content.findViewById(R.id.tv_channel_no);
			tv_channel_temp = (TextView) content.findViewById(R.id.tv_channel_temp);
			tv_channel_temp_unit = (TextView) content.findViewById(R.id.tv_channel_temp_unit);
			tv_channel_sidu = (TextView) content.findViewById(R.id.tv_channel_sidu);
			tv_wsd_state = (TextView) content.findViewById(R.id.tv_wsd_state);
			iv_ring_set = (ImageView) content.findViewById(R.id.iv_ring_set);
			iv_power_state = (ImageView) content.findViewById(R.id.iv_power_state);
		}

		private void bindData(int position, TempHumiBean data,boolean isCTempUnit) {
			tv_channel_no.setText((position + 1) + "");
			tv_channel_temp_unit.setText(isCTempUnit ? "°C" : "°F");
			// A value of -1 means no reading and shows "---" instead of a number.
			tv_channel_temp.setText(data.getTempValue() == -1 ? "---" : NumberUtils.formatKeepOneNumber(isCTempUnit ? TemperatureUtils.fahrenheitToCentigradeD(data.getTempValue()) : data.getTempValue()));
			tv_channel_sidu.setText(data.getHumidityValue() == -1 ? "---" : data.getHumidityValue() + "");
			
			// Converted from the raw value whatever the display unit, so the comfort range below
			// is always checked in Celsius.
			double tempC;
			tempC = TemperatureUtils.fahrenheitToCentigradeD(data.getTempValue());
			if (!tv_channel_temp.getText().equals("---") && !tv_channel_sidu.getText().equals("---")) {
				tv_wsd_state.setVisibility(View.VISIBLE);
			} else {
				tv_wsd_state.setVisibility(View.INVISIBLE);
			}
			// For example, 77 °F (25 °C) with 55% humidity is shown as comfort, and 86 °F (30 °C)
			// with 50% matches no branch and is hidden. A humidity of -1 also hits the dry branch,
			// but the label stays invisible from the "---" check.
			if (data.getHumidityValue() < 40) {
				tv_wsd_state.setText(R.string.wsd_tips_dry);
				tv_wsd_state.setBackgroundResource(R.drawable.bg_cover_orange);
			} else if (tempC >= 20 && tempC <= 25 && data.getHumidityValue() >= 40 && data
					.getHumidityValue() <= 70) {
				tv_wsd_state.setText(R.string.wsd_tips_comfort);
				tv_wsd_state.setBackgroundResource(R.drawable.bg_cover_green);
			} else if (data.getHumidityValue() > 70) {
				tv_wsd_state.setText(R.string.wsd_tips_damp);
				tv_wsd_state.setBackgroundResource(R.drawable.bg_cover_blue);
			} else {
				tv_wsd_state.setVisibility(View.INVISIBLE);
			}
			
			//低电量
			iv_power_state.setImageResource(data.isLowPower() ? R.mipmap.icon_lowpower : R.mipmap.icon_full_power);
		}
	}
	
	/**
	 * A new dialog is built on every call and prefilled with defaultText.
	 */
	private void showInputDialog(int titleResId,int hintResId,String defaultText, InputDialog.OnInputCompleteListener onInputCompleteListener) {
		InputDialog inputDialog = new InputDialog(getActivity());
		inputDialog.setInputDialogTitle(getActivity().getString(titleResId));
		inputDialog.setInputHint(getActivity().getString(hintResId));
		inputDialog.setInputText(defaultText);
		inputDialog.setOnInputCompleteListener(onInputCompleteListener);
		inputDialog.show();
	}
	
	public void setOnLoadFinishListener(OnLoadFinishListener listener) {
		this.mOnLoadFinishListener = listener;
	}
	
	/**
	 * onLoadingStart fires from performLoadWSdu, and onLoadingFinish fires from the BLE callback.
	 */
	public interface OnLoadFinishListener {
		void onLoadingFinish();
		
		void onLoadingStart();
	}
}
