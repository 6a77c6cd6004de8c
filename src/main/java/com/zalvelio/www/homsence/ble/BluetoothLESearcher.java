/*
 * Scans for Bluetooth LE devices whose name starts with "HOME-SENSOR" and reports progress to
 * registered listeners on BLEManager's handler. startSearch registers a listener and, if no search
 * is running, resets the retry budget and runs reSearch, performSearch and initBluetoothAdapter.
 * That method either asks for Bluetooth to be turned on and tries again after 10 seconds, or
 * starts a 15-second scan. When the handler's timeout message arrives, stopScan ends the pass and,
 * if no sensor was found and retries remain, counts down and scans again. The flags mScanning and
 * isStartScan keep scans from being started or stopped twice.
 */
package com.zalvelio.www.homsence.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvelio.www.homsence.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.www.homsence.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.www.homsence.ble.com.LogPrinter;
import com.zalvelio.www.homsence.ble.service.CommandReceiver;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothLESearcher {
    private BluetoothAdapter mBluetoothAdapter;
    private List<BluetoothDevice> mDeviceList = new ArrayList<>();
    /**
     * Each scan pass lasts 15 * 1000 = 15000 ms before handler message 0 stops it.
     */
    private static final long SCAN_PERIOD_LE = 15 * 1000;
    private static final long SCAN_PERIOD = SCAN_PERIOD_LE;
    /**
     * Retry budget: starting at 5, a search that finds nothing runs passes at 5, 4, 3, 2, 1 and 0,
     * so 6 passes of 15 s, or 90 s in all, before SEARCHING_DONE.
     */
    private int searchNum = 5;

    private boolean mScanning = false;

    private CopyOnWriteArrayList<OnBluetoothDeviceSearchListener> searchListeners = new CopyOnWriteArrayList<>();
    /**
     * True only between startLeScan and stop, so startScan cannot start a second scan and stop
     * calls stopLeScan only when a scan is active.
     */
    private boolean isStartScan = false;

    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {

                    LogPrinter.i("search :"+device.getName()+",device :"+device.getAddress());
                    // Name filtering and duplicate checks are done in checkDevice, not here.
                    checkDevice(device, true);

                }
            };

    protected BluetoothLESearcher() {

    }

    /**
     * 开始搜索
     */
    synchronized protected void startSearch(OnBluetoothDeviceSearchListener listener) {
        // The same lock guards the listener loop in callbackSearch, so adding a listener waits for
        // any delivery in progress.
        synchronized (searchListeners) {
            if (!searchListeners.contains(listener))
                searchListeners.add(listener);
        }
        // If a search is already running, the new listener just joins it, and the retry counter is
        // not reset.
        if (!mScanning) {
            searchNum = 5;
            reSearch();
        }
    }

    synchronized protected void removeSearchLisenter(OnBluetoothDeviceSearchListener listener) {
        synchronized (searchListeners) {
            if (searchListeners.contains(listener))
                searchListeners.remove(listener);
        }
    }

    /**
     * 重新搜索
     */
    synchronized protected void reSearch() {
        if (mScanning)
            stop();
        performSearch();
    }

    /**
     * 搜索
     */
    private void performSearch() {
        LogPrinter.e("performSearch");
        mScanning = true;
        mDeviceList.clear();
        initBluetoothAdapter();
    }

    public void destory() {
        stopSearch();

        ezonDevice.clear();
    }


    /**
     * 停止搜索
     */
    protected void stopSearch() {
        // Drops the pending timeout so that an explicit stop does not later run stopScan and start
        // a retry pass.
        handler.removeMessages(0);
        stop();
    }

    /**
     * 是否正在搜索
     */
    protected boolean isScaning() {
        return mScanning;
    }

    /**
     * 蓝牙未开启时请求开启，10 秒后重试；已开启则开始扫描
     */
    private void initBluetoothAdapter() {

        if (!BLEManager.getInstance().isBluetoothAdapterEnable()) {
            CommandReceiver.sendBroadcastOpenBluetooth();
            // While Bluetooth stays off, this checks again every 10 s. mScanning remains true in
            // the meantime, so startSearch will not start a second chain.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initBluetoothAdapter();
                }
            }, 10 * 1000);
        } else
            scanLeDevice();
    }

    /**
     * 获取蓝牙适配器并开始扫描
     */
    private void scanLeDevice() {
        mBluetoothAdapter = BLEManager.getInstance().getAdapter();
        startScan();
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        if (!isStartScan) {
            isStartScan = true;

            // The results are cleared at the start of each pass, so stopScan's size check only
            // counts sensors found in the latest pass.
            ezonDevice.clear();

            // 0：开始搜索
            callbackSearch(OnBluetoothDeviceSearchListener.SEARCHING_READY, null);
            LogPrinter.e("ScanCallback Build.VERSION.SDK_INT :"+Build.VERSION.SDK_INT +", Build.VERSION_CODES.LOLLIPOP:"+Build.VERSION_CODES.LOLLIPOP);

            // The timeout message is queued before the scan starts. The handler treats any message
            // it receives as the end of a pass.
            handler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }

    }

    private void stopScan(boolean callback) {
        LogPrinter.e("stopScan");
        stop();

        // At least one sensor found ends the search at once, with no further retries.
        if (ezonDevice.size() > 0) {
            notifyScanEnd(callback);
            return;
        }

        if (searchNum <= 0) {
            notifyScanEnd(callback);
            return;
        }

        // 未搜索到符合的设备，继续 搜索
        searchNum--;
        reSearch();
    }

    private void notifyScanEnd(boolean callback) {
        // Calling stop a second time does nothing harmful, because stop only calls stopLeScan
        // while isStartScan is still true.
        stop();

        // 2：搜索结束，3：搜索取消
        if (callback)
            callbackSearch(OnBluetoothDeviceSearchListener.SEARCHING_DONE, null);
        else {
            callbackSearch(OnBluetoothDeviceSearchListener.SEARCHING_CANCEL, null);
        }
    }

    private void stop() {
        // 只有在蓝牙可用时 才 进行停止

        mScanning = false;
        // stopLeScan is skipped if no adapter was obtained, no scan is active, or Bluetooth has
        // been turned off.
        if (mBluetoothAdapter != null
                && isStartScan
                && BLEManager.getInstance().isBluetoothAdapterEnable()) {

            mBluetoothAdapter.stopLeScan(mLeScanCallback);

        }
        isStartScan = false;
    }

    /**
     * With no Looper argument, this Handler uses the looper of the thread that constructs the
     * searcher, and every message it gets ends the current pass as a normal timeout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            stopScan(true);
        }
    };

    private LinkedList<BluetoothDeviceSearchResult> ezonDevice = new LinkedList<>();

    private boolean isHomeSensor(BluetoothDevice device) {
        // checkDevice has already rejected empty names by this point, so getName is not empty
        // here.
        return device.getName().startsWith("HOME-SENSOR");
    }


    private void checkDevice(BluetoothDevice device, boolean isNew) {
        if (device == null) return;

        // 是否满足条件
        if (TextUtils.isEmpty(device.getName())) return;

        // 是否满足条件
        if (!isHomeSensor(device))
            return;

        // BluetoothDevice equality compares hardware addresses, so repeated advertisements from
        // one sensor within a pass are reported only once.
        if (!mDeviceList.contains(device)) {
            mDeviceList.add(device);
            BluetoothDeviceSearchResult result = new BluetoothDeviceSearchResult();
            result.setName(device.getName());
            result.setDevice(device);
            ezonDevice.add(result);

            // 1：搜索到新设备
            callbackSearch(OnBluetoothDeviceSearchListener.SEARCHING_PERFORM, result);
        }
    }

    private void callbackSearch(final int action, final BluetoothDeviceSearchResult device) {
        if(device!=null)
        LogPrinter.i("callbackSearch :"+device.getName()+",device :"+device.getDevice().getAddress());
        // Listeners are called on BLEManager's handler rather than on the scan-callback thread.
        BLEManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (searchListeners) {
                    for (OnBluetoothDeviceSearchListener listener : searchListeners) {
                        if (listener != null)
                            listener.onSearch(action, device);
                    }
                }
            }
        });
    }
}
