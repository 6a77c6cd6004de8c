/*
 * Fetches the hourly reading history between two times from a BLE device. onPrepareBodyData sends
 * a 20-byte frame carrying the device bytes, the start and end year, month, day and hour, and an
 * additive checksum, while onParserResultData keeps every notified chunk in arrival order. On
 * timeout the override checks that the first chunk is a framed header echoing the device bytes and
 * the last a framed record, resending when not. notifyResult turns each framed record after the
 * header into an HourTempHumiBean.
 */
package com.zalvelio.www.homsence.ble.action.impl;

import android.util.Log;

import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.homsence.ble.action.BaseAction;
import com.zalvelio.www.homsence.ble.action.TimeStruct;
import com.zalvelio.www.homsence.ble.util.BleUtils;
import com.zalvelio.www.homsence.ble.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class ReadTimeDeviceTempHumiAction extends BaseAction<List<HourTempHumiBean>> {
	private List<byte[]> resultByteList = new ArrayList<byte[]>();
	/**
	 * Total bytes received; only logged in notifyResult.
	 */
	private int resultBytesOffset = 0;
	private byte[] srcBytes = new byte[] { (byte) 0xe5, (byte) 0xa5,(byte) 0xfe, (byte) 0xfe, 0x00, 0x0b, (byte) 0xec,//7
			 0x00,  0x00, 0x00 , 0x00, 0x00 , 0x00,
			 0x00, 0x00, 0x00 , 0x00, 0x00 , 0x5A,0x5E};//20
	private byte[] deviceBytes;
	private TimeStruct startTime;
	private TimeStruct endTime;
	private int retry = 0;
	private ReadTimeDeviceTempHumiAction(byte[] deviceBytes, TimeStruct startTime, TimeStruct endTime) {
		super();
		this.deviceBytes = deviceBytes;
		this.startTime = startTime;
		this.endTime = endTime;
	}
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		System.arraycopy(srcBytes, 0, data, 0, srcBytes.length);
		System.arraycopy(deviceBytes, 0, data, 7, deviceBytes.length);
		
		// Start time fills 9–12 and end time 13–16, one byte per field; index 17 then receives the
		// sum of bytes 0–16 via BleUtils.int2Byte.
		data[9] = BleUtils.int2Byte(startTime.year);
		data[10] = BleUtils.int2Byte(startTime.month);
		data[11] = BleUtils.int2Byte(startTime.day);
		data[12] = BleUtils.int2Byte(startTime.hour);
		
		data[13] = BleUtils.int2Byte(endTime.year);
		data[14] = BleUtils.int2Byte(endTime.month);
		data[15] = BleUtils.int2Byte(endTime.day);
		data[16] = BleUtils.int2Byte(endTime.hour);
		// sum
		data[17] = BleUtils.int2Byte(data[0] + data[1] + data[2] + data[3] + data[4] + data[5] + data[6] + data[7] + data[8] +  
				data[9] + data[10] + data[11] + data[12]  + data[13] + data[14] + data[15] + data[16]);
	}

	@Override
	public void onParserResultData(byte[] data) {
		// No completion check runs here, so the exchange only ends through
		// callbackToSecondTimeout.
		resultByteList.add(data);
		resultBytesOffset += data.length;
	}
	
	@Override
	public boolean isValidResultCode(byte[] data) {
		return true;
	}
	
	private boolean checkResult(){
		
		boolean check = false;
		// The first chunk must be a header (0xD5 0xA5 at 0–1, device bytes echoed at 7–8) and the
		// last a record framed by 0xCD at index 0 and 0xDB at 19.
		if(resultByteList.size() != 0){
			byte[] resultBytes = resultByteList.get(0);
			byte[] lastResultBytes = resultByteList.get(resultByteList.size()-1);
			check = resultBytes[0] == (byte)0xD5 && resultBytes[1] == (byte)0xa5 && resultBytes[7] == deviceBytes[0] && resultBytes[8] == deviceBytes[1]&& lastResultBytes[0] == (byte)0xCD&& lastResultBytes[19] == (byte)0xDB;
			return check;
		}else{
			return  false;
		}
	}
	
	@Override
	public void callbackToSecondTimeout() {
		if(checkResult()){
			super.callbackToSecondTimeout();
		}else {
			// Retry starts at 0, so three resends happen (retry 0, 1, 2) before the fourth failed
			// check reports failure.
			if(retry > 2){
				callbackResultFail();
			}else {
				// Old chunks are dropped so the next check only sees the reply to the resend.
				resultByteList.clear();
				resultBytesOffset = 0;
				byte[] data = new byte[20];
				onPrepareBodyData(data);
				writeChildAction(data);
				retry++;
			}
		}
	}

	@Override
	public boolean isMultileResult() {
		return true;
	}

	@Override
	public void readyWrite() {
		super.readyWrite();
	}
	
	
	public static ReadTimeDeviceTempHumiAction newInstance(byte[] deviceBytes, TimeStruct startTime, TimeStruct endTime) {
		return new ReadTimeDeviceTempHumiAction(deviceBytes, startTime,endTime);
	}
	

	@Override
	protected void notifyResult() {
		// The header echoes the requested range at 9–16; it is only logged, not compared with
		// startTime and endTime.
		byte[] firstBytes = resultByteList.get(0);
		
		int startY = BleUtils.byte2Int(firstBytes[9]);
		int startM = BleUtils.byte2Int(firstBytes[10]);
		int startd = BleUtils.byte2Int(firstBytes[11]);
		int startH = BleUtils.byte2Int(firstBytes[12]);
		
		int endY = BleUtils.byte2Int(firstBytes[13]);
		int endM = BleUtils.byte2Int(firstBytes[14]);
		int endd = BleUtils.byte2Int(firstBytes[15]);
		int endH = BleUtils.byte2Int(firstBytes[16]);
		
		Log.d("ReadAllDeviceTempHumiAc", "resultBytesOffset :" + resultBytesOffset + " "+ startY +"/" + startM +"/"+startd +" "+ startH +" - "+ endY +"/" + endM +"/"+endd +" "+ endH);
		List<HourTempHumiBean> list = new ArrayList<HourTempHumiBean>();
		
		// Index 0 is the header, so records start at 1; a record failing the 0xCD/0xDB framing is
		// logged and skipped rather than failing the whole read.
		for(int i = 1; i < resultByteList.size(); i++){
			byte[] groupData = resultByteList.get(i);
			if(groupData[0] == (byte)0xCD && groupData[19] == (byte)0xDB){
				// Record layout: flag byte at 1 kept as a signed value, time at 2–5, then indoor
				// and three channels as a two-byte value plus humidity byte from 6, 9, 12 and 15.
				int sign = groupData[1];
				int timeY = BleUtils.byte2Int(groupData[2]);
				int timeM = BleUtils.byte2Int(groupData[3]);
				int timed = BleUtils.byte2Int(groupData[4]);
				int timeH = BleUtils.byte2Int(groupData[5]);
				int indoorTemp = ByteUtil.getShortReverse(groupData, 6);
				int indoorHumi = BleUtils.byte2Int(groupData[8]);
				int channel1Temp = ByteUtil.getShortReverse(groupData, 9);
				int  channel1Humi = BleUtils.byte2Int(groupData[11]);
				int channel2Temp = ByteUtil.getShortReverse(groupData, 12);
				int channel2Humi = BleUtils.byte2Int(groupData[14]);
				int channel3Temp = ByteUtil.getShortReverse(groupData, 15);
				int channel3Humi = BleUtils.byte2Int(groupData[17]);
				
				HourTempHumiBean bean = new HourTempHumiBean();
				bean.setSign(sign);
				// The one-byte year is prefixed with "20", so 24 becomes "2024".
				bean.setYear("20" + timeY);
				bean.setMonth(timeM + "");
				bean.setDay(timed + "");
				bean.setHour(timeH + "");
				bean.setIndoorTempValue(getTemp(indoorTemp));
				bean.setIndoorHumiValue(getHumi(indoorHumi));
				bean.setChannel1TempValue(getTemp(channel1Temp));
				bean.setChannel1HumiValue(getHumi(channel1Humi));
				bean.setChannel2TempValue(getTemp(channel2Temp));
				bean.setChannel2HumiValue(getHumi(channel2Humi));
				bean.setChannel3TempValue(getTemp(channel3Temp));
				bean.setChannel3HumiValue(getHumi(channel3Humi));
				
				Log.d("ReadAllDeviceTempHumiAc", "bean:" + bean);
				list.add(bean);
			}else{
				Log.d("ReadAllDeviceTempHumiAc", "index :" + i + "数据校验不通过");
			}
		}
		
		callbackResultSuccess(list);
	}
	
	/**
	 * -1 stays -1; otherwise (raw - 900) / 10.0, so 1125 gives 22.5.
	 */
	private double getTemp(int temp){
		return temp == -1 ? -1 :(temp- 900) / 10.0; 
	}
	
	/**
	 * Humidity above 100, e.g. 255, is reported as -1.
	 */
	private int getHumi(int humi){
		return humi > 100 ? -1 : humi; 
	}

}
