/*
 * Sends Bluetooth requests as broadcasts and routes the replies back to callers by action name.
 * sendAction wraps the parameters and callback in a BaseBleAction, stores it in actionMap under
 * its action and posts it. processCallback, called from BLEManagerProxy's receiver, looks up the
 * action and lets it decode the reply. One-shot actions are removed after their reply, while
 * actions in regAction stay until unregDeviceTempHumi. actionMap holds one handler per name, so a
 * second request with the same name sent before the reply replaces the first request's callback.
 */
package com.zalvelio.www.homsence.ble.proxy;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalvelio.www.homsence.ActionManager;
import com.zalvelio.www.homsence.bean.TempHumiDetail;
import com.zalvelio.www.homsence.ble.callback.OnBleRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>发送蓝牙请求的代理类，只有加入到这个类的action，才是收到回调的时候才会执行onCallback方法，否则什么也不执行</p>
 * 
 */

public class BluetoothLERequestProxy {

	/**
	 * The pending handler for each action name, at most one per name.
	 */
	private static Map<String, BaseBleAction> actionMap = new HashMap<String, BaseBleAction>();
	/**
	 * Names of actions whose handlers stay in actionMap after a reply.
	 */
	private static List<String> regAction = new ArrayList<String>();

	/**
	 * 
	 * <p>处理disatch过来的回调</p>
	 *
	 * @param i
	 */
	protected static void processCallback(Intent i) {
		// A reply whose key has no entry, including a missing key, is ignored.
		String action = i.getStringExtra("request_key");
		if (actionMap.containsKey(action)) {
			BaseBleAction ba = actionMap.get(action);
			ba.onCallback(i);
			// A handler that the callback stored anew, by sending the same action again, stays.
			if(!regAction.contains(action) && actionMap.get(action) == ba) {
				actionMap.remove(action);
			}
		}
	}

	private static void sendByteArrayAction(String action, OnBleRequestCallback<byte[]> callback, byte[]... params) {
		sendAction(action, callback, params);
	}

	private static <T> void buildParams(Intent i, T... params) {
		// Extras are named by type and position. The first String goes to type_String, the second
		// to type_String1, and any later Strings are dropped. Ints go to type_int, type_int1 and
		// type_int2. For Boolean, Parcelable and byte[], only the last one is kept, and null
		// params are skipped. Example: params ("a", 5, "b") give type_String=a, type_int=5 and
		// type_String1=b.
		int intCount = 0;
		int stringCount = 0;
		for(T p : params) {
			if(p instanceof String) {
				String s = (String) p;
				if(stringCount == 0) {
					i.putExtra("type_String", s);
				} else if(stringCount == 1) {
					i.putExtra("type_String1", s);
				}
				stringCount ++;
			} else if(p instanceof Boolean) {
				Boolean b = (Boolean) p;
				i.putExtra("type_boolean", b);
			} else if(p instanceof Integer) {
				Integer in = (Integer) p;
				if(intCount == 0) {
					i.putExtra("type_int", in);
				} else if(intCount == 1) {
					i.putExtra("type_int1", in);
				} else if(intCount == 2){
					i.putExtra("type_int2", in);
				}
				intCount ++;
			} else if(p instanceof Parcelable) {
				Parcelable parcel = (Parcelable) p;
				i.putExtra("type_Parcel", parcel);
			} else if(p instanceof byte[]) {
				byte[] bs = (byte[]) p;
				i.putExtra("type_byteArray", bs);
			}
		}
		
	}
	
