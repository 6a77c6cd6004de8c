/*
 * Shows a message with an optional title, an OK button and an optional Cancel button, and reports
 * the choice through OnEnsureListener before dismissing. Setters store values and update views
 * when they exist; onInitView applies the stored title, text and spannable text.
 */
package com.zalvelio.www.homsence.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.www.homsence.R;
import com.cyrorio.lib.base.dialog.BaseDialog;

public class ShowMsgDialog extends BaseDialog{

	private TextView tv_title,msg_tv;
	private LinearLayout layout_title;
	private String mTitle;
	private String mText;
	private boolean isShowCancel = true;
	private OnEnsureListener mListener;
	private SpannableString  ss;
	public ShowMsgDialog(Context context) {
		super(context);
	}
	@Override
	protected View onInflateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_showmsg, null);
	}

	@Override
	protected void onInitView(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		msg_tv = (TextView) view.findViewById(R.id.msg_tv);
		layout_title = (LinearLayout) view.findViewById(R.id.layout_title);
		// Cancel visibility is read only here, so setShowCancelBtn has an effect only when called
		// before the layout is built.
		if (!isShowCancel ) {
			view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
			view.findViewById(R.id.btn_divider).setVisibility(View.GONE);
		}
		setClickable(view, R.id.btn_ok);
		setClickable(view, R.id.btn_cancel);
		if(!TextUtils.isEmpty(mTitle)){
			tv_title.setText(mTitle);
		}else{
			// With no title the whole title row is hidden; setMsgDialogTitle makes it visible
			// again.
			layout_title.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(mText)){
			msg_tv.setText(mText);
		}
		// Applied after the plain text, so when both were set before display the spannable text
		// wins; after display, the last setter called wins.
		if(null != ss){
			msg_tv.setText(ss);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Both buttons call the listener first and then dismiss; without a listener they only
			// dismiss.
			if(mListener != null){
				mListener.onEnsure();
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			if(mListener != null){
				mListener.onCancel();
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setMsgDialogTitle(String title){
		this.mTitle = title;
		if(null != tv_title){
			tv_title.setText(title);
			layout_title.setVisibility(View.VISIBLE);
		}
	}
	
	public void setShowCancelBtn(boolean isShowCancel){
		this.isShowCancel = isShowCancel;
	}
	
	public void setMsgText(String text){
		this.mText = text;
		if(null != msg_tv){
			msg_tv.setText(text);
		}
	}
	
	public void setMsgSpannableString(SpannableString ss){
		this.ss = ss;
		if(null != msg_tv){
			msg_tv.setText(ss);
		}
	}
	 
	public void setOnEnsureListener(OnEnsureListener l){
		this.mListener = l;
	}
	public interface OnEnsureListener{
		void onEnsure();
		void onCancel();
	}

}
