/*
 * A helper activity that launches a request and receives its result on behalf of one static
 * callback. On create it asks the callback to start the request, or closes at once if no callback
 * is set. A matching result is handed to the callback after a delay, and then the activity
 * finishes.
 */
package com.zalvelio.www.homsence.ui.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class AsistActivity extends Activity {

	/**
	 * Shared by every instance, so it must be set before the activity is launched, because
	 * onCreate reads it immediately.
	 */
	private static OnActivityResultCallback mOnActivityResultListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mOnActivityResultListener != null) {
			mOnActivityResultListener.onStartActivity(this);
		} else {
			finish();
		}
		
	}
	
	public static void setOnActivityResultListener(OnActivityResultCallback listener) {
		mOnActivityResultListener = listener;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mOnActivityResultListener == null) {
			finish();
		} else {
			// A result with any other request code is ignored, and the activity stays open.
			if(requestCode == mOnActivityResultListener.requestCode()) {
				// A success is forwarded after 100 ms, while any other result code, such as
				// RESULT_CANCELED, waits 2000 ms.
				int delay = 100;
				if(resultCode != RESULT_OK) {
					// delay 2s
					delay = 2000;
				}
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Checked again because the static callback can be replaced or cleared
						// during the delay.
						if(mOnActivityResultListener != null) {
							mOnActivityResultListener.onActivityResult(requestCode, resultCode, data);
						}
						
						finish();
					}
				}, delay);
			}
		}
	}
	
}
