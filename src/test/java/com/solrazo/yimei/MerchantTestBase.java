package com.solrazo.yimei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.AdapterView;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the merchant screens' tests: rows of lists, dialogs and popups; the photo sheet and the gallery. */
public abstract class MerchantTestBase extends ScreenTestBase {

	/** The loading box of an earlier test is gone with its window: it must not be dismissed again. */
	/** Taps the row that shows the text. */
	public static void tapRow(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (withText(list.getAdapter().getView(i, null, list), text) != null) {
				list.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no row " + text);
	}

	/** The view of the dialog shown last. */
	@SuppressWarnings("unchecked")
	public static <T> T inDialog(int id) {
		return (T) ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** No loading box is up: the answer it waited for has come. */
	public static boolean hudGone() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing();
	}

	/** Taps the photo sheet's button and answers the picker it starts with a picture, as the gallery does. */
	public static void fromAlbum(Activity a, String button) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		withText(a.getWindow().getDecorView(), button).performClick();
		Intent pick = started();
		Uri picture = Uri.parse("content://media/external/images/media/1");
		shadowOf(a.getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(Files.readAllBytes(Path.of("stubs/shopstub/img/store1a.png"))));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}
}
