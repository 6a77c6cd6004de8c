/*
 * Reads the current, maximum and minimum readings for an indoor sensor and three channels from a
 * BLE device in one request. onPrepareBodyData builds a 20-byte frame from a template, the device
 * bytes and an additive checksum. onParserResultData appends each notified chunk into a 60-byte
 * buffer, and once checkResult sees a complete framed reply it hands over to the base timeout
 * path. The overridden callbackToSecondTimeout resends when the reply is incomplete, and
 * notifyResult decodes the buffer into a TempHumiDetail.
 */
package com.zalvelio.www.homsence.ble.action.impl;

import android.util.Log;

import com.zalvelio.www.homsence.bean.TempHumiDetail;
import com.zalvelio.www.homsence.bean.sub.TempHumiBean;
import com.zalvelio.www.homsence.ble.action.BaseAction;
import com.zalvelio.www.homsence.ble.util.BleUtils;
import com.zalvelio.www.homsence.ble.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class ReadDeviceTempHumiAction extends BaseAction<TempHumiDetail> {
	/**
	 * Holds the reply as it arrives; a complete reply is exactly 60 bytes, and resultBytesOffset
	 * is the next free index.
	 */
	private byte[] resultBytes = new byte[60];
	private int resultBytesOffset = 0;
	private byte[] srcBytes = new byte[] { (byte) 0xe5, (byte) 0xa5,(byte) 0xfe, (byte) 0xfe, 0x00, 0x03, (byte) 0xea,//7
			 0x00, 0x00, 0x00 , 0x5A, 0x5E , 0x00,
			 0x00, 0x00, 0x00 , 0x00, 0x00 , 0x00, 0x00};//20
	private byte[] deviceBytes;
	private int retry = 0;
	private ReadDeviceTempHumiAction(byte[] deviceBytes) {
		super();
		this.deviceBytes = deviceBytes;
	}
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		System.arraycopy(srcBytes, 0, data, 0, srcBytes.length);
		// The device bytes land from index 7, then index 9 receives the sum of bytes 0–8 converted
		// by BleUtils.int2Byte, so the checksum is written last.
		System.arraycopy(deviceBytes, 0, data, 7, deviceBytes.length);
		// sum
		data[9] = BleUtils.int2Byte(data[0] + data[1] + data[2] + data[3] + data[4] + data[5] + data[6] + data[7] + data[8]);
	}

	@Override
	public void onParserResultData(byte[] data) {
		System.arraycopy(data, 0, resultBytes, resultBytesOffset, data.length);
		resultBytesOffset += data.length;
		// A complete reply ends the exchange at once through the base implementation, skipping the
		// retry logic in the override below.
		if(checkResult()){
			super.callbackToSecondTimeout();
		}
	}
	@Override
	public boolean isValidResultCode(byte[] data) {
		return true;
	}
	
	
	private boolean checkResult(){
		// Complete means 60 bytes received, 0xD5 0xA5 at indexes 0–1 and 0x5A 0x5D at 48–49.
		return resultBytesOffset == 60 && resultBytes[0] == (byte)0xD5 && resultBytes[1] == (byte)0xa5 && resultBytes[48] == (byte)0x5A&&resultBytes[49] == (byte)0x5D;
	}
	
	@Override
	public void callbackToSecondTimeout() {
		if(checkResult()){
			super.callbackToSecondTimeout();
		}else {
			// With retry starting at 0, the request is resent on the first three incomplete
			// timeouts (retry 0, 1, 2) and the fourth reports failure.
			if(retry > 2){
				callbackResultFail();
			}else {
				// Buffer and offset are cleared before resending so chunks of the failed reply are
				// not mixed into the new one.
				resultBytes = new byte[60];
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
	
	
	public static ReadDeviceTempHumiAction newInstance(byte[] deviceBytes) {
		return new ReadDeviceTempHumiAction(deviceBytes);
	}
	

	@Override
	protected void notifyResult() {
		// Each reading is a two-byte value read with getShortReverse plus a one-byte humidity:
		// indoor at 9–11, channels 1–3 at 12–14, 15–17 and 18–20.
		int indoorTemp = ByteUtil.getShortReverse(resultBytes, 9);
		int indoorHumi = BleUtils.byte2Int(resultBytes[11]);
		int channel1Temp = ByteUtil.getShortReverse(resultBytes, 12);
		int channel1Humi = BleUtils.byte2Int(resultBytes[14]);
		int channel2Temp = ByteUtil.getShortReverse(resultBytes, 15);
		int channel2Humi = BleUtils.byte2Int(resultBytes[17]);
		int channel3Temp = ByteUtil.getShortReverse(resultBytes, 18);
		int channel3Humi = BleUtils.byte2Int(resultBytes[20]);
		
		// Indoor maximum sits at 21–23 and minimum at 33–35; the bytes in between are not decoded.
		int indoorTempMax = ByteUtil.getShortReverse(resultBytes, 21);
		int indoorHumiMax = BleUtils.byte2Int(resultBytes[23]);
		
		int indoorTempMin = ByteUtil.getShortReverse(resultBytes, 33);
		int indoorHumiMin = BleUtils.byte2Int(resultBytes[35]);
		
		
		byte lowPower = resultBytes[45];
		
		Log.d("ReadDeviceTempHumiActio", "result :" + BleUtils.byteArrayToHexString(resultBytes));
		Log.d("ReadDeviceTempHumiActio", "indoorTemp :" + indoorTemp + ",indoorHumi :" + indoorHumi + ",indoorTempMax :" + indoorTempMax + ",indoorHumiMax:" + indoorHumiMax
				+ ",indoorTempMin:" + indoorTempMin + ",indoorHumiMin:" + indoorHumiMin
				+ ",channel1Temp :" + channel1Temp +",channel1Humi :"+ channel1Humi + ",channel2Temp :" +  channel2Temp + ",channel2Humi : " + channel2Humi
				+ ",channel3Temp :" + channel3Temp + ",channel3Humi :" + channel3Humi);
		
		
		TempHumiDetail tempHumiDetail = new TempHumiDetail();
		TempHumiBean indoorBean=	createTempHumiBean(indoorTemp, indoorHumi);
		
		
		// Same scaling as createTempHumiBean: a raw 1153 gives (1153 - 900) / 10.0 = 25.3, and -1
		// stays -1.
		indoorBean.setTempValueMax(indoorTempMax == -1 ? -1 :(indoorTempMax- 900) / 10.0); 
		indoorBean.setTempValueMin(indoorTempMin == -1 ? -1 :(indoorTempMin- 900) / 10.0); 
		indoorBean.setHumidityValueMax(indoorHumiMax > 100 ? -1 : indoorHumiMax); 
		indoorBean.setHumidityValueMin(indoorHumiMin > 100 ? -1 : indoorHumiMin); 
		tempHumiDetail.setCurrTempHumi(indoorBean);
		
		
		TempHumiBean channel1Bean=	createTempHumiBean(channel1Temp, channel1Humi);
		TempHumiBean channel2Bean=	createTempHumiBean(channel2Temp, channel2Humi);
		TempHumiBean channel3Bean=	createTempHumiBean(channel3Temp, channel3Humi);
		
		
		int powerStatus = BleUtils.int2Byte(lowPower);
		// Padding the binary form to eight characters lets fixed positions stand for bits: 5 gives
		// "101", padded to "00000101".
		String s = appendZero(Integer.toBinaryString(powerStatus));
		
		boolean indoorLowPower =false;
		boolean channel1LowPower = false;
		boolean channel2LowPower = false;
		boolean channel3LowPower = false;
		
		// Position 7 is the lowest bit (indoor), 6 channel 1, 5 channel 2, 4 channel 3; with
		// "00000101" indoor and channel 2 are flagged.
		channel3LowPower = "1".equals(s.substring(4,5));
		channel2LowPower = "1".equals(s.substring(5,6));
		channel1LowPower = "1".equals(s.substring(6,7));
		indoorLowPower = "1".equals(s.substring(7,8));
		
		indoorBean.setLowPower(indoorLowPower);
		channel1Bean.setLowPower(channel1LowPower);
		channel2Bean.setLowPower(channel2LowPower);
		channel3Bean.setLowPower(channel3LowPower);
		
		List<TempHumiBean> channelTempHumiList = new ArrayList<TempHumiBean>();
		channelTempHumiList.add(channel1Bean);
		channelTempHumiList.add(channel2Bean);
		channelTempHumiList.add(channel3Bean);
		
		tempHumiDetail.setChannelTempHumiList(channelTempHumiList);
		
		
		callbackResultSuccess(tempHumiDetail);
		
	}



	private String appendZero(String s) {
		// Left-pads with zeros up to eight characters; a string already eight or longer is
		// returned unchanged because len is then zero or negative.
		int len = 8 - s.length();
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<len;i++)
		{
			sb.append("0");
		}
		sb.append(s);
		return sb.toString();
	}
	
	
	private TempHumiBean createTempHumiBean(int temp , int humi){
		TempHumiBean bean = new TempHumiBean();
		// A raw -1 stays -1; otherwise the value is offset by 900 and divided by ten, e.g. 850
		// gives -5.0. Humidity above 100, such as 255, becomes -1.
		bean.setTempValue(temp == -1 ? -1 : (temp - 900) / 10.0);
		bean.setHumidityValue(humi > 100 ? -1 : humi);
		return bean;
	}
	

}
