/*
 * Shows one sensor channel's temperature and humidity and lets the user turn that channel's
 * temperature and humidity alerts on or off. Setters store values in fields and refresh any views
 * already bound, and onInitView applies the stored values, so setters may be called before or
 * after the dialog is shown. Switch changes are written through RunningPool and announced with an
 * ActionManager broadcast. The two select icons open the temperature settings screen for the
 * channel.
 */
package com.zalvelio.www.homsence.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvelio.www.homsence.ActionManager;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.bean.TempHumiDetail;
import com.zalvelio.www.homsence.bean.sub.TempHumiBean;
import com.zalvelio.www.homsence.config.FragmentTypeKey;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.zalvelio.www.homsence.utils.TemperatureUtils;
import com.cyrorio.lib.base.dialog.BaseDialog;
import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;
import com.cyrorio.lib.base.utils.NumberUtils;

public class ClockToggleDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.tv_channel_type)
    TextView tvChannelType;
    @Bind(R.id.tv_channel_temp)
    TextView tvChannelTemp;
    @Bind(R.id.tv_channel_temp_unit)
    TextView tv_channel_temp_unit;
    @Bind(R.id.tv_channel_sidu)
    TextView tvChannelSidu;
    @Bind(R.id.switch_temp_alert)
    SwitchCompat switchTempAlert;
    @Bind(R.id.switch_sidu_alert)
    SwitchCompat switchSiduAlert;
    /**
     * Source of readings. When it and channelType are both set, setupChannelType copies the
     * matching bean's humidity and temperature into sidu and temp.
     */
    private TempHumiDetail tempHumiDetail;
    private String channelType;
    /**
     * Stays empty when channelType matches none of the four known types, so the title then shows
     * blank text.
     */
    private String channelStr = "";
    private int sidu;
    /**
     * Treated as Fahrenheit: coverTemp converts it only when the display unit is Celsius.
     */
    private double temp;

    public ClockToggleDialog(Context context) {
        super(context);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_clock_toggle, null);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new state is stored per channel type for whichever switch changed, and then one
        // broadcast is sent. Indoor uses its own broadcast; every other type, including null, uses
        // the channel one.
        if (buttonView == switchTempAlert) {
            RunningPool.getInstance().setChannelTypeTempClock(getContext(), channelType, isChecked);
        } else if (buttonView == switchSiduAlert) {
            RunningPool.getInstance().setChannelTypeSiduClock(getContext(), channelType, isChecked);
        }
        if ("WSD_SET_TYPE_INDOOR".equals(channelType)) {
            ActionManager.sendIndoorClockChangeBroadcast(getContext());
        } else {
            ActionManager.sendChannelClockChangeBroadcast(getContext());
        }
    }


    @Override
    protected void onInitView(View view) {
        // Binding must come first because the setup methods skip any view that is still null. The
        // listeners are attached last, so the setChecked calls in setupChannelType neither write
        // state back nor broadcast on first display.
        ButterKnife.bind(this, view);
        setupChannelType();
        setupChannelSidu();
        setupChannelTemp();
        switchTempAlert.setOnCheckedChangeListener(this);
        switchSiduAlert.setOnCheckedChangeListener(this);
    }

    /**
     * Indoor uses the current reading, and CHANNEL1 to CHANNEL3 use list indices 0 to 2, so
     * CHANNEL3 needs three entries; unknown types give null. A switch on a String needs
     * channelType to be non-null whenever tempHumiDetail is set.
     */
    private TempHumiBean getTempHumiBean() {
        TempHumiBean bean = null;
        if (tempHumiDetail != null) {
            switch (channelType) {
                case "WSD_SET_TYPE_INDOOR":
                    bean = tempHumiDetail.getCurrTempHumi();
                    break;
                case "WSD_SET_TYPE_CHANNEL1":
                    bean = tempHumiDetail.getChannelTempHumiList().get(0);
                    break;
                case "WSD_SET_TYPE_CHANNEL2":
                    bean = tempHumiDetail.getChannelTempHumiList().get(1);
                    break;
                case "WSD_SET_TYPE_CHANNEL3":
                    bean = tempHumiDetail.getChannelTempHumiList().get(2);
                    break;
            }
        }
        return bean;
    }

    private void setupChannelType() {
        TempHumiBean bean = getTempHumiBean();
        if (bean != null) {
            setSidu(bean.getHumidityValue());
            setTemp(bean.getTempValue());
        }

        if ("WSD_SET_TYPE_INDOOR".equals(channelType)) {
            channelStr = getContext().getResources().getString(R.string.indoor);
        } else if ("WSD_SET_TYPE_CHANNEL1".equals(channelType)) {
            channelStr = getContext().getResources().getString(R.string.channel) + "1";
        } else if ("WSD_SET_TYPE_CHANNEL2".equals(channelType)) {
            channelStr = getContext().getResources().getString(R.string.channel) + "2";
        } else if ("WSD_SET_TYPE_CHANNEL3".equals(channelType)) {
            channelStr = getContext().getResources().getString(R.string.channel) + "3";
        }


        // After onInitView the listeners are attached. A later setChannelType or setTempHumiDetail
        // whose stored state differs from a switch therefore fires onCheckedChanged.
        if (switchTempAlert != null) {
            switchTempAlert.setChecked(RunningPool.getInstance().isOpenChannelTypeTempClock(getContext(), channelType));
        }
        if (switchSiduAlert != null) {
            switchSiduAlert.setChecked(RunningPool.getInstance().isOpenChannelTypeSiduClock(getContext(), channelType));
        }

        if (tvChannelType != null) {
            tvChannelType.setText(channelStr);
        }
        if (tv_channel_temp_unit != null) {
            tv_channel_temp_unit.setText(isCTempUnit() ? "°C" : "°F");
        }
    }

    private void setupChannelSidu() {
        if (tvChannelSidu != null) {
            // Both 0 and -1 show a dash placeholder, so a real reading of 0 also looks empty; for
            // example, sidu 45 shows "45".
            tvChannelSidu.setText((sidu == 0 || sidu == -1) ? "\u2014\u2014\u2014" : sidu + "");
        }
    }

    private void setupChannelTemp() {
        if (tvChannelTemp != null) {
            tvChannelTemp.setText((temp == 0 || temp == -1) ? "\u2014\u2014\u2014" : coverTemp(temp));
        }
    }

    /**
     * With unit "C" the stored Fahrenheit value goes through fahrenheitToCentigradeD before
     * formatting; with any other unit it is formatted unchanged.
     */
    private String coverTemp(double tempFah) {
        return NumberUtils.formatKeepOneNumber(isCTempUnit() ? TemperatureUtils.fahrenheitToCentigradeD(tempFah) : tempFah);
    }

    private boolean isCTempUnit() {
        // Any stored value other than "C", including null, makes the dialog show Fahrenheit.
        return "C".equals(RunningPool.getInstance().getTempUnit(getContext()));
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
        setupChannelType();
    }

    public void setTemp(double temp) {
        this.temp = temp;
        setupChannelTemp();
    }

    public void setSidu(int sidu) {
        this.sidu = sidu;
        setupChannelSidu();
    }

    public void setTempHumiDetail(TempHumiDetail tempHumiDetail) {
        this.tempHumiDetail = tempHumiDetail;
        setupChannelType();
    }

    @OnClick({R.id.iv_show_temp_select, R.id.iv_show_sidu_select})
    @Override
    public void onClick(View view) {
        // The settings screen receives the channel type and which page to open; the dialog itself
        // stays open.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_WSD_SET_CHANNEL", channelType);
        switch (view.getId()) {
            case R.id.iv_show_temp_select:
                bundle.putString("KEY_TEMP_OR_SIDU", "PAGE_TEMP");
                break;
            case R.id.iv_show_sidu_select:
                bundle.putString("KEY_TEMP_OR_SIDU", "PAGE_SIDU");
                break;
        }
        FragmentLoaderActivity.show(getContext(), FragmentTypeKey.TYPE_SETTING_TEMP,
                bundle);
    }
}
