// Stand-in for the Baidu Frontia SDK class of this name; not the original library.
package com.baidu.frontia;

import android.app.Application;

/**
 * A plain Application; the push and cloud services behind it are not provided.
 */
public class FrontiaApplication extends Application {
}
