/*
 * Starts and stops MainService, binds to CallbackService through its AIDL interface, and asks that
 * service to bind its request service once connected. The expected order is: create registers the
 * callback receiver, then startMainServiceAndBindCallbackService starts MainService and binds
 * later, and destory unbinds, stops CallbackService and unregisters the receiver. The shared
 * mCallbackService field records whether a binding is held.
 */
package com.zalvelio.www.homsence.ui.ext;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zalvelio.www.homsence.ble.MainService;
import com.zalvelio.www.homsence.ble.com.LogPrinter;
import com.zalvelio.www.homsence.ble.proxy.BLEManagerProxy;
import com.zalvelio.www.homsence.ble.proxy.CallbackService;
import com.zalvelio.www.homsence.ble.zaidl.ICallbackService;
import com.zalvelio.www.homsence.utils.SPUtils;

public class BLEServiceConnector {

	private Context context;
	
	/**
	 * Set in onServiceConnected and cleared on disconnect or unbind, so bindCallbackService only
	 * binds and unBindAndStopCallbackService only unbinds when this field says so.
	 */
	private ICallbackService mCallbackService;
	
	public BLEServiceConnector(Context context) {
		this.context = context;
	}
	

	/**
	 * 服务连接状态监听
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			LogPrinter.i("MainActivity ICallbackService onServiceConnected");
			
			// asInterface wraps the raw binder as the AIDL proxy, and the bind request is then
			// sent across to the remote service.
			mCallbackService = ICallbackService.Stub.asInterface(service);
			if(mCallbackService != null ) {
				
				try {
					mCallbackService.doBindRequestService();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			
			// Called after the connection whether or not the remote bind request succeeded,
			// because a RemoteException is only printed.
			if(callback != null) {
				callback.onBinded();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			LogPrinter.i("MainActivity ICallbackService onServiceDisconnected");
			// Clearing the field here lets a later bindCallbackService bind again.
			mCallbackService = null;
		}
	};
	
	/**
	 * bind CallbackService
	 */
	private void bindCallbackService() {
		if(mCallbackService == null) {
			Intent intent = new Intent(context, CallbackService.class);
			// BIND_AUTO_CREATE creates CallbackService if it is not running, and the proxy arrives
			// later through mConnection rather than on return.
			context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
		}
	}
	
	/**
	 * unbind and stop CallbackService
	 */
	private void unBindAndStopCallbackService() {
		if(mCallbackService != null) {
			try {
				LogPrinter.e("mCallbackService.doUnBindRequestService .....");
				// The remote service is told to release its request service before this side
				// unbinds.
				mCallbackService.doUnBindRequestService();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			context.unbindService(mConnection);
			mCallbackService = null;
		}
		
		// CallbackService is stopped even when no binding was held.
		Intent intent = new Intent(context, CallbackService.class);
		context.stopService(intent);
	}
	
	/**
	 * 启动主service
	 */
	public void startMainService() {
		Intent intent = new Intent(context, MainService.class);
		context.startService(intent);
	}
	
	/**
	 * 启动主service, 并进行绑定
	 */
	public void startMainServiceAndBindCallbackService() {
		
		// Runs off the calling thread because of the one second sleep, which puts a pause between
		// starting MainService and binding CallbackService.
		new Thread() {

			@Override
			public void run() {
				
				startMainService();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				bindCallbackService();
			}
			
		}.start();
		
	}
	
	/**
	 * 停止主Service
	 */
	public void stopMainService() {
		// Clears the stored bound device before MainService is stopped.
		SPUtils.setBindedDevice(context, "");

		Intent intent = new Intent(context, MainService.class);
		context.stopService(intent);
	}
	
	public void create() {
		BLEManagerProxy.getInstance().registerCallbackReceiver(context);
	}
	
	public void destory() {
		unBindAndStopCallbackService();
		BLEManagerProxy.getInstance().unregisterCallbackReceiver(context);
	}
	
	private OnServiceBindSuccess callback;
	
	public void setOnServiceBindSuccess(OnServiceBindSuccess callback)  {
		this.callback = callback;
	}
	
	public interface OnServiceBindSuccess {
		public void onBinded();
	}
	
}
