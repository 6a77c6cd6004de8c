/*
 * Hosts the main screen: a sliding pane with a menu fragment on the left, and one of three page
 * fragments (home, location, setting) in the content area. showHome, showLocation and showSetting
 * switch the page, restyle the top bar and close the pane. initView must run first. It recovers
 * tagged fragments, builds mLoadingHandler, starts and binds the BLE service connector, registers
 * this activity as a global BLE listener and registers a broadcast receiver; onDestroy undoes the
 * last three. Sync broadcasts become handler messages 0 to 3 that drive the loading dialog, and
 * BLE connect callbacks change the home fragment's tip text.
 */
package com.zalvelio.www.homsence.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.zalvelio.www.homsence.ActionManager;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.www.homsence.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.www.homsence.ble.proxy.BLEManagerProxy;
import com.zalvelio.www.homsence.ui.ext.BLEServiceConnector;
import com.zalvelio.www.homsence.ui.fragment.HomeFragment;
import com.zalvelio.www.homsence.ui.fragment.LocationFragment;
import com.zalvelio.www.homsence.ui.fragment.MenuFragment;
import com.zalvelio.www.homsence.ui.fragment.SettingFragment;
import com.zalvelio.www.homsence.utils.SPUtils;
import com.cyrorio.lib.base.ui.base.NTBarBaseActivity;
import com.cyrorio.lib.base.widget.TitleTopBar;

