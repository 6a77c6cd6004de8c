/*
 * Edits an upper and a lower limit for one channel on two wheel groups. Two bundle arguments name
 * the channel and the page type. PAGE_TEMP picks TempBusniess for temperatures, and any other
 * value picks SiduBusniess for percentages. The chosen object fills the wheels from RunningPool
 * and re-clamps both wheels after each selection so the top stays at least 5 above the bottom. It
 * writes both values back to RunningPool when the view is destroyed.
 */
package com.zalvelio.www.homsence.ui.fragment.set;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import butterknife.Bind;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.zalvelio.www.homsence.utils.TemperatureUtils;
import com.zalvelio.www.homsence.widget.WheelGroupView;
import com.cyrorio.lib.base.ui.base.BaseFragment;
import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;
import com.cyrorio.lib.base.widget.TitleTopBar;

public class TemperatureFragment extends BaseFragment implements FragmentLoaderActivity.OnTopbarBuildCallback, WheelGroupView.OnValueSelectFinishListener {

	@Bind(R.id.wheel_group1)
	WheelGroupView wheel_group1;

	@Bind(R.id.wheel_group2)
	WheelGroupView wheel_group2;

	private String channelType;

	private String pageType;


	@Override
	protected int fragmentResId() {
		return R.layout.layout_temperature;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		channelType = bundle.getString("KEY_WSD_SET_CHANNEL", "");
		pageType = bundle.getString("KEY_TEMP_OR_SIDU", "");

		// A missing or empty argument closes the activity; busniess then stays null, which
		// onDestroyView checks before saving.
		if(TextUtils.isEmpty(channelType) || TextUtils.isEmpty(pageType)) {
			getActivity().finish();
			return;
		}
		Log.d(TemperatureFragment.class.getSimpleName(), "key :" + channelType + ", pageType:" + pageType);


		if(isTempPage()) {
			busniess = new TempBusniess();
		} else {
			busniess = new SiduBusniess();
		}
		busniess.buildPage();
		wheel_group1.setOnValueSelectFinishListener(this);
		wheel_group2.setOnValueSelectFinishListener(this);
	}

	private BaseBusniess busniess;

	private boolean isTempPage() {
		return "PAGE_TEMP".equals(pageType);
	}


	@Override
	public TitleTopBar.TopBarOption getTopBarOption(Context context) {
		TitleTopBar.TopBarOption topbarOption = new TitleTopBar.TopBarOption("", context.getResources().getString(R.string.setting_back));
		topbarOption.titleBgColor = Color.TRANSPARENT;
		topbarOption.pageBgResId = R.mipmap.bg_main_default;
		return topbarOption;
	}

	@Override
	public void onSelectFinish(WheelGroupView groupView, int selectValue) {
		busniess.checkWheel();
	}


	@Override
	public void onDestroyView() {
		// Saving happens here, before the superclass call, so leaving the page stores the current
		// wheel values.
		if(busniess != null) {
			busniess.save();
		}
		super.onDestroyView();
	}


	private abstract class BaseBusniess {
		abstract void buildPage();
		abstract void checkWheel();
		abstract void save();
	}

	private class TempBusniess extends BaseBusniess {
		/**
		 * Celsius limits; the Fahrenheit pair, -40 and 158, is the same two points converted.
		 */
		private final int MAX_C_TEMPERATURE = 70;
		private final int MIN_C_TEMPERATURE = -40;

		private final int MAX_F_TEMPERATURE = 158;
		private final int MIN_F_TEMPERATURE = -40;

		@Override
		void buildPage() {
			String unit = "°" + RunningPool.getInstance().getTempUnit(getActivity());
			wheel_group1.setGroupTitle(getResources().getString(R.string.max_temp));
			wheel_group1.setGroupUnit(unit);
			wheel_group2.setGroupTitle(getResources().getString(R.string.min_temp));
			wheel_group2.setGroupUnit(unit);

			// Initial values are set as read, without the range checks of checkWheel, which run
			// only after a selection.
			wheel_group1.setSelectValue(getTemp(true));
			wheel_group2.setSelectValue(getTemp(false));
		}

