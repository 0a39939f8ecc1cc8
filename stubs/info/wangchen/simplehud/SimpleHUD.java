// Small working replacement for the SimpleHUD library, built on the app's own resources
// (style SimpleHUD, layout simplehud_dialog); not the original library.
package info.wangchen.simplehud;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrazo.yimei.R;

/**
 * One small centred box with an icon and a message; showing a new one replaces the last.
 */
public class SimpleHUD {

	/** How long an info or success message stays up, in ms. */
	private static final long MESSAGE_TIME = 1500;

	private static Dialog dialog;

	/** Shows a turning spinner until {@link #dismiss()}. */
	public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
		show(context, msg, R.drawable.simplehud_spinner, cancelable);
		RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(1000);
		turn.setRepeatCount(Animation.INFINITE);
		turn.setInterpolator(new LinearInterpolator());
		dialog.findViewById(R.id.simplehud_image).startAnimation(turn);
	}

	public static void showInfoMessage(Context context, String msg) {
		showMessage(context, msg, R.drawable.simplehud_info);
	}

	public static void showErrorMessage(Context context, String msg) {
		showMessage(context, msg, R.drawable.simplehud_error);
	}

	public static void showSuccessMessage(Context context, String msg) {
		showMessage(context, msg, R.drawable.simplehud_success);
	}

	/** Hides the box if one is showing; a box whose window is already gone is dropped. */
	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the Activity that showed it has been destroyed (its window is gone)
			}
		}
		dialog = null;
	}

	/** The message goes away by itself unless another box has replaced it. */
	private static void showMessage(Context context, String msg, int icon) {
		show(context, msg, icon, true);
		final Dialog shown = dialog;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				if (dialog == shown) {
					dismiss();
				}
			}
		}, MESSAGE_TIME);
	}

	private static void show(Context context, String msg, int icon, boolean cancelable) {
		dismiss();
		dialog = new Dialog(context, R.style.SimpleHUD);
		dialog.setContentView(R.layout.simplehud_dialog);
		((ImageView) dialog.findViewById(R.id.simplehud_image)).setImageResource(icon);
		TextView message = (TextView) dialog.findViewById(R.id.simplehud_message);
		message.setText(msg);
		message.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
