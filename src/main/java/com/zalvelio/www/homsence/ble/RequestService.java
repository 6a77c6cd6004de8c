package com.zalvelio.www.homsence.ble;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalvelio.www.homsence.ble.callback.OnBleRequestCallback;
import com.zalvelio.www.homsence.ble.com.LogPrinter;

public class RequestService extends Service{
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(null != intent){
			String key = intent.getStringExtra("request_key");
			// An empty or absent key is ignored. START_STICKY lets the system restart the service
			// after it is killed, possibly with a null intent, which the outer check skips.
			if(TextUtils.isEmpty(key)){
				return START_STICKY;
			}
			LogPrinter.i("RequestService onStartCommand "+" key :"+key);
			if ("setDeviceTime".equals(key)) {
				byte[] sendByte = intent.getByteArrayExtra("type_byteArray");
				BluetoothLERequest.setDeviceTime(sendByte, new BleCallbackHolder<>(key));
			}

			else if ("readDeviceInfo".equals(key)) {
				BluetoothLERequest.readDeviceInfo(new BleCallbackHolder<>(key));
			}

			else if ("readDeviceTempHumi".equals(key)) {
				byte[] sendByte = intent.getByteArrayExtra("type_byteArray");
				BluetoothLERequest.readDeviceTempHumi(sendByte, new BleCallbackHolder<>(key));
			}

			else if ("readDeviceTempHumi_SYNC".equals(key)) {
				// This makes the same call as readDeviceTempHumi, and only the key differs, so
				// receivers of the callback can tell the two requests apart.
				byte[] sendByte = intent.getByteArrayExtra("type_byteArray");
				BluetoothLERequest.readDeviceTempHumi(sendByte, new BleCallbackHolder<>(key));
			}
		}
	    return START_STICKY;
	}

	public <T> void sendCallback(String key,int status,T...results){
		Intent callbackIntent = new Intent("com.zalvelio.www.homsence.COMMAND_CALLBACK");
		callbackIntent.putExtra("request_key", key);
		callbackIntent.putExtra("callback_status", status);

		// Each recognized type goes under its own extra, but "callback_params_type" is overwritten
		// each time. With several results it names only the last matched one, and a null or
		// unmatched result adds nothing.
		for(T result : results){
			if(result instanceof String){
				String data = (String) result;
				callbackIntent.putExtra("type_String", data);
				callbackIntent.putExtra("callback_params_type", "type_String");
			}
			else if(result instanceof Boolean){
				Boolean data = (Boolean) result;
				callbackIntent.putExtra("type_boolean", data);
				callbackIntent.putExtra("callback_params_type", "type_boolean");
			}
			else if(result instanceof Integer){
				Integer data = (Integer) result;
				callbackIntent.putExtra("type_int", data);
				callbackIntent.putExtra("callback_params_type", "type_int");
			}
			else if(result instanceof Parcelable){
				Parcelable data = (Parcelable) result;
				callbackIntent.putExtra("type_Parcel", data);
				callbackIntent.putExtra("callback_params_type", "type_Parcel");
			}
			else if(result instanceof byte[]){
				byte[] data = (byte[]) result;
				callbackIntent.putExtra("type_byteArray", data);
				callbackIntent.putExtra("callback_params_type", "type_byteArray");
			}
		}

		sendBroadcast(callbackIntent);
	}
	
	private class BleCallbackHolder<T> implements OnBleRequestCallback<T>{
		
		private String key;
		
		public BleCallbackHolder(String key){
			this.key = key;
		}
		
		@Override
		public void onCallback(int status, T result) {
			// Passes the single result as a one-element varargs array, tagged with the key this
			// holder was built with.
			sendCallback(key, status, result);
		}
		
	}
}
