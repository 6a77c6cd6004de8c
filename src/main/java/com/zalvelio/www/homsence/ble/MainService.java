/*
 * Runs in the background to keep a bound Bluetooth temperature and humidity device connected, poll
 * its readings and turn them into notifications and stored history. A connection event for the
 * bound device starts InnerLoadData, which reads device info, corrects the device clock if needed,
 * then reads current values and finally syncs hourly history into the database. After each read a
 * handler reschedules the next load in 60 seconds, so the service polls until that loop is
 * cleared. Broadcasts from the UI and from notification buttons feed into the same load path. The
 * last reading is shared in tempHumiDetail between the alert checks and the ongoing notification.
 */
package com.zalvelio.www.homsence.ble;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.dbmodule.dao.HourTempHumiDao;
import com.zalvelio.www.homsence.ActionManager;
import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.bean.TempHumiDetail;
import com.zalvelio.www.homsence.bean.sub.TempHumiBean;
import com.zalvelio.www.homsence.ble.action.TimeStruct;
import com.zalvelio.www.homsence.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.www.homsence.ble.callback.OnBleRequestCallback;
import com.zalvelio.www.homsence.ble.callback.OnSyncProgressListener;
import com.zalvelio.www.homsence.ble.com.LogPrinter;
import com.zalvelio.www.homsence.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.www.homsence.ble.service.CommandReceiver;
import com.zalvelio.www.homsence.ble.util.BleUtils;
import com.zalvelio.www.homsence.ble.zaidl.IRequestService;
import com.zalvelio.www.homsence.config.ConstValue;
import com.zalvelio.www.homsence.ui.MainActivity;
import com.zalvelio.www.homsence.utils.DateUtils;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.zalvelio.www.homsence.utils.SPUtils;
import com.zalvelio.www.homsence.utils.TemperatureUtils;
import com.cyrorio.lib.base.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainService extends Service{
	/**
	 * Used here only as a label in the destroy log line.
	 */
	public static final String name = "com.ezonwatch.android4g2.service.MainService";
	
	/**
	 * Holds the latest successful reading; it stays null until the first read succeeds, and
	 * showButtonNotify shows "---" while it is null.
	 */
	private TempHumiDetail tempHumiDetail;
	/**
	 * Starts as true, so polling is never stopped by disconnectAndPending until a broadcast
	 * reports that the main activity has left the foreground.
	 */
	private boolean mainActivityForeground = true;
	/**
	 * Set at the end of onCreate, so getInstance returns null before the service has been created.
	 */
	private static MainService mInstance;
	
	public static MainService getInstance(){
		return mInstance;
	}
	
	private InnerLoadData innerLoadData;
	/**
	 * Drives one load cycle: device info, then time check and set, then reading, then history.
	 * isLoadding guards the single request chain, and isLoadingHistory guards the history sync
	 * separately so the two can overlap.
	 */
	private class InnerLoadData{
		/**
		 * Cleared by reset() on disconnect, which forces the next load to read device info and
		 * check the time again.
		 */
		private boolean hasSettime = false;
		private boolean isLoadding = false ;
		private boolean isLoadingHistory = false;
		private HourTempHumiDao hourTempHumiDao;
		
		public InnerLoadData(){
			hourTempHumiDao = new HourTempHumiDao(getApplicationContext());
		}
		
		/**
		 * Only the time flag is cleared; a pending 60-second reload is left in place.
		 */
		public void reset (){
			hasSettime = false;
		}
		
		/**
		 * Every request callback calls this first, so later steps can start without the isLoadding
		 * guard rejecting them. Removing message 0 before posting keeps at most one reload queued;
		 * with pending false, any queued reload is simply cancelled.
		 */
		private void callbackFinish(boolean pending){
			isLoadding = false;
			mLoadDataHandler.removeMessages(0);
			if(pending){
				mLoadDataHandler.sendEmptyMessageDelayed(0, 60*1000);
			}
		}
		
		private void callbackStart(){
			isLoadding = true;
		}
		
		/**
		 * Entry point for every load trigger: a connection, a broadcast or the 60-second handler
		 * message. Without a writable channel it reports failure at once and schedules nothing.
		 * Once the time has been checked and device info is cached, it goes straight to the
		 * reading step.
		 */
		public void loadData(){
			
			if(!BLEManager.getInstance().isChannelWriteEnable()){
				sendCallback("readDeviceTempHumi",OnBleRequestCallback.STATUS_FAIL,null);
				return;
			}
			Log.d("InnerLoadData", "loadData hasSettime :"+hasSettime);
			if(hasSettime && ConstValue.deviceInfoBytes!=null){
				performLoadWSdu();
				return;
			}
			firstLoadData();
		}
		
		/**
		 * A failed info read passes pending=true to callbackFinish, so another full attempt
		 * follows in 60 seconds, and the cached device info is cleared so later steps stop early.
		 */
		private void firstLoadData(){
			if(isLoadding){
				return;
			}
			callbackStart();
			Log.d("InnerLoadData", "读取设备信息");
			BluetoothLERequest.readDeviceInfo(new OnBleRequestCallback<byte[]>() {
				@Override
				public void onCallback(int status, byte[] result) {
					callbackFinish(status != OnBleRequestCallback.STATUS_SUCEESS);
					if(status == OnBleRequestCallback.STATUS_SUCEESS){
						ConstValue.deviceInfoBytes = result;
						checkNeedSettime(result);
					}else{
						ConstValue.deviceInfoBytes = null;
						Log.d("InnerLoadData", "fail status :"+status);
					}
				}
			});
		}
		
		//========读取时间
		private void checkNeedSettime(byte[] result) {
			// Compares the phone clock with the device clock, both formatted to the minute. Any
			// mismatch, even one minute, triggers setTime; otherwise the flow goes straight to
			// reading values. This method is called from inside the info callback after
			// callbackFinish, so the isLoadding guards in the next step pass.
			Calendar calendar = Calendar.getInstance();
			//返回数据
			int timezone = BleUtils.byte2Int(result[3]);
			int y = BleUtils.byte2Int(result[4]);
			int m = BleUtils.byte2Int(result[5]);
			int d = BleUtils.byte2Int(result[6]);
			int h = BleUtils.byte2Int(result[7]);
			int min = BleUtils.byte2Int(result[8]);
			String thisTime = DateUtils.timestampToDateString(calendar.getTime(),"yyyy/MM/dd HH:mm");
			// The device sends a two-digit year, so "20" is prefixed to match the four-digit year
			// of the phone string.
			String deviceTime = "20"+appendZero(y)+"/"+appendZero(m)+"/"+appendZero(d)+" "+appendZero(h)+":"+appendZero(min);
			Log.d("InnerLoadData", "读取时间返回 timezone:"+timezone+", thisTime :"+thisTime+",deviceTime"+deviceTime);
			if(!thisTime.equals(deviceTime)){
				Log.d("InnerLoadData", "需要设置时间");
				setTime();
			}else{
				hasSettime = true;
				Log.d("InnerLoadData", "不需要设置时间");
				performLoadWSdu();
			}
		}
		/**
		 * Pads to two digits so the strings line up with the "HH:mm" pattern: 7 becomes "07" and
		 * 12 stays "12".
		 */
		private String appendZero(int value) {
			return value<10?"0"+value:value + "";
		}
		//设置时间
		private void setTime() {
			byte[] deviceBytes = ConstValue.deviceInfoBytes;
			if(isLoadding){
				return;
			}
			if(deviceBytes == null){
				return;
			}
			
			callbackStart();
			byte[] params = new byte[]{deviceBytes[0],deviceBytes[1],deviceBytes[3]};
			BluetoothLERequest.setDeviceTime(params, new OnBleRequestCallback<byte[]>() {
				@Override
				public void onCallback(int status, byte[] result) {
					callbackFinish(false);
					if(status == OnBleRequestCallback.STATUS_SUCEESS){
						hasSettime = true;
						int timezone = BleUtils.byte2Int(result[3]);
						int y = BleUtils.byte2Int(result[4]);
						int m = BleUtils.byte2Int(result[5]);
						int d = BleUtils.byte2Int(result[6]);
						int h = BleUtils.byte2Int(result[7]);
						int min = BleUtils.byte2Int(result[8]);
						String deviceTime = "20"+appendZero(y)+"/"+appendZero(m)+"/"+appendZero(d)+" "+appendZero(h)+":"+appendZero(min);
						Log.d("InnerLoadData", "设置时间返回  timezone:"+timezone+",deviceTime"+deviceTime);
					}else{
						Log.d("InnerLoadData", "设置时间返回  失败");
					}
					
					//读取温湿度
					performLoadWSdu();
				}
			});
		}
		
		/**
		 * Reads the current values. callbackFinish(true) runs on every outcome and queues the next
		 * load in 60 seconds, which forms the polling loop. On success the reading is stored,
		 * checked for alerts, saved, shown in the ongoing notification and followed by a history
		 * sync. On failure polling may be stopped through disconnectAndPending.
		 */
		private void performLoadWSdu(){
			Log.d("InnerLoadData", "读取温湿度.....");
			byte[] deviceBytes = ConstValue.deviceInfoBytes;
			if(isLoadding){
				return;
			}
			if(deviceBytes == null){
				return;
			}
			callbackStart();
			byte[] params = new byte[]{deviceBytes[0],deviceBytes[1]};
			BluetoothLERequest.readDeviceTempHumi(params,new OnBleRequestCallback<TempHumiDetail>() {
				@Override
				public void onCallback(int status, TempHumiDetail result) {
					Log.d("InnerLoadData", "readDeviceTempHumi");
					//请求返回，继续循环
					callbackFinish(true);
					if(status == OnBleRequestCallback.STATUS_SUCEESS){
						MainService.this.tempHumiDetail = result;
						//温度报警&湿度报警
						String tempAlert = checkAlert();
						String siduAlert = checkSiduAlert();
						// When both kinds of alert are present they are joined with a comma into a
						// single UI broadcast.
						if(!TextUtils.isEmpty(tempAlert) && !TextUtils.isEmpty(siduAlert)){
							ActionManager.sendAlertUIBroadcast(getApplicationContext(), tempAlert+","+siduAlert+" "+getString(R.string.tips_alarm));
						}else if(!TextUtils.isEmpty(tempAlert)){
							ActionManager.sendAlertUIBroadcast(getApplicationContext(), tempAlert+" "+getString(R.string.tips_alarm));
						}else if(!TextUtils.isEmpty(siduAlert)){
							ActionManager.sendAlertUIBroadcast(getApplicationContext(), siduAlert+" "+getString(R.string.tips_alarm));
						}
						
						SPUtils.saveDetail(getApplicationContext(), tempHumiDetail);
						showNotify();
						
						//同步记录
						syncHistory();
					}else{
						disconnectAndPending();
					}
					
					// Broadcast on every outcome; on failure the parcel extra is null.
					sendCallback("readDeviceTempHumi",status,result);
				}
			});
		}
		
		/**
		 * Has no effect while a sync is running, while device info is missing, or while no device
		 * is known. The first sync after binding reads all history with progress broadcasts. Later
		 * syncs request only the span from the last stored hour up to the current hour.
		 */
		private void syncHistory() {
			byte[] deviceBytes = ConstValue.deviceInfoBytes;
			if(isLoadingHistory){
				return ;
			}
			
			if(deviceBytes == null){
				return;
			}
			final byte[] params = new byte[]{deviceBytes[0],deviceBytes[1]};
			BluetoothDeviceSearchResult deviceSearchResult = BLEManager.getInstance().getBluetoothDeviceSearchResult();
			if(deviceSearchResult == null || deviceSearchResult.getDevice() == null){
				return ;
			}
			// Set only after all early returns, and both request callbacks clear it before
			// anything else, so a later cycle can sync again.
			isLoadingHistory = true;
			if(!SPUtils.hasFirstBindSyncHistory(getApplicationContext())){
				Log.d("InnerLoadData", "同步所有历史数据");
				ActionManager.sendSyncStartBroadcast(MainService.this);
				BluetoothLERequest.readAllDeviceTempHumi(params, new OnBleRequestCallback<List<HourTempHumiBean>>() {
					@Override
					public void onCallback(int status, List<HourTempHumiBean> result) {
						isLoadingHistory = false;
						if(status == OnBleRequestCallback.STATUS_SUCEESS){
							saveData(result,deviceSearchResult);
						}
						disconnectAndPending();
					}
				},new OnSyncProgressListener() {
					@Override
					public void onSyncFail() {
						Log.d("InnerLoadData", "同步失败 onSyncFail");
						ActionManager.sendSyncFailBroadcast(MainService.this);
					}
					
					@Override
					public void onSyncStart() {
						Log.d("InnerLoadData", "同步开始 onSyncStart");
					}
					
					@Override
					public void onSync(int retry, int progress) {
						Log.d("InnerLoadData", "同步中："+progress);
						ActionManager.sendSyncingBroadcast(MainService.this,retry,progress);
					}
				});
			}else{
				Log.d("InnerLoadData", "同步部分历史数据");
				//取最后一条记录，取得时间，同步
				HourTempHumiBean lastHourTempHumiBean = hourTempHumiDao.getLastDay(deviceSearchResult.getDevice().getName());
				TimeStruct startTime = new TimeStruct();
				// Stored years are four digits and the request takes two: subtracting 2000 turns
				// 2030 into 30. This matches the "20" prefix used when reading the device time.
				startTime.year = Integer.parseInt(lastHourTempHumiBean.getYear())-2000;
				startTime.month = Integer.parseInt(lastHourTempHumiBean.getMonth());
				startTime.day = Integer.parseInt(lastHourTempHumiBean.getDay());
				startTime.hour = Integer.parseInt(lastHourTempHumiBean.getHour());
				
				Calendar calendar = Calendar.getInstance();
				TimeStruct endTime = new TimeStruct();
				endTime.year = calendar.get(Calendar.YEAR)-2000;
				// Calendar.MONTH is zero-based, so January is 0 here and is sent as 1.
				endTime.month = calendar.get(Calendar.MONTH)+1;
				endTime.day = calendar.get(Calendar.DAY_OF_MONTH);
				endTime.hour=calendar.get(Calendar.HOUR_OF_DAY);
				
				Log.d("InnerLoadData", "lastHourTempHumiBean :"+lastHourTempHumiBean);
				Log.d("InnerLoadData", "startTime :"+startTime+",endTime :"+endTime);
				BluetoothLERequest.readTimeDeviceTempHumi(params,startTime,endTime, new OnBleRequestCallback<List<HourTempHumiBean>>() {
					@Override
					public void onCallback(int status, List<HourTempHumiBean> result) {
						isLoadingHistory = false;
						if(status == OnBleRequestCallback.STATUS_SUCEESS){
							saveData(result,deviceSearchResult);
						}
						disconnectAndPending();
					}
				});
			}
		}
		
		/**
		 * Tags each record with the device name so history from different devices stays apart,
		 * then upserts the batch. The first-sync flag is set only here, on success, so a failed
		 * full sync runs in full again next time.
		 */
		private void saveData(List<HourTempHumiBean> result,BluetoothDeviceSearchResult deviceSearchResult) {
			String deviceName = deviceSearchResult.getDevice().getName();
			for(HourTempHumiBean bean:result){
				bean.setDeviceName(deviceName);
			}
			hourTempHumiDao.batchAddOrUpdate(result);
			SPUtils.setFirstBindSyncHistory(getApplicationContext(), true);
		}

		public void sendCallback(String key,int status,TempHumiDetail result){
			Intent intent = new Intent("com.zalvelio.www.homsence.COMMAND_CALLBACK");
	   	  	intent.putExtra("request_key", key);
	   	  	intent.putExtra("callback_status", status);
	   	  	intent.putExtra("type_Parcel", (Parcelable) result);
	   	  	intent.putExtra("callback_params_type", "type_Parcel");
	    	sendBroadcast(intent);
		}
		
		/**
		 * Checks the indoor reading and channel list entries 0 to 2, so the list needs at least
		 * three entries. Readings are in Fahrenheit and are converted before comparison, so the
		 * thresholds are treated as Celsius. Each alert posts a notification with id i+1, which
		 * notifyAlert shifts to 2 to 5. It returns the alerts joined by commas, or an empty string
		 * when none fire.
		 */
		public String checkAlert() {
			
			double indoorTemp = tempHumiDetail.getCurrTempHumi().getTempValue();
			int indoorMax = RunningPool.getInstance().getTemperature(getApplicationContext(), "WSD_SET_TYPE_INDOOR", true);
			int indoorMin = RunningPool.getInstance().getTemperature(getApplicationContext(), "WSD_SET_TYPE_INDOOR", false);
			boolean indoorAlertOpen = RunningPool.getInstance().isOpenChannelTypeTempClock(getApplicationContext(), "WSD_SET_TYPE_INDOOR");
			Log.d("InnerLoadData", "indoorTemp :"+indoorTemp+",c :"+TemperatureUtils.fahrenheitToCentigradeD(indoorTemp)+",indoorMax :"+indoorMax+",indoorMin :"+indoorMin+",indoorAlertOpen :"+indoorAlertOpen);
			
			double channel1Temp = tempHumiDetail.getChannelTempHumiList().get(0).getTempValue();
			int channel1Max = RunningPool.getInstance().getTemperature(getApplicationContext(), "WSD_SET_TYPE_CHANNEL1", true);
			int channel1Min = RunningPool.getInstance().getTemperature(getApplicationContext(), "WSD_SET_TYPE_CHANNEL1", false);
			boolean channel1AlertOpen = RunningPool.getInstance().isOpenChannelTypeTempClock(getApplicationContext(), "WSD_SET_TYPE_CHANNEL1");
		
			double channel2Temp = tempHumiDetail.getChannelTempHumiList().get(1).getTempValue();
			int channel2Max = RunningPool.getInstance().getTemperature(getApplicationContext(), "WSD_SET_TYPE_CHANNEL2", true);
			int channel2Min = RunningPool.getInstance().getTemperature(getApplicationContext(), "WSD_SET_TYPE_CHANNEL2", false);
			boolean channel2AlertOpen = RunningPool.getInstance().isOpenChannelTypeTempClock(getApplicationContext(), "WSD_SET_TYPE_CHANNEL2");
		
			double channel3Temp = tempHumiDetail.getChannelTempHumiList().get(2).getTempValue();
			int channel3Max = RunningPool.getInstance().getTemperature(getApplicationContext(), "WSD_SET_TYPE_CHANNEL3", true);
			int channel3Min = RunningPool.getInstance().getTemperature(getApplicationContext(), "WSD_SET_TYPE_CHANNEL3", false);
			boolean channel3AlertOpen = RunningPool.getInstance().isOpenChannelTypeTempClock(getApplicationContext(), "WSD_SET_TYPE_CHANNEL3");
			
			List<String> alertList = new ArrayList<>();
			// An alert needs both an out-of-range value and the alert switch for that channel. Low
			// is tested before High, so each channel adds at most one entry.
			if(checkTempValue(indoorTemp,indoorMin,indoorMax)){
				if(indoorAlertOpen){
					if(isMinTempAlert(indoorTemp,indoorMin)){
						alertList.add(getString(R.string.indoor)+" Low");
					}else if(isMaxTempAlert(indoorTemp,indoorMax)){
						alertList.add(getString(R.string.indoor)+" High");
					}
				}
			}
			
			if(checkTempValue(channel1Temp,channel1Min,channel1Max)){
				if(channel1AlertOpen){
					// Uses the user's alias for the channel, falling back to the default string
					// resource.
					String channel1AliasName = SPUtils.getChannelAlias(getApplicationContext(), "WSD_SET_TYPE_CHANNEL1", mInstance.getString(R.string.channel1_wsd_alert));
					if(isMinTempAlert(channel1Temp,channel1Min)){
						alertList.add(channel1AliasName+" Low");
					}else if(isMaxTempAlert(channel1Temp,channel1Max)){
						alertList.add(channel1AliasName+" High");
					}
				}
			}
			
			if(checkTempValue(channel2Temp,channel2Min,channel2Max)){
				if(channel2AlertOpen){
					String channel2AliasName = SPUtils.getChannelAlias(getApplicationContext(), "WSD_SET_TYPE_CHANNEL2", mInstance.getString(R.string.channel2_wsd_alert));
					if(isMinTempAlert(channel2Temp,channel2Min)){
						alertList.add(channel2AliasName+" Low");
					}else if(isMaxTempAlert(channel2Temp,channel2Max)){
						alertList.add(channel2AliasName+" High");
					}
				}
			}
			
			if(checkTempValue(channel3Temp,channel3Min,channel3Max)){
				if(channel3AlertOpen){
					String channel3AliasName = SPUtils.getChannelAlias(getApplicationContext(), "WSD_SET_TYPE_CHANNEL3", mInstance.getString(R.string.channel3_wsd_alert));
					if(isMinTempAlert(channel3Temp,channel3Min)){
						alertList.add(channel3AliasName+" Low");
					}else if(isMaxTempAlert(channel3Temp,channel3Max)){
						alertList.add(channel3AliasName+" High");
					}
				}
			}
			
			Log.d("InnerLoadData", "温度报警 alertList :"+alertList);
			for(int i=0;i<alertList.size();i++){
				notifyAlert(i+1,alertList.get(i)+" "+getString(R.string.temp_alart));
			}
			
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<alertList.size();i++){
				String s = alertList.get(i);
				sb.append(s+" "+getString(R.string.temp_set));
				if(i != alertList.size()-1){
					sb.append(",");
				}
			}
			return sb.toString();
		}
		
		
		/**
		 * Same scheme as checkAlert, but uses humidity values compared directly against the stored
		 * limits, with no unit conversion. Notification ids start at i+5, which notifyAlert turns
		 * into 6 to 9, after the temperature ids.
		 */
		public String checkSiduAlert() {
			
			int indoorSidu = tempHumiDetail.getCurrTempHumi().getHumidityValue();
			int indoorMax = RunningPool.getInstance().getShidu(getApplicationContext(), "WSD_SET_TYPE_INDOOR", true);
			int indoorMin = RunningPool.getInstance().getShidu(getApplicationContext(), "WSD_SET_TYPE_INDOOR", false);
			boolean indoorAlertOpen = RunningPool.getInstance().isOpenChannelTypeSiduClock(getApplicationContext(), "WSD_SET_TYPE_INDOOR");
			Log.d("InnerLoadData", "indoorSidu :"+indoorSidu+",indoorMax :"+indoorMax+",indoorMin :"+indoorMin+",indoorAlertOpen :"+indoorAlertOpen);

			int channel1Sidu =  tempHumiDetail.getChannelTempHumiList().get(0).getHumidityValue();
			int channel1Max =  RunningPool.getInstance().getShidu(getApplicationContext(), "WSD_SET_TYPE_CHANNEL1", true);
			int channel1Min =  RunningPool.getInstance().getShidu(getApplicationContext(), "WSD_SET_TYPE_CHANNEL1", false);
			boolean channel1AlertOpen = RunningPool.getInstance().isOpenChannelTypeSiduClock(getApplicationContext(), "WSD_SET_TYPE_CHANNEL1");

			int channel2Sidu =  tempHumiDetail.getChannelTempHumiList().get(1).getHumidityValue();
			int channel2Max = RunningPool.getInstance().getShidu(getApplicationContext(), "WSD_SET_TYPE_CHANNEL2", true);
			int channel2Min = RunningPool.getInstance().getShidu(getApplicationContext(), "WSD_SET_TYPE_CHANNEL2", false);
			boolean channel2AlertOpen = RunningPool.getInstance().isOpenChannelTypeSiduClock(getApplicationContext(), "WSD_SET_TYPE_CHANNEL2");

			int channel3Sidu =  tempHumiDetail.getChannelTempHumiList().get(2).getHumidityValue();
			int channel3Max = RunningPool.getInstance().getShidu(getApplicationContext(), "WSD_SET_TYPE_CHANNEL3", true);
			int channel3Min = RunningPool.getInstance().getShidu(getApplicationContext(), "WSD_SET_TYPE_CHANNEL3", false);
			boolean channel3AlertOpen = RunningPool.getInstance().isOpenChannelTypeSiduClock(getApplicationContext(), "WSD_SET_TYPE_CHANNEL3");
			
			List<String> alertList = new ArrayList<>();
			if(checkSiduValue(indoorSidu,indoorMin,indoorMax)){
				if(indoorAlertOpen){
					if(isMinSiduAlert(indoorSidu,indoorMin)){
						alertList.add(getString(R.string.indoor)+" Low");
					}else if(isMaxSiduAlert(indoorSidu,indoorMax)){
						alertList.add(getString(R.string.indoor)+" High");
					}
				}
			}
			
			if(checkSiduValue(channel1Sidu,channel1Min,channel1Max)){
				if(channel1AlertOpen){
					String channel1AliasName = SPUtils.getChannelAlias(getApplicationContext(), "WSD_SET_TYPE_CHANNEL1", mInstance.getString(R.string.channel1_wsd_alert));
					if(isMinSiduAlert(channel1Sidu,channel1Min)){
						alertList.add(channel1AliasName+" Low");
					}else if(isMaxSiduAlert(channel1Sidu,channel1Max)){
						alertList.add(channel1AliasName+" High");
					}
				}
			}
			
			if(checkSiduValue(channel2Sidu,channel2Min,channel2Max)){
				if(channel2AlertOpen){
					String channel2AliasName = SPUtils.getChannelAlias(getApplicationContext(), "WSD_SET_TYPE_CHANNEL2", mInstance.getString(R.string.channel2_wsd_alert));
					if(isMinSiduAlert(channel2Sidu,channel2Min)){
						alertList.add(channel2AliasName+" Low");
					}else if(isMaxSiduAlert(channel2Sidu,channel2Max)){
						alertList.add(channel2AliasName+" High");
					}
				}
			}
			
			if(checkSiduValue(channel3Sidu,channel3Min,channel3Max)){
				if(channel3AlertOpen){
					String channel3AliasName = SPUtils.getChannelAlias(getApplicationContext(), "WSD_SET_TYPE_CHANNEL3", mInstance.getString(R.string.channel3_wsd_alert));
					if(isMinSiduAlert(channel3Sidu,channel3Min)){
						alertList.add(channel3AliasName+" Low");
					}else if(isMaxSiduAlert(channel3Sidu,channel3Max)){
						alertList.add(channel3AliasName+" High");
					}
				}
			}
			
			Log.d("InnerLoadData", "湿度报警 alertList :"+alertList);
			for(int i=0;i<alertList.size();i++){
				notifyAlert(i+5,alertList.get(i)+" "+getString(R.string.sidu_alart));
			}
			
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<alertList.size();i++){
				String s = alertList.get(i);
				sb.append(s+" "+getString(R.string.tv_humi));
				if(i != alertList.size()-1){
					sb.append(",");
				}
						
			}
			
			return sb.toString();
		}
		
		
		/**
		 * A value of -1 or lower counts as no reading. Example: 50°F converts to 10°C, so with min
		 * 15 and max 30 this returns true and isMinTempAlert reports Low.
		 */
		private boolean checkTempValue(double temp,int min,int max){
			if(temp<=-1){
				return false;
			}
			double cel = TemperatureUtils.fahrenheitToCentigradeD(temp);
			return cel < min || cel > max;
		}
		
		private boolean isMinTempAlert(double temp,int min){
			double cel = TemperatureUtils.fahrenheitToCentigradeD(temp);
			return temp >-1 && cel < min;
		}
		private boolean isMaxTempAlert(double temp,int max){
			double cel = TemperatureUtils.fahrenheitToCentigradeD(temp);
			return temp >-1 && cel > max;
		}
		
		private boolean checkSiduValue(int sidu,int min,int max){
			// Because && binds tighter than ||, this evaluates as (sidu > -1 && sidu < min) ||
			// sidu > max. isMaxSiduAlert checks sidu > -1 again.
			return sidu>-1 && sidu<min || sidu > max;
		}
		private boolean isMinSiduAlert(int sidu,int min){
			return sidu>-1 && sidu<min;
		}
		private boolean isMaxSiduAlert(int sidu,int max){
			return sidu>-1 && sidu>max;
		}
		
		/**
		 * Message 0 means "run loadData". The handler is tied to the looper of the thread that
		 * creates InnerLoadData.
		 */
		private Handler mLoadDataHandler = new Handler(){
			public void handleMessage(Message msg) {
				Log.d("InnerLoadData", "loadData");
				loadData();
			};
		};
	}
	
	/**
	 * Message 0 triggers BLEManager.autoConnect. It is created in onCreate, before the receiver
	 * can post to it.
	 */
	private Handler mReConnectHandler;
	/**
	 * Creates InnerLoadData on first use, so its handler and DAO exist only after the first load
	 * trigger.
	 */
	private void loadData(){
		if(innerLoadData == null){
			innerLoadData = new InnerLoadData();
		}
		innerLoadData.loadData();
	}
	
	/**
	 * Uses id 1 for the ongoing notification, which stays clear of the alert ids 2 to 9.
	 */
	private void showNotify(){
		startForeground(1, showButtonNotify());
	}
	
	/**
	 * Starts auto-connect and registers the listener that starts loading once the bound device
	 * connects.
	 */
	private void loadLoginEntity(){
		
		BLEManager.getInstance().autoConnect();
		BLEManager.getInstance().registerGlobalListener(connListener);
	}
	
	private OnDeviceConnectListener connListener = new OnDeviceConnectListener() {
		
		@Override
		public void onConnect(int state, BluetoothDeviceSearchResult device) {
			// Only the device whose name matches the bound name in preferences counts. If there is
			// no bound name, or no device is given, every event is handled as a disconnect.
			boolean isFind = false;
			String boundDeviceName = SPUtils.getBindedDevice(getApplicationContext());
			if(!TextUtils.isEmpty(boundDeviceName) && device!=null){
				isFind = device.compare(boundDeviceName);
			}
			LogPrinter.e("Receiver :"+state+",thisWatch :"+boundDeviceName+" , isFind :"+isFind);
			
			if(isFind && state == OnDeviceConnectListener.DEVICE_CONNECTED){
				CommandReceiver.sendBlutoothConnectState(true,device);
				showNotify();
				loadData();
			}else{
				CommandReceiver.sendBlutoothConnectState(false,null);
				// Clearing hasSettime makes the next connection check the device clock again.
				if(innerLoadData!=null){
					innerLoadData.reset();
				}
			}
		}
	};
	
	/**
	 * Does nothing while the main activity is in the foreground. Otherwise, when no request is in
	 * flight, it removes the queued reload and reconnect messages, which ends the 60-second
	 * polling loop until something calls loadData again.
	 */
	private void disconnectAndPending(){
		if(mainActivityForeground){
			return ;
		}
		if(innerLoadData!=null && !innerLoadData.isLoadding){
			innerLoadData.mLoadDataHandler.removeMessages(0);
			mReConnectHandler.removeMessages(0);
		}
	}
	
	private void initReConnectHandler(){
		mReConnectHandler = new Handler(){
			public void handleMessage(Message msg) {
				Log.d("MainService", "autoConnect");
				BLEManager.getInstance().autoConnect();
			}
		};
	}
	
	@Override
	public void onCreate() {
		initReConnectHandler();
		
		IntentFilter intentFilter = new IntentFilter("com.zalvelio.sportwatch.ble.COMMAND");
		intentFilter.addAction("com.zalvelio.sportwatch.ble.ACTION_NOTIFY");
		intentFilter.addAction("ACTION_UNIT_CHANGE");
		intentFilter.addAction("ACTION_START_LOAD_DATA");
		intentFilter.addAction("ACTION_CONFIG_CHANGE");
		intentFilter.addAction("com.zalvelio.sportwatch.ble.ACTION_MAIN_ACTIVITY_FOREGROUND");
		// Only senders that hold this permission can deliver these actions.
		registerReceiver(receiver, intentFilter, "com.zalvelio.www.homsence.permission.BROADCAST", null);
		
		loadLoginEntity();

		// Assigned last, so getInstance stays null while the receiver is being registered and the
		// connection is starting.
		mInstance = this;
	}
	
	/**
	 * Opens the main screen. FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent for
	 * the alert notifications and the ongoing one.
	 */
	public PendingIntent getPendingIntent(){
		//点击跳到主界面
		Intent intent= new Intent(this,MainActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
		return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private void notifyAlert(int id,String text){
		Notification notification = new NotificationCompat.Builder(this)
			.setContentTitle(getResources().getString(R.string.app_name))
			.setContentText(text)
			.setSmallIcon(R.mipmap.icon_notify)
			.setWhen(System.currentTimeMillis())
			.build();
		notification.contentIntent = getPendingIntent();
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Adds 1 to the caller's id, so temperature alerts land on 2 to 5 and humidity alerts on 6
		// to 9.
		manager.notify(id+1, notification);
	}
	
	private boolean isCTempUnit(){
		// Any stored unit other than "C" shows Fahrenheit.
		return "C".equals(RunningPool.getInstance().getTempUnitFromSP(this));
	}
	
    /**
     * Builds the ongoing notification with the indoor temperature and humidity and two buttons.
     * The temperature is converted from Fahrenheit only when the chosen unit is Celsius.
     */
    public  Notification showButtonNotify(){
    		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.layout_homsence_notify);
            
            String tempStr = "---";
            String humiStr = "---";
            if(tempHumiDetail!=null){
            	TempHumiBean indoorTemp = tempHumiDetail.getCurrTempHumi();
	            tempStr = NumberUtils.formatKeepOneNumber(isCTempUnit()?TemperatureUtils.fahrenheitToCentigradeD(indoorTemp.getTempValue()):indoorTemp.getTempValue());
	            humiStr = tempHumiDetail.getCurrTempHumi().getHumidityValue()+"";
            }
            mRemoteViews.setTextViewText(R.id.tv_notify_temp, tempStr);
            mRemoteViews.setTextViewText(R.id.tv_notify_temp_unit, isCTempUnit()?"°C":"°F");
            mRemoteViews.setTextViewText(R.id.tv_notify_humi, humiStr);
            
            //点击的事件处理
            Intent buttonIntent = new Intent("com.zalvelio.sportwatch.ble.ACTION_NOTIFY");
            buttonIntent.putExtra("NOTIFY_KEY", "STOP_SERVICE");
            // The two PendingIntents share one Intent and differ only in their extra. Extras are
            // not part of PendingIntent matching, so it is the distinct request codes 1 and 2 that
            // keep them separate buttons.
            PendingIntent stopServiceIntent = PendingIntent.getBroadcast(this, 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.iv_close, stopServiceIntent);
            
            buttonIntent.putExtra("NOTIFY_KEY", "SYNC_TEMP");
            PendingIntent syncIntent = PendingIntent.getBroadcast(this, 2, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.iv_sync, syncIntent);

            mBuilder.setContent(mRemoteViews)
            .setContentIntent(getPendingIntent())
            .setWhen(System.currentTimeMillis())
            .setTicker("")
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setOngoing(true)
            .setSmallIcon(R.mipmap.icon_notify);
            
            Notification notify = mBuilder.build();
            notify.flags = Notification.FLAG_ONGOING_EVENT;
         	return notify;
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mReConnectHandler!=null){
			mReConnectHandler.removeMessages(0);
		}
		if(innerLoadData!=null){
			innerLoadData.mLoadDataHandler.removeMessages(0);
		}
		BLEManager.getInstance().removeGlobalListener(connListener);
		BLEManager.getInstance().destory();
		LogPrinter.i(name + " onDestroy");
		if(receiver!=null){
			this.unregisterReceiver(receiver);
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            Log.d("NotifyReceiver", "action :"+action);
			if("com.zalvelio.sportwatch.ble.COMMAND".equals(action)){
	            // Passes the command extras to RequestService unchanged.
	            Intent serviceIntent = new Intent(context, RequestService.class);
	            serviceIntent.putExtras(intent);
	            context.startService(serviceIntent);
			}else if("com.zalvelio.sportwatch.ble.ACTION_NOTIFY".equals(action)){
				String key = intent.getStringExtra("NOTIFY_KEY");
				
				if("SYNC_TEMP".equals(key)){
					Log.d("NotifyReceiver", "NOTIFY_KEY_SYNC_TEMP");
					// When the channel is not writable, a sync tap triggers a reconnect instead of
					// a load; the connection listener then starts the load.
					if(!BLEManager.getInstance().isChannelWriteEnable()){
						mReConnectHandler.sendEmptyMessage(0);
					}else{
						loadData();
					}
				}else if("STOP_SERVICE".equals(key)){
					Log.d("NotifyReceiver", "NOTIFY_KEY_STOP_SERVICE");
					stopForeground(true);
					stopSelf();
				}
			}else if("ACTION_UNIT_CHANGE".equals(action)){
				Log.d("NotifyReceiver", "ACTION_UNIT_CHANGE");
				showNotify();
			}else if("ACTION_CONFIG_CHANGE".equals(action)){
				Log.d("NotifyReceiver", "ACTION_CONFIG_CHANGE");
			}else if("ACTION_START_LOAD_DATA".equals(action)){
				Log.d("NotifyReceiver", "ACTION_START_LOAD_DATA");
				 loadData();
			}else if("com.zalvelio.sportwatch.ble.ACTION_MAIN_ACTIVITY_FOREGROUND".equals(action)){
				// Defaults to true when the extra is absent. Coming back to the foreground
				// reconnects when needed; going to the background may stop polling.
				mainActivityForeground = intent.getBooleanExtra("MAIN_ACTIVITY_FOREGROUND_KEY", true);
				Log.d("MainService", "mainActivityForeground :"+mainActivityForeground);
				if(mainActivityForeground){
					if(!BLEManager.getInstance().isChannelWriteEnable()){
						//重连
						mReConnectHandler.sendEmptyMessage(0);
					}
				}else{
					disconnectAndPending();
				}
			}
		}
		
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CommandReceiver.sendBlutoothConnectState(BLEManager.getInstance().isChannelWriteEnable(),BLEManager.getInstance().getBluetoothDeviceSearchResult());
		return Service.START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBindStub;
	}

	/**
	 * Binder interface for clients: disconnect goes to BLEManager, and startSearch goes to
	 * FirstSearcher's auto-connect.
	 */
	private IRequestService.Stub mBindStub = new IRequestService.Stub() {
		@Override
		public void disconnect() throws RemoteException {
			BLEManager.getInstance().disconnect();
		}
		
		@Override
		public void startSync() throws RemoteException {
		}
		
		@Override
		public void startSearch() throws RemoteException {
			Log.e("MainService", "startSearch.....");
			FirstSearcher.getInstance().autoConnect();
		}
	};
}