public class MainActivity extends NTBarBaseActivity implements HomeFragment.OnLoadFinishListener,
        OnDeviceConnectListener {

    /**
     * Values written into pageIndex by the matching show method.
     */
    public static final int PAGE_INDEX_HOME = 0;
    public static final int PAGE_INDEX_LOCATION = 1;
    public static final int PAGE_INDEX_SETTING = 2;
    /**
     * 构造新实例
     */
    public MainActivity() {
    }
    @Override
    protected int activityResId() {
        return R.layout.activity_main;
    }
    /**
     * These view fields are filled by MainActivity$$ViewBinder.bind and cleared by its unbind.
     */
    @Bind(R.id.titlebar)
    TitleTopBar topBar;
    @Bind(R.id.slide_parent)
    SlidingPaneLayout slide_parent;
    @Bind(R.id.contentPanel)
    LinearLayout contentPanel;

    /**
     * Tags under which the fragments are kept in the fragment manager, so initView can find
     * instances the manager already holds instead of creating duplicates.
     */
    final private String TAG_HOMEFRAGMENT = "homeFragment";
    final private String TAG_LOCATIONFRAGMENT = "locationFragment";
    final private String TAG_SETTINGFRAGMENT = "settingFragment";
    final private String TAG_MENUFRAGMENT = "menuFragment";
    private HomeFragment homeFragment;
    private LocationFragment locationFragment;
    private SettingFragment settingFragment;
    private MenuFragment menuFragment;
    /**
     * Built in initView and fed only by the broadcast receiver below, so every dialog update runs
     * in this handler.
     */
    private Handler mLoadingHandler;
    @Override
    protected void initView(Bundle savedInstanceState) {
        // The fragment manager is asked only when the field is still null; findFragmentByTag
        // returns null if no fragment has the tag, and the show methods then create a new
        // instance.
        if (homeFragment == null){
            homeFragment = (HomeFragment)getSupportFragmentManager().findFragmentByTag(TAG_HOMEFRAGMENT);
            addFragment(homeFragment);
        }
        if (locationFragment == null){
            locationFragment = (LocationFragment)getSupportFragmentManager().findFragmentByTag(TAG_LOCATIONFRAGMENT);
            addFragment(locationFragment);
        }
        if (settingFragment == null){
            settingFragment = (SettingFragment)getSupportFragmentManager().findFragmentByTag(TAG_SETTINGFRAGMENT);
            addFragment(settingFragment);
        }
        // The menu fragment is not passed to addFragment; showMenu either adds it to the left pane
        // or shows the recovered one.
        if (menuFragment == null){
            menuFragment = (MenuFragment)getSupportFragmentManager().findFragmentByTag(TAG_MENUFRAGMENT);
        }
        // Message codes: 0 means sync started, 1 means progress (arg1 retry count, arg2 percent),
        // 2 means failure and 3 hides the dialog.
        mLoadingHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case 0:
                        showLoading(getResources().getString(R.string.sync_format,"0%"));
                        break;
                    case 1:
                        int retry = msg.arg1;
                        int progress = msg.arg2;
                        // Progress is capped at 99 in the text. For retry 2 and progress 100, the
                        // dialog briefly shows the retry text with "99%", then message 3 closes it
                        // and a success toast appears.
                        if (retry>0){
                            showLoading(getResources().getString(R.string.sync_format_retry,"" + retry,Math.min(progress,99)+"%"));
                        } else {
                            showLoading(getResources().getString(R.string.sync_format,Math.min(progress,99)+"%"));
                        }
                        if (progress==100){
                            sendEmptyMessage(3);
                            Toast.makeText(MainActivity.this,R.string.sync_success,Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        // Failure closes the dialog through message 3, the same path used on
                        // success, before the failure toast.
                        sendEmptyMessage(3);
                        Toast.makeText(MainActivity.this,R.string.sync_fail,Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        hideLoadingForce();
                        break;
                }
            }
        };
        // The menu is shown before showHome, and showHome closes the pane, so the screen opens on
        // the home page with the menu hidden.
        setStatusBarColor(R.color.tran);
        showMenu();
        topBar.setLayoutRootBackgroundColor(Color.TRANSPARENT);
        // Routes the top bar's icon taps to onLeftClick and onRightClick.
        topBar.setOnTopBarClickCallback(this);
        slide_parent.setCoveredFadeColor(Color.TRANSPARENT);
        slide_parent.setSliderFadeColor(Color.TRANSPARENT);
        showHome();
        // 设备连接状态监听
        mBLEServiceConnector = new BLEServiceConnector(this);
        mBLEServiceConnector.startMainServiceAndBindCallbackService();
        mBLEServiceConnector.create();
        // Registering as the global listener is what routes connection changes to onConnect.
        BLEManagerProxy.getInstance().registerGlobalListener(this);

        IntentFilter filter = new IntentFilter("com.zalvelio.sportwatch.ble.ACTION_NOTIFY");
        filter.addAction("com.zalvelio.sportwatch.ble.ACTION_ALERT_UI");
        filter.addAction("com.zalvelio.sportwatch.ble.ACTION_SYNC");
        // Only broadcasters that hold this permission can reach the receiver; with a null handler
        // argument, onReceive runs on the main thread.
        registerReceiver(receiver,filter,"com.zalvelio.www.homsence.permission.BROADCAST",null);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Sends a foreground broadcast with true here and false in onStop.
        ActionManager.sendMainActivityForegroundBroadcast(this,true);
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("MainActivity","onStop");
        ActionManager.sendMainActivityForegroundBroadcast(this,false);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("MainActivity","onDestroy");
        // Releases the resources that initView set up: the service connector, the global listener
        // and the receiver.
        mBLEServiceConnector.destory();
        BLEManagerProxy.getInstance().removeGlobalListener(this);
        if (receiver!=null) {
            unregisterReceiver(receiver);
        }
    }
    /**
     * Clears the first-bind sync flag, stops the main BLE service, opens InitActivity and
     * finishes; onDestroy then tears down the connector.
     */
    public void logout(){
        SPUtils.setFirstBindSyncHistory(this,false);
        mBLEServiceConnector.stopMainService();
        InitActivity.show(this);
        finish();
    }
    /** 显示菜单 */
    private void showMenu() {
        // A null menuFragment means initView found none under its tag. The new one is added with
        // that tag so that a recreated activity can find it.
        if (menuFragment == null) {
            menuFragment = new MenuFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.layout_left_content,menuFragment,TAG_MENUFRAGMENT).commit();
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.show(menuFragment).commit();
        }
    }


    /**
     * The PAGE_INDEX value of the page shown last.
     */
    private int pageIndex = 0;
    /**
     显示首页
     */
    public void showHome() {
        // The load-finish listener is set only when the fragment is created here; an instance
        // recovered by tag in initView does not pass through this line.
        if (homeFragment==null){
            homeFragment = new HomeFragment();
            homeFragment.setOnLoadFinishListener(this);
        }
        pageIndex = PAGE_INDEX_HOME;
        setupBackground();
        showThisFragment(R.id.main_fragment_contain,homeFragment,TAG_HOMEFRAGMENT);
        // The home page uses an empty bold title over an image, a menu icon on the left and a sync
        // icon on the right; the other pages pass 0 to clear the title background and the right
        // icon.
        topBar.setTitle("");
        topBar.setTitleBackground(R.mipmap.main_title_bg);
        topBar.setTitlBold(true);
        topBar.setLeftImage(R.mipmap.ic_menu);
        topBar.setRightImage(R.mipmap.ic_sync);
        // Closing the pane means that picking a page from the menu brings the content back into
        // view.
        slide_parent.closePane();
    }
    private void setupBackground(){
        contentPanel.setBackgroundResource(R.mipmap.bg_main_default);
    }
    /**
     * 显示位置页
     */
    public void showLocation() {
        if (locationFragment==null){
            locationFragment = new LocationFragment();
        }
        pageIndex = PAGE_INDEX_LOCATION;
        setupBackground();
        showThisFragment(R.id.main_fragment_contain,locationFragment,TAG_LOCATIONFRAGMENT);
        topBar.setTitle(R.string.location);
        topBar.setTitleBackground(0);
        topBar.setTitlBold(false);
        topBar.setLeftImage(R.mipmap.ic_menu);
        topBar.setRightImage(0);
        slide_parent.closePane();
    }
    /**
     * 显示设置页
     */
    public void showSetting() {
        if (settingFragment==null){
            settingFragment = new SettingFragment();
        }
        pageIndex = PAGE_INDEX_SETTING;
        setupBackground();
        showThisFragment(R.id.main_fragment_contain,settingFragment,TAG_SETTINGFRAGMENT);
        topBar.setTitle(R.string.setting);
        topBar.setTitleBackground(0);
        topBar.setTitlBold(false);
        topBar.setLeftImage(R.mipmap.ic_menu);
        topBar.setRightImage(0);
        slide_parent.closePane();
    }

    @Override
    public void onLeftClick() {
        // The left (menu) icon slides the menu pane open.
        slide_parent.openPane();
    }
    @Override
    public void onRightClick() {
        // The right (sync) icon reloads the home data, but only once homeFragment exists.
        if (homeFragment!=null){
            homeFragment.loadData();
        }
    }
    /** 启动当前Activity */
    public static void show(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }
    /**
     * Time of the last back press that showed the exit toast, in milliseconds since the epoch.
     */
    private long lastClick = 0;
    /**
     *按下2次返回键,退出程序,按下其他键正常操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back first closes an open menu pane; otherwise two presses within 2000 ms finish the
        // activity. A press at 10000 shows the toast; another at 11500 (gap 1500) finishes; one at
        // 12500 (gap 2500) shows the toast again and resets lastClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slide_parent.isOpen()) {
                slide_parent.closePane();
            }else {
                long time = System.currentTimeMillis();
                if (time - lastClick < 2000) {
                    finish();
                } else {
                    lastClick = time;
                    Toast.makeText(MainActivity.this,R.string.once_again_back,Toast.LENGTH_SHORT).show();
                }
            }
            // Back is always consumed here, so the base class never handles it.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // fragment's callback
    @Override
    public void onLoadingFinish() {
        // Stops the rotation that onLoadingStart put on the sync icon.
        topBar.getRightImageView().clearAnimation();
    }
    @Override
    public void onLoadingStart() {
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotato);
        // The repeat count is infinite, so the icon keeps spinning until onLoadingFinish clears
        // it.
        rotateAnim.setRepeatCount(Animation.INFINITE);
        topBar.getRightImageView().startAnimation(rotateAnim);
    }


    private BLEServiceConnector mBLEServiceConnector;

    /**
     * Handles the three actions registered in initView: a stop notice, an alert to display and
     * sync status.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zalvelio.sportwatch.ble.ACTION_NOTIFY".equals(action)){
                String key = intent.getStringExtra("NOTIFY_KEY");
                // A STOP_SERVICE notice closes this activity; other keys are ignored.
                if ("STOP_SERVICE".equals(key)){
                    MainActivity.this.finish();
                }
            } else if ("com.zalvelio.sportwatch.ble.ACTION_ALERT_UI".equals(action)){
                String text = intent.getStringExtra("com.zalvelio.sportwatch.ble.ALERT_UI_KEY");
                // The alert text is shown full screen in TaskCompletedActivity.
                TaskCompletedActivity.show(MainActivity.this,text);
            } else if ("com.zalvelio.sportwatch.ble.ACTION_SYNC".equals(action)){
                String type = intent.getStringExtra("KEY_ACTION_SYNC_TYPE");
                // Start maps to message 0 and "ing" to message 1, with retry and progress
                // defaulting to 0 when missing. Any other sync type, including null, is treated as
                // failure (message 2).
                if("VALUE_ACTION_SYNC_START".equals(type)){
                    mLoadingHandler.sendEmptyMessage(0);
                } else if ("VALUE_ACTION_SYNC_ING".equals(type)){
                    int retry = intent.getIntExtra("KEY_ACTION_SYNC_ING_RETRY",0);
                    int progress = intent.getIntExtra("KEY_ACTION_SYNC_ING_PROGRESS",0);
                    mLoadingHandler.obtainMessage(1,retry,progress).sendToTarget();
                } else {
                    mLoadingHandler.sendEmptyMessage(2);
                }
            }
        }
    };
    @Override
    public void onConnect(int status, BluetoothDeviceSearchResult result) {
        if (homeFragment!=null){
            // Any status other than DEVICE_CONNECTED shows the offline tip; before homeFragment
            // exists, the update is dropped.
            if (status== DEVICE_CONNECTED){
                homeFragment.setTips(getString(R.string.online_tips));
            } else {
                homeFragment.setTips(getString(R.string.offline_tips));
            }
        }
    }
}
