/*
 * Asks the user to turn Bluetooth on by launching AsistActivity, which calls back onStartActivity
 * to send the system enable request with REQUEST_ENABLE_BT. The answer comes back through
 * onActivityResult, and if the adapter is still off, a failure toast is shown and this instance
 * stops prompting.
 */
package com.zalvelio.www.homsence.ui.ext;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.Toast;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.app.HomSenseApplication;
import com.zalvelio.www.homsence.ble.com.LogPrinter;
import com.zalvelio.www.homsence.ble.proxy.BLEManagerProxy;

/**
 * 打开蓝牙
 */
public class BluetoothOpener implements OnActivityResultCallback {
	public static final int REQUEST_ENABLE_BT = 999;
	private boolean isOpening = false;	// 是否正在打开
	private boolean isReject = false;	// 是否被拒绝过
	
	/**
	 * 打开蓝牙
	 */
	public void openBlueTooth() {
		// After isReject has been set, this instance never prompts again, and while a request is
		// pending, repeat calls do nothing.
		if(!isOpening && !isReject) {
			isOpening = true;
			AsistActivity.setOnActivityResultListener(this);
			Intent intent = new Intent(HomSenseApplication.getInstance(), AsistActivity.class);
			// NEW_TASK is required because the activity is started from the application context
			// rather than from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			HomSenseApplication.getInstance().startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_ENABLE_BT) {
			isOpening = false;
			
			// Success is judged from the adapter state, not from resultCode.
			if(!BLEManagerProxy.getInstance().isBluetoothAdapterEnable()) {
				isReject = true;
				Toast.makeText(HomSenseApplication.getInstance(), R.string.bluetooth_open_fail, Toast.LENGTH_SHORT).show();
			}
		} 
	}

	@Override
	public void onStartActivity(Activity activity) {
		LogPrinter.i("onStartActivity");
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		activity.startActivityForResult(enableBtIntent, BluetoothOpener.REQUEST_ENABLE_BT);
	}

	@Override
	public int requestCode() {
		return BluetoothOpener.REQUEST_ENABLE_BT;
	}
	
}
