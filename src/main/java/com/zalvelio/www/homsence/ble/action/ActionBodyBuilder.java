/*
 * Declares static native routines whose bodies come from native code; all but getJniString return
 * void, so any bytes they produce must reach the caller through the array arguments.
 */
package com.zalvelio.www.homsence.ble.action;

public class ActionBodyBuilder {
	
	public static native void buildGPSDataBody(byte[] originData, byte[] buildData);
	public static native void buildGPSDataCountBody(byte[] originData, byte[] buildData);
	public static native void buildGPSCheckinPointBody(byte[] originData, byte[] buildData);
	public static native void buildGPSDataMissPkgMergeMisPkg(byte[] originData, byte[] buildData);
	public static native void buildGPSCheckinPointMissPkgMergeMisPkg(byte[] originData, byte[] buildData);
	
	/**
	 * Unlike the methods above, these two take only the output array.
	 */
	public static native void buildCheckGpsNewDataBody(byte[] buildData);
	public static native void buildCheckS3IsResetBody(byte[] buildData);
	
	public static native void buildBPMDataBody(byte[] originData, byte[] buildData);
	public static native void buildBPMDataMissPkgMergeMisPkg(byte[] originData, byte[] buildData);
	
	public static native void buildBPMListBody(byte[] buildData);
	public static native String getJniString();
	
	

}
