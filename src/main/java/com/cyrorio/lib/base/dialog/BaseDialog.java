package com.cyrorio.lib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title whose content the subclass inflates. The content is built when the
 * dialog is first created (shown), after the subclass's own fields are set.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	public BaseDialog(Context context) {
		super(context);
	}

	protected abstract View onInflateView(LayoutInflater inflater);

	protected abstract void onInitView(View view);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = onInflateView(LayoutInflater.from(getContext()));
		setContentView(view);
		onInitView(view);
	}

	/**
	 * Sends clicks on the view with this id to onClick.
	 */
	protected void setClickable(View root, int id) {
		root.findViewById(id).setOnClickListener(this);
	}
}
