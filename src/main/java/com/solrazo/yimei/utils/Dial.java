/*
 * Asks the user to confirm a phone number in a custom dialog before opening the system dialer with
 * it. Each instance caches one dialog together with the number it was built for. A repeat call
 * with the same number just shows that dialog again, while a different number rebuilds it. A null
 * number shows a short toast and no dialog.
 */
package com.solrazo.yimei.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrazo.yimei.R;

public class Dial {

	private Context mContext;
	private LayoutInflater inflater;
	private AlertDialog dialog_dial;
	/** The number the dialog was built for; another number builds it again. */
	private String dialPhone;

	public Dial(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public void dial(final String phone) {
		if (phone == null) {
			Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
		} else if (dialog_dial == null || !phone.equals(dialPhone)) {
			dialPhone = phone;
			final View view = inflater.inflate(R.layout.goods_detail_dial_dialog, null);
			dialog_dial = new AlertDialog.Builder(mContext).create();
			dialog_dial.show();
			Button btn_cancel = (Button) view.findViewById(R.id.goods_detail_dial_dialog_btn_cancel);
			Button btn_ok = (Button) view.findViewById(R.id.goods_detail_dial_dialog_btn_ok);
			TextView tv_title = (TextView) view.findViewById(R.id.goods_detail_dial_dialog_tv_title);
			tv_title.setText("拨打:" + phone);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog_dial.cancel();
				}
			});
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// ACTION_DIAL only opens the dialer with the number filled in, so the user
					// still places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + phone));
					mContext.startActivity(intent);
					dialog_dial.cancel();
				}
			});
			// This runs after show() because AlertDialog sets up its own layout when first shown,
			// which would replace a view set earlier.
			dialog_dial.setContentView(view);
		} else {
			dialog_dial.show();
		}

	}

}
