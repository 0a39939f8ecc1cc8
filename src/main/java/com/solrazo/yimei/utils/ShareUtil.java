/*
 * Builds a plain-text share message from the app name and base URL and opens it through the system
 * chooser.
 */
package com.solrazo.yimei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrazo.yimei.R;
import com.solrazo.yimei.data.Data;

public class ShareUtil {
    /**
     * Opens Android's share sheet with the app's name and site as plain text.
     */
    public static void showShare(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " " + Data.getBaseDNSUrl());
        // The chooser asks the user to pick a target each time, under the share_to title.
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_to));
        // A non-Activity context, such as the application context, cannot start an activity
        // without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
