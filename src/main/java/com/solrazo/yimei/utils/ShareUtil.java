package com.solrazo.yimei.utils;

import android.content.Context;

public class ShareUtil {
    /**
     * The body is empty, so calling this has no effect.
     */
    public static void showShare(Context context) {
    }
}
