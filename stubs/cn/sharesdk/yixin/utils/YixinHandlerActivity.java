// Stand-in for the ShareSDK Yixin class of this name; not the original library.
package cn.sharesdk.yixin.utils;

import android.app.Activity;

/**
 * Base of the Yixin callback Activity; no Yixin client ever sends it a message here.
 */
public class YixinHandlerActivity extends Activity {

	public void onReceiveMessageFromYX(YXMessage message) {
	}
}
