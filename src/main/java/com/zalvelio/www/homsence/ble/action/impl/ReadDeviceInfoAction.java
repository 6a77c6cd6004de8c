/*
 * Reads a 40-byte device information reply, checks its fixed markers, and returns nine bytes of
 * it. Packets are appended to resultBytes as they arrive; once a full reply passes checkResult the
 * base timeout path is taken early, and otherwise the timeout resends the request up to three
 * times before failing.
 */
package com.zalvelio.www.homsence.ble.action.impl;

import com.zalvelio.www.homsence.ble.action.BaseAction;

public class ReadDeviceInfoAction extends BaseAction<byte[]> {

	private byte[] resultBytes = new byte[40];
	private int resultBytesOffset = 0;
	private byte[] srcBytes = new byte[]{-27, -91, -2, -2, 0, 0x03, -18, 0x00, 0x00, 0x77, 0x5A, 0x5E, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	private int retry = 0;
	
	private ReadDeviceInfoAction(){
	}

	@Override
	public void onPrepareBodyData(byte[] originData) {
		System.arraycopy(srcBytes, 0, originData, 0, srcBytes.length);
	}

	@Override
	public void onParserResultData(byte[] originData) {
		// A packet that would run past 40 bytes makes arraycopy throw; run logs the exception and
		// the packet is lost.
		System.arraycopy(originData, 0, resultBytes, resultBytesOffset, originData.length);
		resultBytesOffset += originData.length;
		if(checkResult()){
			super.callbackToSecondTimeout();
		}
	}

	@Override
	public boolean isValidResultCode(byte[] resultCode) {
		return true;
	}

	private boolean checkResult() {
		// Needs exactly 40 bytes, 0xd5 0xa5 at 0 and 1, and 0x5a 0x5d at 22 and 23.
		if(resultBytesOffset == 40 
				&& resultBytes[0] == (byte)(0xd5 & 0xff)
				&&  resultBytes[1] == (byte)(0xa5 & 0xff)
				&&  resultBytes[22] == (byte)(0x5a & 0xff)
				&&  resultBytes[23] == (byte)(0x5d & 0xff)	){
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
			if(retry > 2){
				this.callbackResultFail();
			}else{
				resultBytes = new byte[40];
				resultBytesOffset = 0;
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
	
	public static ReadDeviceInfoAction newInstance() {
		return new ReadDeviceInfoAction();
	}

	@Override
	protected void notifyResult() {
		// Bytes 7 to 15 of the reply, nine in all.
		byte[] r = new byte[]{
				resultBytes[7],
				resultBytes[8],
				resultBytes[9],
				resultBytes[10],
				resultBytes[11],
				resultBytes[12],
				resultBytes[13],
				resultBytes[14],
				resultBytes[15]
				};
		callbackResultSuccess(r);
	}
}
