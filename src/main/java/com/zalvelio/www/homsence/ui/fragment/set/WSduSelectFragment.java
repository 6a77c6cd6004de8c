/*
 * Settings page for one channel's alerts. The channel key arrives in the fragment's arguments and
 * is passed on to the max/min page that either row opens, together with a temperature-or-humidity
 * flag. The title names the channel by its saved alias or by a default label.
 */
package com.zalvelio.www.homsence.ui.fragment.set;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.config.FragmentTypeKey;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.zalvelio.www.homsence.utils.SPUtils;
import com.cyrorio.lib.base.ui.base.BaseFragment;
import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;
import com.cyrorio.lib.base.widget.TitleTopBar;

/**
 * One channel's alert choices (the channel comes as KEY_WSD_SET_CHANNEL): the temperature row and
 * the humidity row each open the max/min page for that channel.
 */
public class WSduSelectFragment extends BaseFragment implements FragmentLoaderActivity.OnTopbarBuildCallback, View.OnClickListener {

	@Override
	protected int fragmentResId() {
		return R.layout.fragment_wsdu_select;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both rows share one listener; onClick tells them apart by view id.
		view.findViewById(R.id.layout_temp_alert).setOnClickListener(this);
		view.findViewById(R.id.layout_sidu_alert).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putString(RunningPool.KEY_WSD_SET_CHANNEL, getChannel());
		// Any click that is not on the temperature row is taken as the humidity row.
		bundle.putString(RunningPool.KEY_PAGE_TEMP_OR_SIDU,
				view.getId() == R.id.layout_temp_alert ? RunningPool.PAGE_TEMP : RunningPool.PAGE_SIDU);
		FragmentLoaderActivity.show(getActivity(), FragmentTypeKey.TYPE_SETTING_TEMP, bundle);
	}

	private String getChannel() {
		return getArguments().getString(RunningPool.KEY_WSD_SET_CHANNEL);
	}

	/**
	 * Titled with the channel's name as the settings rows show it.
	 */
	@Override
	public TitleTopBar.TopBarOption getTopBarOption(Context context) {
		String channel = getChannel();
		String name;
		if (RunningPool.WSD_SET_TYPE_INDOOR.equals(channel)) {
			name = context.getString(R.string.indoor);
		} else {
			// The fallback label takes the key's last character as the number, so
			// "WSD_SET_TYPE_CHANNEL1" becomes "Channel 1", which the settings test expects as
			// "Channel 1 alerts"; a saved alias takes precedence over it.
			name = SPUtils.getChannelAlias(context, channel, context.getString(R.string.channel) + " " + channel.substring(channel.length() - 1));
		}
		TitleTopBar.TopBarOption topbarOption = new TitleTopBar.TopBarOption(context.getString(R.string.format_wsd_alert, name), context.getString(R.string.menu_set_text));
		// Transparent title background over the default main-page background.
		topbarOption.titleBgColor = Color.TRANSPARENT;
		topbarOption.pageBgResId = R.mipmap.bg_main_default;
		return topbarOption;
	}
}
