/*
 * Settings screen with a temperature unit toggle, three channel rows whose labels show saved
 * channel aliases, and rows that open ring, indoor and channel alert settings or offer to unbind
 * the device. initView fills the toggle from the stored unit and the labels from stored aliases.
 * It then registers a receiver that reloads the labels whenever the alias-change broadcast
 * arrives, and onDestroyView unregisters it, so the two must stay paired. Flipping the toggle
 * stores the new unit and broadcasts the change.
 */
package com.zalvelio.www.homsence.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalvelio.www.homsence.ActionManager;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.ui.MainActivity;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.zalvelio.www.homsence.utils.SPUtils;
import com.zalvelio.www.homsence.widget.ToggleView;
import com.cyrorio.lib.base.ui.base.BaseFragment;
import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;

public class SettingFragment extends BaseFragment implements ToggleView.OnToggleChangeListener {
    @Bind(R.id.toggle_view_unit)
    ToggleView toggleViewUnit;
    @Bind(R.id.layout_ring_set)
    LinearLayout layoutRingSet;
    @Bind(R.id.layout_indoor_set)
    LinearLayout layoutIndoorSet;
    @Bind(R.id.layout_channel1_set)
    LinearLayout layoutChannel1Set;
    @Bind(R.id.layout_channel2_set)
    LinearLayout layoutChannel2Set;
    @Bind(R.id.layout_channel3_set)
    LinearLayout layoutChannel3Set;
    @Bind(R.id.layout_register)
    LinearLayout layoutRegister;

    @Bind(R.id.tv_channel1_name)
    TextView tvChannel1Name;
    @Bind(R.id.tv_channel2_name)
    TextView tvChannel2Name;
    @Bind(R.id.tv_channel3_name)
    TextView tvChannel3Name;

    /**
     * Action the receiver filters on. Any broadcast with this action, from a sender holding the
     * permission given at registration, makes the three channel labels reload.
     */
    public static final String CHANNEL_NAME_CHANGE = "com.zalvelio.www.livingsence.CHANNEL_NAME_CHANGE";

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleViewUnit.setTextArray(new String[]{"°C", "°F"});
        toggleViewUnit.setOnToggleChangeListener(this);
        // The toggle is checked exactly when the stored unit is "C". This matches onToggle, which
        // stores "C" for the left side and "F" for the right.
        toggleViewUnit.setChecked(RunningPool.getInstance().getTempUnit(getActivity()).equals("C"));

        setupTextViewName();
        // Registered after the labels are first filled, so a later alias change repaints them. The
        // permission argument limits delivery to senders holding that permission. receiver is a
        // field initializer, so it already exists here.
        getActivity().registerReceiver(receiver,new IntentFilter(CHANNEL_NAME_CHANGE),"com.zalvelio.www.homsence.permission.BROADCAST",null);
    }


    @Override
    public void onDestroyView() {
        // Unregisters before the base class tears down the view, matching the registration in
        // initView. Without this, the receiver would still call setupTextViewName after the view
        // is gone.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupTextViewName();
        }
    };

    private void setupTextViewName() {
        // Each label reads the alias stored under its WSD_SET_TYPE_CHANNELn key, with that
        // channel's string resource passed as the fallback argument. The result is wrapped in
        // format_wsd_alert. onClick sends the same keys to the alert screen.
        String ch1Name = SPUtils.getChannelAlias(getActivity(),"WSD_SET_TYPE_CHANNEL1",getContext().getString(R.string.channel1_wsd_alert));
        String ch2Name = SPUtils.getChannelAlias(getActivity(),"WSD_SET_TYPE_CHANNEL2",getContext().getString(R.string.channel2_wsd_alert));
        String ch3Name = SPUtils.getChannelAlias(getActivity(),"WSD_SET_TYPE_CHANNEL3",getContext().getString(R.string.channel3_wsd_alert));
        tvChannel1Name.setText(getContext().getString(R.string.format_wsd_alert,ch1Name));
        tvChannel2Name.setText(getContext().getString(R.string.format_wsd_alert,ch2Name));
        tvChannel3Name.setText(getContext().getString(R.string.format_wsd_alert,ch3Name));
    }

    @OnClick({R.id.layout_ring_set,R.id.layout_indoor_set,R.id.layout_channel1_set,R.id.layout_channel2_set,R.id.layout_channel3_set,R.id.layout_register})
    public void onClick(View view){
        Bundle data = new Bundle();
        switch (view.getId()){
            case R.id.layout_ring_set:
                FragmentLoaderActivity.show(getActivity(), "TYPE_SETTING_RING");
                break;
            case R.id.layout_indoor_set:
                // All four alert rows open the same TYPE_SETTING_WSD_SELECT screen and differ only
                // in the KEY_WSD_SET_CHANNEL value put into data. The ring row passes no extras.
                data.putString("KEY_WSD_SET_CHANNEL","WSD_SET_TYPE_INDOOR");
                FragmentLoaderActivity.show(getActivity(), "TYPE_SETTING_WSD_SELECT",data);
                break;
            case R.id.layout_channel1_set:
                data.putString("KEY_WSD_SET_CHANNEL","WSD_SET_TYPE_CHANNEL1");
                FragmentLoaderActivity.show(getActivity(), "TYPE_SETTING_WSD_SELECT",data);
                break;
            case R.id.layout_channel2_set:
                data.putString("KEY_WSD_SET_CHANNEL","WSD_SET_TYPE_CHANNEL2");
                FragmentLoaderActivity.show(getActivity(), "TYPE_SETTING_WSD_SELECT",data);
                break;
            case R.id.layout_channel3_set:
                data.putString("KEY_WSD_SET_CHANNEL","WSD_SET_TYPE_CHANNEL3");
                FragmentLoaderActivity.show(getActivity(), "TYPE_SETTING_WSD_SELECT",data);
                break;
            case R.id.layout_register:
                // The confirmation dialog is built on the first tap and kept in dialog, so later
                // taps show the same instance.
                if(dialog == null){
                    dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.unbound)
                            .setMessage(R.string.unbound_text)
                            .setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming dismisses the dialog and then casts the host to
                                    // MainActivity to call logout, so this fragment must be hosted
                                    // by a MainActivity.
                                    dialog.dismiss();
                                    ((MainActivity)getActivity()).logout();
                                }
                            }).setNegativeButton(R.string.make_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                dialog.show();
                break;
            default:break;
        }
    }


    private AlertDialog dialog;

    @Override
    public void onToggle(boolean left) {
        Log.d("SettingFragment","left :"+left);
        // left maps to "C" and right to "F", the same values initView compares against. The
        // broadcast is sent only after the unit is stored.
        RunningPool.getInstance().setTempUnit(getActivity(), left ? "C" : "F");
        ActionManager.sendUnitChangeBroadcast(getContext());
    }
}
