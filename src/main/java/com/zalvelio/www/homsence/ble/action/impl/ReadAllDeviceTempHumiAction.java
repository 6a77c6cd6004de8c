/*
 * Requests a device's stored hourly temperature and humidity records and turns the reply into
 * HourTempHumiBean objects. The reply is a header packet holding the start and end hour of the
 * stored range, followed by one packet per record; each packet is appended to resultByteList as it
 * arrives, and the header fixes the expected packet count used for progress. When the base timeout
 * fires, the packets are checked and are then either decoded in notifyResult or the request is
 * resent, with failure reported after three resends.
 */
package com.zalvelio.www.homsence.ble.action.impl;

import android.util.Log;

import com.zalvelio.www.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.homsence.ble.action.BaseAction;
import com.zalvelio.www.homsence.ble.util.BleUtils;
import com.zalvelio.www.homsence.ble.util.ByteUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReadAllDeviceTempHumiAction extends BaseAction<List<HourTempHumiBean>> {

	private List<byte[]> resultByteList = new ArrayList<byte[]>();
	private int resultBytesOffset = 0;
	/**
	 * Twenty-byte request template; deviceBytes is copied in from byte 7, and byte 9 is
	 * overwritten by a checksum.
	 */
	private byte[] srcBytes = new byte[]{-27, -91, -2, -2, 0, 0x03, -21, 0x00, 0x00, 0x00, 0x5A, 0x5E, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	private int packetCount = 0; // 数据包数量
	private byte[] deviceBytes;
	private int retry = 0;


	private ReadAllDeviceTempHumiAction(byte deviceBytes[]){
		this.deviceBytes = deviceBytes;
	}

	@Override
	public void onPrepareBodyData(byte[] originData) {
		System.arraycopy(srcBytes, 0, originData, 0, srcBytes.length);
		System.arraycopy(deviceBytes, 0, originData, 7, deviceBytes.length);
		// The checksum is the signed sum of bytes 0 to 8, so it covers the copied device bytes,
		// and BleUtils.int2Byte folds it to one byte.
		originData[9] = BleUtils.int2Byte(originData[0] + originData[1] + originData[2] + originData[3] + originData[4]
				+ originData[5] + originData[6] + originData[7] + originData[8]);
	}

	@Override
	public void onParserResultData(byte[] originData) {
		resultByteList.add(originData);
		resultBytesOffset += originData.length;
		parserProgress();
	}

	private void parserProgress() {
		// Worked out only from the first packet, the header; a retry sets packetCount back to 0 so
		// the next header is read again.
		if(packetCount == 0){
			byte[] firstBytes = resultByteList.get(0);
			int startY = BleUtils.byte2Int(firstBytes[9]); // 开始时间
			int startM = BleUtils.byte2Int(firstBytes[10]);
			int startd = BleUtils.byte2Int(firstBytes[11]);
			int startH = BleUtils.byte2Int(firstBytes[12]);
			int endY = BleUtils.byte2Int(firstBytes[13]); // 结束时间
			int endM = BleUtils.byte2Int(firstBytes[14]);
			int endd = BleUtils.byte2Int(firstBytes[15]);
			int endH = BleUtils.byte2Int(firstBytes[16]);

			Calendar startCal = Calendar.getInstance();
			startCal.set(Calendar.YEAR, startY + 2000);
			startCal.set(Calendar.MONTH, startM - 1);
			startCal.set(Calendar.DAY_OF_MONTH, startd);
			startCal.set(Calendar.HOUR_OF_DAY, startH);

			Calendar endCal = Calendar.getInstance();
			endCal.set(Calendar.YEAR, endY + 2000);
			endCal.set(Calendar.MONTH, endM - 1);
			endCal.set(Calendar.DAY_OF_MONTH, endd);
			endCal.set(Calendar.HOUR_OF_DAY, endH);

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String start = simpleDateFormat.format(startCal.getTime());
			String end = simpleDateFormat.format(endCal.getTime());
			// Both calendars keep the current minutes and seconds, so dividing the millisecond gap
			// by 3,600,000 gives whole hours.
			long offset = (endCal.getTimeInMillis() - startCal.getTimeInMillis()) / (1000 * 60 * 60);

			// Same day: 0h to 23h gives offset 23 and 1 + 0 + 23 = 24. Across days the day count
			// is rounded up: offset 30 gives 2 and 1 + 2*2 + 30 = 35, and offset 48 gives 2 and
			// 53.
			if(startY == endY && startM == endM && startd == endd){
				packetCount = 1 + (((int)offset) / 24 ) * 2 + (int)offset;
			}else{
				packetCount = 1 + ((((int)offset) % 24 == 0 ? ((int)offset) / 24 : ((int)offset) / 24 + 1)) * 2 + (int)offset;
			}
			Log.d("ReadAllDeviceTempHumiAc", "size :" + resultByteList.size() + ",packetCount : " + packetCount + " " + startY + "/" + startM + "/" +
					startd + " " + startH + " - " + endY + "/" + endM + "/" + endd + " " + endH + ",  start:" + start + ", end :" + end + " ,offset :" + offset);
		}
		// Held one below the share received, so 12 of 24 shows 49; 100 is sent only by the success
		// path.
		callbackSyncProgress(retry, Math.max(0, (resultByteList.size() * 100 / packetCount) - 1));
	}

	@Override
	public boolean isValidResultCode(byte[] resultCode) {
		return true;
	}

	/**
	 * Only the first and last packets are checked: the header markers and device bytes in the
	 * first, and 0xcd and 0xdb at 0 and 19 in the last; an empty list fails.
	 */
	private boolean checkResult() {
		if(resultByteList.size() == 0){
			return false;
		}
		byte[] resultBytes = resultByteList.get(0);
		byte[] lastResultBytes = resultByteList.get(resultByteList.size() - 1);
		if (resultBytes[0] == (byte)(0xd5 & 0xff)
				&& resultBytes[1] == (byte)(0xa5 & 0xff)
				&& resultBytes[7] == deviceBytes[0]
				&& resultBytes[8] == deviceBytes[1]
				&& lastResultBytes[0] == (byte)(0xcd & 0xff)
				&& lastResultBytes[19] == (byte)(0xdb & 0xff)) {
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void callbackToSecondTimeout() {
		if (checkResult()) {
			super.callbackToSecondTimeout();
		} else {
			Log.d("ReadAllDeviceTempHumiAc", "结果校验没通过");
			if(retry > 2){
				this.callbackResultFail();
			}else{
				resultByteList.clear();
				this.packetCount = 0;
				this.resultBytesOffset = 0;
				byte[] bodyByte = new byte[20];
				onPrepareBodyData(bodyByte);
				writeChildAction(bodyByte);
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

	public static ReadAllDeviceTempHumiAction newInstance(byte[] deviceBytes) {
		return new ReadAllDeviceTempHumiAction(deviceBytes);
	}

	@Override
	protected void notifyResult() {

		// Packet 0 is the header; its range is read here only for the log.
		byte[] firstBytes = resultByteList.get(0);
		int startY = BleUtils.byte2Int(firstBytes[9]);
		int startM = BleUtils.byte2Int(firstBytes[10]);
		int startd = BleUtils.byte2Int(firstBytes[11]);
		int startH = BleUtils.byte2Int(firstBytes[12]);
		int endY = BleUtils.byte2Int(firstBytes[13]);
		int endM = BleUtils.byte2Int(firstBytes[14]);
		int endd = BleUtils.byte2Int(firstBytes[15]);
		int endH = BleUtils.byte2Int(firstBytes[16]);

		Log.d("ReadAllDeviceTempHumiAc", "resultBytesOffset :" + resultBytesOffset + " " + startY + "/" + startM + "/" +
				startd + " " + startH + " - " + endY + "/" + endM + "/" + endd + " " + endH);

		List<HourTempHumiBean> dataList = new ArrayList<>();
		for(int i = 1; i < resultByteList.size(); i++){
			byte[] groupData = resultByteList.get(i);
			// Packets without the end markers are logged and left out, so the list can be shorter
			// than the number of packets received.
			if (groupData[0] == (byte)(0xcd & 0xff)
					&& groupData[19] == (byte)(0xdb & 0xff)) { // 寻找该包数据进行校验
				// Kept as a signed byte, unlike the other fields, which go through byte2Int.
				int sign = groupData[1]; //符号
				int timeY   = BleUtils.byte2Int(groupData[2]); // 年
				int timeM   = BleUtils.byte2Int(groupData[3]); // 月
				int timed   = BleUtils.byte2Int(groupData[4]); // 日
				int timeH   = BleUtils.byte2Int(groupData[5]); // 时

				int indoorTemp = ByteUtil.getShortReverse(groupData, 6);  	// 室内温度
				int indoorHumi = BleUtils.byte2Int(groupData[8]);  			// 室内湿度
				int channel1Temp = ByteUtil.getShortReverse(groupData, 9); 	// 通道1温度
				int channel1Humi = BleUtils.byte2Int(groupData[11]); 		// 通道1湿度
				int channel2Temp = ByteUtil.getShortReverse(groupData, 12); // 通道2温度
				int channel2Humi = BleUtils.byte2Int(groupData[14]); 		// 通道2湿度
				int channel3Temp = ByteUtil.getShortReverse(groupData, 15); // 通道3温度
				int channel3Humi = BleUtils.byte2Int(groupData[17]); 		// 通道3湿度
				HourTempHumiBean hourTempHumiBean = new HourTempHumiBean();
				hourTempHumiBean.setSign(sign);
				// The year is the text "20" followed by the byte's decimal value.
				hourTempHumiBean.setYear("20" + timeY + "");
				hourTempHumiBean.setMonth(timeM + "");
				hourTempHumiBean.setDay(timed + "");
				hourTempHumiBean.setHour(timeH + "");
				hourTempHumiBean.setIndoorTempValue(getTemp(indoorTemp));
				hourTempHumiBean.setIndoorHumiValue(getHumi(indoorHumi));
				hourTempHumiBean.setChannel1TempValue(getTemp(channel1Temp));
				hourTempHumiBean.setChannel1HumiValue(getHumi(channel1Humi));
				hourTempHumiBean.setChannel2TempValue(getTemp(channel2Temp));
				hourTempHumiBean.setChannel2HumiValue(getHumi(channel2Humi));
				hourTempHumiBean.setChannel3TempValue(getTemp(channel3Temp));
				hourTempHumiBean.setChannel3HumiValue(getHumi(channel3Humi));
				Log.d("ReadAllDeviceTempHumiAc", "bean:" + hourTempHumiBean);
				dataList.add(hourTempHumiBean);
			}else{
				Log.d("ReadAllDeviceTempHumiAc", "index :" + i + "数据校验不通过");
			}
		}
		callbackResultSuccess(dataList);
	}

	private double getTemp(int i) {
		// A raw -1 is passed through as -1.0; otherwise the raw value is offset by 900 and divided
		// by ten, so 1150 gives 25.0 and 850 gives -5.0.
		return i == -1 ? -1.0d : ((double) (i - 900)) / 10.0d;
	}

	private int getHumi(int i) {
		// Anything above 100 becomes -1; other values pass through.
		return i > 100 ? -1 : i;
	}
}