	@SuppressWarnings("unchecked")
	private static <T, K> void sendAction(String action, OnBleRequestCallback<K> callback, T... params) {
		BaseBleAction ba = new BaseBleAction(action) {
			
			@Override
			void onPrepareParams(Intent i) {
				buildParams(i, params);
			}
			
			@Override
			void onCallback(Intent i) {
				// A missing status reads as STATUS_FAIL. A missing or
				// unknown type gives a null obj. The casts are unchecked, so a type that does not
				// match K fails only where the caller uses obj.
				int callbackStatus = i.getIntExtra("callback_status", OnBleRequestCallback.STATUS_FAIL);
				// The reply names the extra that holds the result, and that name is also the key
				// used to read it.
				String type = i.getStringExtra("callback_params_type");
				if(TextUtils.isEmpty(type)) {
					callback.onCallback(callbackStatus, null);
				} else {
					switch (type) {
					case "type_String":
						String s = i.getStringExtra(type);
						callback.onCallback(callbackStatus, (K) s);
						break;
					case "type_boolean":
						Boolean b = i.getBooleanExtra(type, false);
						callback.onCallback(callbackStatus, (K) b);
						break;
					case "type_int":
						// A missing int reads as -1.
						Integer in = i.getIntExtra(type, -1);
						callback.onCallback(callbackStatus, (K) in);
						break;
					case "type_Parcel":
						Parcelable parcel = i.getParcelableExtra(type);
						callback.onCallback(callbackStatus, (K) parcel);
						break;
					case "type_byteArray":
						byte[] bs = i.getByteArrayExtra(type);
						callback.onCallback(callbackStatus, (K) bs);
						break;
					default:
						callback.onCallback(callbackStatus, null);
						break;
					}
				}
			}
		};
		// Stored before posting, so a reply that arrives right away finds its handler.
		actionMap.put(ba.getAction(), ba);
		ba.post();
	}

	/**
	 * 
	 * <p>读取设备信息</p>
	 *
	 * @param callback -- 回调
	 */
	public static void readDeviceInfo(OnBleRequestCallback<byte[]> callback) {
		// With no params, the COMMAND intent carries only request_key, and the callback expects a
		// byte array.
		sendByteArrayAction("readDeviceInfo", callback);
	}
	
	/**
	 * 
	 * <p>设置设备的当前时间</p>
	 *
	 * @param bs -- 设备时间对应的字节数组
	 * @param callback -- 回调
	 */
	public static void setDeviceTime(byte[] bs, OnBleRequestCallback<byte[]> callback) {
		// bs is sent as type_byteArray; a null bs is skipped and not sent.
		sendByteArrayAction("setDeviceTime", callback, bs);
	}

	/**
	 * <p>注册设备当前的温度</p>
	 * @param context 上下文对象
	 * @param callback --回调
	 */
	public static void regDeviceTempHumi(Context context,OnBleRequestCallback<TempHumiDetail> callback){
		// The handler is registered before the load broadcast goes out, so replies to that load
		// find it.
		regAction("readDeviceTempHumi",callback);
		syncTemp(context);
	}

	public static void unregDeviceTempHumi(){
		if(regAction.contains("readDeviceTempHumi")) {
			regAction.remove("readDeviceTempHumi");
			// Without this removal, the next reply would call the callback once more and only then
			// drop it.
			actionMap.remove("readDeviceTempHumi");
		}
	}

	public static void syncTemp(Context context) {
		ActionManager.sendStartLoaddataBroadcast(context);
	}

	private static <K> void regAction(String action,OnBleRequestCallback<K> callback){
		// A second registration under the same name is ignored and the first callback stays, so
		// call unreg first to replace it.
		if(!regAction.contains(action)) {
			regAction.add(action);
			BaseBleAction ba = new BaseBleAction(action) {

				@Override
				void onPrepareParams(Intent i) {
				}

				@SuppressWarnings("unchecked")
				@Override
				void onCallback(Intent i) {
					// Decodes the reply the same way as sendAction's handler does.
					int callbackStatus = i.getIntExtra("callback_status", OnBleRequestCallback.STATUS_FAIL);
					String type = i.getStringExtra("callback_params_type");
					if (TextUtils.isEmpty(type)) {
						callback.onCallback(callbackStatus, null);
					} else {
						switch (type) {
							case "type_String":
								String s = i.getStringExtra(type);
								callback.onCallback(callbackStatus, (K) s);
								break;
							case "type_boolean":
								Boolean b = i.getBooleanExtra(type, false);
								callback.onCallback(callbackStatus, (K) b);
								break;
							case "type_int":
								Integer in = i.getIntExtra(type, -1);
								callback.onCallback(callbackStatus, (K) in);
								break;
							case "type_Parcel":
								Parcelable parcel = i.getParcelableExtra(type);
								callback.onCallback(callbackStatus, (K) parcel);
								break;
							case "type_byteArray":
								byte[] bs = i.getByteArrayExtra(type);
								callback.onCallback(callbackStatus, (K) bs);
								break;
							default:
								callback.onCallback(callbackStatus, null);
								break;
						}
					}
				}
			};
			// Nothing is posted here; regDeviceTempHumi starts the data flow with syncTemp.
			actionMap.put(ba.getAction(), ba);
		}
	}

}
