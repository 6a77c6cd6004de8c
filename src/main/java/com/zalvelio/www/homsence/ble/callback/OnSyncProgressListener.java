package com.zalvelio.www.homsence.ble.callback;

/**
 * 
 * <p>同步数据的监听器</p>
 * 
 */
public interface OnSyncProgressListener {
	
	/**
	 * 
	 * <p>开始同步</p>
	 *
	 */
	public void onSyncStart();
	
	/**
	 * 
	 * <p>同步中</p>
	 *
	 * @param retryCount -- 重试次数
	 * @param progress -- 当前进度
	 */
	public void onSync(int retryCount, int progress);
	
	/**
	 * 
	 * <p>同步失败</p>
	 *
	 */
	public void onSyncFail();
	
}
