/*
 * Base for Bluetooth request actions: it builds the outgoing request body, collects reply packets,
 * and turns them into at most one success or failure callback. Packets arrive through
 * setResultData on the caller's thread and are queued; executedAction submits run to the
 * BLEManager pool, where each packet goes to onParserResultData. The exchange ends through
 * doneLoop, reached when a single-result action drains its queue or when callbackToSecondTimeout
 * fires for a multi-result one, and doneLoop asks the subclass for notifyResult. Callbacks are
 * posted to BLEManager's handler and then release the parser to write its next message.
 */
package com.zalvelio.www.homsence.ble.action;

import com.zalvelio.www.homsence.ble.BLEManager;
import com.zalvelio.www.homsence.ble.BluetoothDataParser;
import com.zalvelio.www.homsence.ble.callback.OnBleRequestCallback;
import com.zalvelio.www.homsence.ble.callback.OnSyncProgressListener;
import com.zalvelio.www.homsence.ble.com.LogPrinter;
import com.zalvelio.www.homsence.ble.util.BleUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public abstract class  BaseAction<T> implements IDataAction<T>{
	
	protected BluetoothDataParser mParser;
	/**
	 * Monitor that run waits on and notifyThread wakes.
	 */
	private Object syncLock = new Object();
	
	private boolean isLoop = false;
	/**
	 * Set once a result or failure is reported; later packets are dropped and later reports
	 * ignored.
	 */
	private boolean isCallbackResult = false;
	private boolean isExecutedAction = false;
	
	protected OnBleRequestCallback<T> callback;
	private Timer timer;
	
	/**
	 * A Vector, so the adding thread and run can share it; packets are taken from index 0, in
	 * arrival order.
	 */
	private Vector<byte[]> datas = new Vector<byte[]>();
	
	private int action;
	protected void setAction(int action){
		this.action = action;
	}
	public int action() {
		return action;
	}
	@Override
	public byte[] onBodyData() {
		byte[] bodyByte = BleUtils.getByte();
		try {
			onPrepareBodyData(bodyByte);
			callbackSyncStart();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bodyByte;
	}
	
	public abstract	void onPrepareBodyData(byte[] originData);

	@Override
	public void run() {
		isLoop = isMultileResult();
		
		while (true) {
			if (datas.size() > 0) {
				LogPrinter.i("onParserResultData :" + datas.size());
				try {
					onParserResultData(datas.remove(0));
				} catch (Exception e) {
					e.printStackTrace();
					LogPrinter.e("onParserResultData exception :" + e.getLocalizedMessage());
				}
				continue;
			} else {
				if (isLoop) {
					synchronized(syncLock) {
						try {
							LogPrinter.i("wait");
							// Checked again under the lock, so a packet or an end that came after the
							// check above is not missed. Woken by notifyThread, either for a new
							// packet or for the timeout or failure path.
							if (datas.size() == 0 && isLoop) {
								syncLock.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} 
					}
				} else {
					LogPrinter.e("do end doneLoop");
					doneLoop();
				}
			}
			
			if (!isLoop) {
				LogPrinter.i("run end");
				break;
			}
		}
	}
	
	@Override
	public synchronized void executedAction() {
		if (!isExecutedAction) {
			isExecutedAction = true;
			LogPrinter.i("executedAction");
			BLEManager.getInstance().getActionThreadPool().submit(this);
		}	
	}
	
	
	
	public abstract void onParserResultData(byte[] originData);

	@Override
	public void setResultData(byte[] packet) {
		
		if (this.isComplete()) {
			LogPrinter.i("baseAction isComplete datas :" + this.datas.size());
		} else {
			this.datas.add(packet);
			notifyThread();
		}
	}
	
	private void notifyThread() {
		LogPrinter.i("notifyThread isLoop :" + isLoop);
		synchronized(syncLock) {
			syncLock.notifyAll();
		}
	}
	
	@Override
	public boolean isMultileResult() {
		
		return false;
	}
	protected boolean isGoon() {
		return true;
	}
	
	private void cancelTime(){
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * notifyResult is expected to end in a callback; if none has come 5000 ms later, the timer
	 * releases the parser to its next message without one.
	 */
	private void doneLoop() {
		isLoop = false;
		LogPrinter.i("doneLoop");
		if (!isCallbackResult) {
			notifyResult();
			cancelTime();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!isCallbackResult) {
						performUncallback();
					}	
				}
			}, 1000 * 5);	
		}
	}
	
	@Override
	public void callbackToSecondTimeout() {
		
		LogPrinter.i("callbackToSecondTimeout");
		if (this.isLoop) {
			LogPrinter.e("timeout doneLoop");
			doneLoop();
			notifyThread();
		}
		
	}
	protected abstract void notifyResult();
	

	@Override
	public void readyWrite() {
		
	}
	@Override
	public void setOnBleRequestCallback(OnBleRequestCallback<T> callback) {
		this.callback = callback;
	}
	@Override
	public void setBluetoothDataParser(BluetoothDataParser mParser) {
		this.mParser = mParser;
	}
	
	protected void callbackResultSuccess(final T result) {
		
		if (!isCallbackResult) {
			cancelTime();
			isCallbackResult = true;
			mParser.cancelRetryWriteTimer();
			BLEManager.getHandler().post(new Runnable() {		
				@Override
				public void run() {
					// Progress is forced to 100 before the callback, and the next message is
					// written only after the callback returns.
					callbackSyncProgress(0, 100);
					if (callback != null) {
						callback.onCallback(OnBleRequestCallback.STATUS_SUCEESS, result);
					}
					mParser.notifyWriteNextMsg();
				}
			});			
		}		
	}
	@Override
	public boolean isComplete() {
	
		return isCallbackResult;
	}
	@Override
	public void callbackResultFail() {
		
		if (!isCallbackResult) {
			cancelTime();
			isCallbackResult = true;
			mParser.cancelRetryWriteTimer();
			BLEManager.getHandler().post(new Runnable() {		
				@Override
				public void run() {
					callbackSyncFail();
					if (callback != null) {
						callback.onCallback(OnBleRequestCallback.STATUS_FAIL, null);
					}
					mParser.notifyWriteNextMsg();
				}
			});
			// Ends run, as doneLoop and its notify do for a result.
			isLoop = false;
			notifyThread();
			
		}
		
	}
	
	/**
	 * Frees the parser without any callback; used when the subclass reported nothing in time.
	 */
	private void performUncallback() {
		mParser.cancelRetryWriteTimer();
		mParser.notifyWriteNextMsg();
	}
	
	
	
	protected void writeChildAction(byte[] childData) {
		mParser.writeChildData(childData);
	}
	
	private OnSyncProgressListener onSyncProgressListener;
	public void setOnSyncProgressListener(OnSyncProgressListener onSyncProgressListener) {
		this.onSyncProgressListener = onSyncProgressListener;
	}
	protected void callbackSyncStart() {
		BLEManager.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if(onSyncProgressListener != null){
					onSyncProgressListener.onSyncStart();
				}
			}
		});
	}
	/**
	 * Unlike callbackSyncStart, this runs on the calling thread; the success path calls it from
	 * the handler.
	 */
	protected void callbackSyncProgress(int retryCount, int progress) {
		if(onSyncProgressListener != null){
			onSyncProgressListener.onSync(retryCount, progress);
		}
	}
	protected void callbackSyncFail() {
		if(onSyncProgressListener != null){
			onSyncProgressListener.onSyncFail();
		}
	}
}
