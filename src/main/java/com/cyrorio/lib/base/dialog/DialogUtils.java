package com.cyrorio.lib.base.dialog;

import android.app.Dialog;
import android.view.WindowManager;

public class DialogUtils {

	/**
	 * Brings up the soft keyboard with the dialog, for its focused input field.
	 */
	public static void setDialogInput(Dialog dialog) {
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
