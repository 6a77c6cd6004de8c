/*
 * Sets a BLE device's clock to the current time taken from Calendar. onPrepareBodyData fills a
 * 20-byte template with the device bytes, the two-digit year, month, day, hour, minute and second,
 * and an additive checksum. Replies are appended into a 40-byte buffer, and a complete framed
 * reply passes bytes 7–16 to the caller through notifyResult. The overridden timeout resends up to
 * three times before reporting failure.
 */
package com.zalvelio.www.homsence.ble.action.impl;

import android.util.Log;

import com.zalvelio.www.homsence.ble.action.BaseAction;
import com.zalvelio.www.homsence.ble.util.BleUtils;
import com.zalvelio.www.homsence.utils.DateUtils;

import java.util.Calendar;

public class SetDeviceTimeAction extends BaseAction<byte[]> {
	private byte[] resultBytes = new byte[40];
	private int resultBytesOffset = 0;
	/**
	 * Indexes 9 and 16 keep these template values, 7–8 get the device bytes, 10–15 the time, 17
	 * the checksum, and 18–19 are sent as written.
	 */
	private byte[] srcBytes = new byte[] { (byte) 0xe5, (byte) 0xa5,(byte) 0xfe, (byte) 0xfe, 0x00, 0x0b, (byte) 0xfe,//7
			 0x00, 0x00 , 0x0c, 0x10 , 0x01, 0x01,
			 0x14, 0x1e, 0x32 , 0x00, 0x00 , 0x5A,0x5E};//20
	private byte[] deviceBytes;
	private int retry = 0;
	private SetDeviceTimeAction(byte[] deviceBytes) {
		super();
		this.deviceBytes = deviceBytes;
	}
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		System.arraycopy(srcBytes, 0, data, 0, srcBytes.length);
		System.arraycopy(deviceBytes, 0, data, 7, deviceBytes.length);
		
		Calendar calendar = Calendar.getInstance();
		String thisTime = DateUtils.timestampToDateString(calendar.getTime(), "yyyyMMddHHmmss");
		Log.d("SetDeviceTimeAction", "thisTime : " + thisTime);
		// The string follows yyyyMMddHHmmss, so substring(2, 4) is the two-digit year and each
		// later pair one field; each is sent as its numeric value, not as text.
		int y =Integer.parseInt(thisTime.substring(2, 4));
		int m =Integer.parseInt(thisTime.substring(4, 6));
		int d =Integer.parseInt(thisTime.substring(6, 8));
		int h =Integer.parseInt(thisTime.substring(8, 10));
		int min =Integer.parseInt(thisTime.substring(10, 12));
		int s =Integer.parseInt(thisTime.substring(12, 14));
		
		data[10] = BleUtils.int2Byte(y);
		data[11] = BleUtils.int2Byte(m);
		data[12] = BleUtils.int2Byte(d);
		data[13] = BleUtils.int2Byte(h);
		
		data[14] = BleUtils.int2Byte(min);
		data[15] = BleUtils.int2Byte(s);
		// sum
		data[17] = BleUtils.int2Byte(data[0] + data[1] + data[2] + data[3] + data[4] + data[5] + data[6] + data[7] + data[8] + data[9] + data[10] + data[11] + data[12]  + data[13] + data[14] + data[15] + data[16]);
	}

	@Override
	public void onParserResultData(byte[] data) {
		System.arraycopy(data, 0, resultBytes, resultBytesOffset, data.length);
		resultBytesOffset += data.length;
		if(checkResult()){
			super.callbackToSecondTimeout();
		}
	}
	@Override
	public boolean isValidResultCode(byte[] data) {
		return true;
	}
	
	
	private boolean checkResult(){
		// Complete means 40 bytes, 0xD5 0xA5 at 0–1 and 0x5A 0x5D at 19–20.
		return resultBytesOffset == 40 && resultBytes[0] == (byte)0xD5 && resultBytes[1] == (byte)0xa5 && resultBytes[19] == (byte)0x5A&&resultBytes[20] == (byte)0x5D;
	}
	
	@Override
	public void callbackToSecondTimeout() {
		if(checkResult()){
			super.callbackToSecondTimeout();
		}else {
			if(retry > 2){
				callbackResultFail();
			}else {
				resultBytes = new byte[40];
				resultBytesOffset = 0;
				byte[] data = new byte[20];
				// Rebuilding the frame reads the clock again, so a resend carries the time of the
				// resend.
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
	
	public static SetDeviceTimeAction newInstance(byte[] deviceBytes) {
		return new SetDeviceTimeAction(deviceBytes);
	}

	@Override
	protected void notifyResult() {
		// The ten bytes from index 7 to 16 of the reply are returned unchanged.
		byte[] r = new byte[10];
		
		r[0] = resultBytes[7];
		r[1] = resultBytes[8];
		r[2] = resultBytes[9];
		r[3] = resultBytes[10];
		r[4] = resultBytes[11];
		r[5] = resultBytes[12];
		r[6] = resultBytes[13];
		r[7] = resultBytes[14];
		r[8] = resultBytes[15];
		r[9] = resultBytes[16];
		callbackResultSuccess(r);
	}

}
