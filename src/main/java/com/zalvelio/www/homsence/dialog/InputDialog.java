/*
 * Asks the user for one line of text, with OK and Cancel buttons. Title, hint, initial text and
 * input type can be set before or after the layout exists: each setter stores the value and
 * updates the view if present, and onInitView applies the stored values. OK trims the input and
 * runs isValidInput, and only then calls the completion listener and dismisses. An invalid input
 * leaves the dialog open with no message.
 */
package com.zalvelio.www.homsence.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvelio.www.homsence.R;
import com.cyrorio.lib.base.dialog.BaseDialog;
import com.cyrorio.lib.base.dialog.DialogUtils;

public class InputDialog extends BaseDialog {

	private TextView tv_title;
	private EditText input_Et;
	private Button btn_ok;

	private String mTitle;
	private String mHint;
	private OnInputCompleteListener mListener;
	private OnInputCancelListener mOnCancelListener;
	private OnValidListener mOnValidListener;
	private String mText;
	/**
	 * -9999 marks "no input type set", so onInitView leaves the layout's own input type in place.
	 */
	private int inputType = -9999;
	private boolean isCanShowInputEnd = false;
	private boolean isCanInputNull = false;

	private boolean isCanNotChangeSubmit = false;

	public InputDialog(Context context) {
		super(context);
	}

	/**
	 * Sets back-key cancel and cancel on an outside touch together.
	 */
	public void setCloseTouchable(boolean cancel) {
		setCancelable(cancel);
		setCanceledOnTouchOutside(cancel);
	}

	@Override
	protected View onInflateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_input, null);
	}

	@Override
	protected void onInitView(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		input_Et = (EditText) view.findViewById(R.id.input_Et);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);

		setClickable(view, R.id.btn_ok);
		setClickable(view, R.id.btn_cancel);

		if (!TextUtils.isEmpty(mTitle)) {
			tv_title.setText(mTitle);
		}

		if (!TextUtils.isEmpty(mHint)) {
			input_Et.setHint(mHint);
		}

		if (!TextUtils.isEmpty(mText)) {
			input_Et.setText(mText);
		}

		if (inputType != -9999) {
			input_Et.setInputType(inputType);
		}

		// Placed after setText so the length includes any initial text.
		input_Et.setSelection(input_Et.getText().toString().length());// 将光标移至文字末尾

		input_Et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher runs only on edits and checks the untrimmed text. So "   " enables
				// OK while isValidInput still rejects it after trimming, and before the first edit
				// OK keeps its prior state.
				if (!isCanInputNull) {
					if (TextUtils.isEmpty(s)) {
						btn_ok.setEnabled(false);
					} else {
						btn_ok.setEnabled(true);
					}
				}
			}
		});

		input_Et.requestFocus();
	}

	@Override
	public void show() {
		// DialogUtils.setDialogInput is called only after the base show() returns.
		super.show();
		DialogUtils.setDialogInput(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_ok:
			String input = input_Et.getText().toString().trim();
			if (isValidInput(input)) {
				if (mListener != null) {
					mListener.onInputComplete(input);
				}
				dismiss();
			}
			break;
		case R.id.btn_cancel:
			if (mOnCancelListener != null) {
				mOnCancelListener.onCancel();
			}
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 判断输入合法性
	 */
	private boolean isValidInput(String input) {
		// Empty input after trimming is rejected unless isCanInputNull. If initial text was set
		// and the input equals it, for example "Home" submitted unchanged, it is rejected unless
		// isCanNotChangeSubmit. Every other case goes to OnValidListener, or passes when no
		// listener is set.
		if (!TextUtils.isEmpty(input) || isCanInputNull) {
			if (!TextUtils.isEmpty(mText) && mText.equals(input)) {
				if (isCanNotChangeSubmit) {
					return mOnValidListener == null ? true : mOnValidListener
							.onValid(input);
				} else {
					return false;
				}
			} else {
				return mOnValidListener == null ? true : mOnValidListener
						.onValid(input);
			}
		} else {
			return false;
		}
	}

	/**
	 * 设置是否可以为空
	 */
	public void setisCanInputNull(boolean isCanInputNull) {
		this.isCanInputNull = isCanInputNull;
	}

	/**
	 * 设置是否可以显示光标放在最后
	 */
	public void setisCanShowInputEnd(boolean isCanShowInputEnd) {
		this.isCanShowInputEnd = isCanShowInputEnd;
	}

	/**
	 * 设置内容未修改时是否可以提交
	 */
	public void setisCanNotChangeSubmit(boolean isCanNotChangeSubmit) {
		this.isCanNotChangeSubmit = isCanNotChangeSubmit;
	}

	/**
	 * 设置对话框标题
	 * 
	 * @param title
	 */
	public void setInputDialogTitle(String title) {
		mTitle = title;
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	/**
	 * 设置输入框提示信息
	 * 
	 * @param hint
	 */
	public void setInputHint(String hint) {
		mHint = hint;
		if (input_Et != null) {
			input_Et.setHint(hint);
		}
	}

	/**
	 * 设置输入框类型
	 * 
	 * @param type
	 */
	public void setInputType(int type) {
		inputType = type;
		if (input_Et != null) {
			input_Et.setInputType(inputType);
		}
	}

	/**
	 * 设置输入框内容
	 * 
	 * @param text
	 */
	public void setInputText(String text) {
		// Also becomes the reference text for the unchanged check in isValidInput.
		mText = text;
		if (input_Et != null) {
			input_Et.setText(text);
		}
	}

	public void setOnInputCompleteListener(OnInputCompleteListener l) {
		mListener = l;
	}

	public void setOnInputCancelListener(OnInputCancelListener l) {
		mOnCancelListener = l;
	}

	public void setOnValidLisetner(OnValidListener listener) {
		mOnValidListener = listener;
	}

	public interface OnInputCompleteListener {
		void onInputComplete(String input);
	}

	public interface OnInputCancelListener {
		void onCancel();
	}

	public interface OnValidListener {
		boolean onValid(String input);
	}

}
