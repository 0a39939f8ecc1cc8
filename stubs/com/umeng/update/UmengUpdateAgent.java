// Stand-in for the Umeng update SDK class of this name; not the original library.
package com.umeng.update;

import android.content.Context;

/**
 * Never finds an update.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
