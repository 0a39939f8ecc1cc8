/*
 * Shows a centred, non-cancelable confirm dialog that asks whether to leave unsaved input. The
 * constructor creates and shows an empty dialog, and show() then fills it with the layout and
 * wires the buttons. Confirm finishes the owning activity and cancel only dismisses the dialog, so
 * both calls are needed, in that order.
 */
package com.solrazo.yimei.custom_view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solrazo.yimei.R;

public class infoDialog {

	private Activity mActivity;
	private Context mContext;
	private AlertDialog dialog;

	public infoDialog(Context context) {
		// The context must be an Activity, because confirm calls finish() on it. Any other Context
		// makes this cast throw ClassCastException.
		mActivity = (Activity) context;
		mContext = mActivity;
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		Window dialogwindow = dialog.getWindow();
		dialogwindow.setGravity(Gravity.CENTER);
	}

	public void show() {
		View dialog_layout = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_layout, null);
		TextView tv_title = (TextView) dialog_layout
				.findViewById(R.id.dialog_tv_title);
		TextView tv_content = (TextView) dialog_layout
				.findViewById(R.id.dialog_tv_content);
		tv_title.setText("提示信息");
		tv_content.setText("信息未保存确定退出吗?");
		Button btn_sure = (Button) dialog_layout
				.findViewById(R.id.dialog_btn_sure);
		Button btn_cancel = (Button) dialog_layout
				.findViewById(R.id.dialog_btn_cancel);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setCancelable(false);
		// The content is set after setCancelable(false), so the back key and outside touches
		// cannot close the dialog. Only the two buttons can.
		dialog.setContentView(dialog_layout);
	}
}
