package com.zalvelio.www.homsence.ui.ext;

import android.app.Activity;
import android.content.Intent;

/**
 * 处理RequestCode 
 */
interface OnActivityResultCallback  {
	/**
	 * 当Activity返回结果时，会调用此回调
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/**
	 * 当需要启动Activity执行Intent时，会调用此方法
	 * @param activity
	 */
	public void onStartActivity(Activity activity);
	
	/**
	 * 返回当前在进行的Activity请求码
	 */
	public int requestCode();
}
