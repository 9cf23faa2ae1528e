/*
 * Wraps a centered Dialog that shows one line of text from the base_pd layout. The dialog and its
 * text view are built once in the constructor and reused by later setMessage and show calls.
 */
package com.renrania.goodlook.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;

/**
 * 信息提示框dialog
 */
public class BaseDialogView {

	private TextView base_pd_con;

	private Context context;

	private Dialog dialog;

	public BaseDialogView(Context context) {
		this.context = context;
		// The dialog is created here, so it exists for the object's whole life.
		dialog = new Dialog(context, R.style.dialog_light);
		View view = LayoutInflater.from(context).inflate(R.layout.base_pd, null);
		base_pd_con = (TextView) view.findViewById(R.id.base_pd_con);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.CENTER);

	}

	public void dismiss() {
		dialog.dismiss();
	}
	
	public boolean isShowing(){
		return dialog.isShowing();
	}

	/**
	 * 设置显示文字，并显示dialog
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		// A null or empty message falls back to the loading string. Unlike setMessageTxt, this
		// method also shows the dialog.
		if (message != null && !message.equals("")) {
			base_pd_con.setText(message);
		} else {
			base_pd_con.setText(context.getString(R.string.loading));
		}

		if (dialog != null) {
			dialog.show();
		}

	}

	/**
	 * 设置提示文字
	 * 
	 * @param message
	 */
	public void setMessageTxt(String message) {
		base_pd_con.setText(message);
	}

	public void show() {
		dialog.show();
	}
}
