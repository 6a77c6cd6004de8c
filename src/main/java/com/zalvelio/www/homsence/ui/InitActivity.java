/*
 * Launch screen that starts the app's Bluetooth service and decides where to go next. With a
 * device already saved, it starts MainService and goes straight to login. Otherwise it shows a
 * searching message and binds the callback service. It asks for a search a second after that
 * binding succeeds, then waits for the proxy to report that a found device was saved before
 * opening login.
 */
package com.zalvelio.www.homsence.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.ble.proxy.BLEManagerProxy;
import com.zalvelio.www.homsence.ble.proxy.CallbackService;
import com.zalvelio.www.homsence.config.FragmentTypeKey;
import com.zalvelio.www.homsence.ui.ext.BLEServiceConnector;
import com.zalvelio.www.homsence.utils.SPUtils;
import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;
import com.cyrorio.lib.base.ui.base.NTBarBaseActivity;

/**
 * 启动页: starts MainService; with no device bound it pairs with the first HOME-SENSOR found,
 * then opens the login page.
 */
public class InitActivity extends NTBarBaseActivity {

    private BLEServiceConnector mBLEServiceConnector;

    @Override
    protected int activityResId() {
        return R.layout.activity_init;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBLEServiceConnector = new BLEServiceConnector(this);
        mBLEServiceConnector.create();
        // A non-empty saved device name means pairing is done, so no search is started.
        if (!TextUtils.isEmpty(SPUtils.getBindedDevice(this))) {
            mBLEServiceConnector.startMainService();
            showLogin();
            return;
        }
        showLoading(getString(R.string.searching_sensor));
        // The proxy calls back once a found device has been saved; login is shown only then.
        BLEManagerProxy.getInstance().setOnDeviceFindSaveCallback(new BLEManagerProxy.OnDeviceFindSaveCallback() {
            @Override
            public void onDeviceSave() {
                showLogin();
            }
        });
        mBLEServiceConnector.setOnServiceBindSuccess(new BLEServiceConnector.OnServiceBindSuccess() {
            @Override
            public void onBinded() {
                // CallbackService reaches MainService through a binding of its own, made just now,
                // so the search is asked for once that binding has had time to connect.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CallbackService.getInstance() != null) {
                            CallbackService.getInstance().startSearch();
                        }
                    }
                }, 1000);
            }
        });
        mBLEServiceConnector.startMainServiceAndBindCallbackService();
    }

    /**
     * Clears the loading message even if it is still showing, opens the login page and finishes,
     * so back does not return here.
     */
    private void showLogin() {
        hideLoadingForce();
        FragmentLoaderActivity.show(this, FragmentTypeKey.TYPE_LOGIN);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is cleared so that a device saved after this screen is gone no longer
        // reaches showLogin on a finished activity.
        BLEManagerProxy.getInstance().setOnDeviceFindSaveCallback(null);
        mBLEServiceConnector.destory();
    }

    /** 启动当前Activity */
    public static void show(Context context) {
        Intent intent = new Intent(context, InitActivity.class);
        context.startActivity(intent);
    }
}
