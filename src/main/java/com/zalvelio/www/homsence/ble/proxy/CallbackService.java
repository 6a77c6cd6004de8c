/*
 * Android Service that returns an ICallbackService binder. A client uses it to make this service
 * bind or unbind MainService, whose IRequestService handle arrives in mConnection. startSync,
 * disconnect and startSearch are reached through the static instance kept between onCreate and
 * onDestroy, and they forward to that handle only while it is set. Before the connection arrives,
 * or after it is lost, these calls do nothing.
 */
package com.zalvelio.www.homsence.ble.proxy;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zalvelio.www.homsence.ble.MainService;
import com.zalvelio.www.homsence.ble.com.LogPrinter;
import com.zalvelio.www.homsence.ble.zaidl.ICallbackService;
import com.zalvelio.www.homsence.ble.zaidl.IRequestService;

public class CallbackService extends Service {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null while the service is not running.
	 */
	private static CallbackService mInstance;
	private IRequestService mRequestService;
	/**
	 * True from bindService until unbinding, whether or not the connection has arrived.
	 */
	private boolean isBound = false;
	
	private ServiceConnection mConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogPrinter.i("CallbackService IRequestService onServiceDisconnected");
			// The binding itself is kept and isBound stays true, so the system may reconnect later
			// and doUnBindRequestService still unbinds.
			mRequestService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogPrinter.i("CallbackService IRequestService onServiceConnected");
			mRequestService = IRequestService.Stub.asInterface(service);
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases a binding that is still held, so the connection does not outlive the service.
		if(isBound) {
			unbindService(mConnection);
		}
		mInstance = null;
	}

	public static CallbackService getInstance() {
		return mInstance;
	}

	private ICallbackService.Stub mBindStub = new ICallbackService.Stub() {

		@Override
		public void doBindRequestService() throws RemoteException {
			// Skips binding while connected. A second call made before onServiceConnected runs
			// calls bindService again.
			if(mRequestService == null) {
				Intent intent = new Intent  (getApplicationContext(), MainService.class);   
				bindService(intent, mConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
				isBound = true;
			}
		}

		@Override
		public void doUnBindRequestService() throws RemoteException {
			// Also a binding whose connection has not come yet or was lost is unbound.
			if(isBound) {
				LogPrinter.e("mRequestService.doUnBindCallService .....");
				unbindService(mConnection);
				isBound = false;
				// Cleared here because onServiceDisconnected is not called for an unbind made by
				// this side.
				mRequestService = null;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBindStub;
	}

	public void startSync() {
		// Skipped when not connected. A RemoteException from a remote side that has died is only
		// printed.
		if (mRequestService != null) {
			try {
				mRequestService.startSync();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void disconnect() {
		if (mRequestService != null) {
			try {
				mRequestService.disconnect();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void startSearch() {
		if (mRequestService != null) {
			try {
				mRequestService.startSearch();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
