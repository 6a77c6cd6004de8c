/*
 * One Bluetooth request. post() broadcasts a COMMAND intent with the action as request_key plus
 * the extras added by the subclass, and onCallback handles the reply later.
 */
package com.zalvelio.www.homsence.ble.proxy;

import android.content.Intent;

import com.zalvelio.www.homsence.app.HomSenseApplication;

public abstract class BaseBleAction {
	private String action;
	
	public BaseBleAction(String action) {
		this.action = action;
	}
	
	public String getAction() {
		return action;
	}
	
	public void post() {
		Intent i = new Intent("com.zalvelio.sportwatch.ble.COMMAND");
		i.putExtra("request_key", action);
		onPrepareParams(i);

		HomSenseApplication.getInstance().sendBroadcast(i);
	}
	
	abstract void onPrepareParams(Intent i);
	
	abstract void onCallback(Intent i);
}