		/**
		 * Stored temperatures are in Celsius and are converted for display when the unit is not
		 * "C", the reverse of the conversion in save.
		 */
		private int getTemp(boolean isMax) {
			int temp = RunningPool.getInstance().getTemperature(getActivity(), channelType, isMax);
			if(!isCTemp()) {
				temp = TemperatureUtils.centigradeToFahrenheit(temp);
			}
			return temp;
		}

		@Override
		void checkWheel() {
			// Keeps the top wheel in [min+5, max] and the bottom in [min, max-5], then pulls the
			// bottom down to top minus 5 if the gap is under 5. In Celsius, top 20 and bottom 18
			// give max 20 and min 18, then min becomes 15.
			int max = Math.max(getMin() + 5, Math.min(getMax(), wheel_group1.getSelectValue()));
			int min = Math.min(getMax() - 5, Math.max(getMin(), wheel_group2.getSelectValue()));
			if(max - 5 < min){
				min = max - 5;
			}
			wheel_group1.setSelectValue(max);
			wheel_group2.setSelectValue(min);
		}

		private int getMax() {
			return isCTemp() ? MAX_C_TEMPERATURE : MAX_F_TEMPERATURE;
		}

		private int getMin() {
			return isCTemp() ? MIN_C_TEMPERATURE : MIN_F_TEMPERATURE;
		}

		@Override
		void save() {
			int max = 0;
			int min = 0;
			// Converts back to Celsius when the unit is not "C", so stored values stay in Celsius
			// whatever unit is shown.
			if(isCTemp()) {
				max = wheel_group1.getSelectValue();
			} else {
				max = TemperatureUtils.fahrenheitToCentigrade(wheel_group1.getSelectValue());
			}
			if(isCTemp()) {
				min = wheel_group2.getSelectValue();
			} else {
				min = TemperatureUtils.fahrenheitToCentigrade(wheel_group2.getSelectValue());
			}

			RunningPool.getInstance().setTemperature(getActivity(), channelType, true, max);
			RunningPool.getInstance().setTemperature(getActivity(), channelType, false, min);
		}

		private boolean isCTemp() {
			// Any unit value other than "C" is treated as Fahrenheit.
			return "C".equals(RunningPool.getInstance().getTempUnit(getActivity()));
		}
	}

	private class SiduBusniess extends BaseBusniess {
		private final int MAX_SIDU = 90;
		private final int MIN_SIDU = 20;
		@Override
		void buildPage() {
			wheel_group1.setGroupTitle(getResources().getString(R.string.max_sidu));
			wheel_group1.setGroupUnit("%");
			wheel_group2.setGroupTitle(getResources().getString(R.string.min_sidu));
			wheel_group2.setGroupUnit("%");

			wheel_group1.setSelectValue(RunningPool.getInstance().getShidu(getActivity(), channelType, true));
			wheel_group2.setSelectValue(RunningPool.getInstance().getShidu(getActivity(), channelType, false));
		}

		@Override
		void checkWheel() {
			// The top stays in 25..90 and the bottom in 20..85, at least 5 apart. For example, a
			// top of 10 becomes 25, and a bottom of 30 then drops to 20.
			int max = Math.max(25, Math.min(MAX_SIDU, wheel_group1.getSelectValue()));
			int min = Math.min(MAX_SIDU - 5, Math.max(MIN_SIDU, wheel_group2.getSelectValue()));
			if(max - 5 < min){
				min = max - 5;
			}
			wheel_group1.setSelectValue(max);
			wheel_group2.setSelectValue(min);

		}

		@Override
		void save() {
			// Percentages are saved exactly as shown, with no conversion.
			int max = wheel_group1.getSelectValue();
			int min = wheel_group2.getSelectValue();
			RunningPool.getInstance().setShidu(getActivity(), channelType, true, max);
			RunningPool.getInstance().setShidu(getActivity(), channelType, false, min);
		}
	}
}
