// Stand-in for the ShareSDK Yixin class of this name; not the original library.
package cn.sharesdk.yixin.utils;

/**
 * A message from the Yixin client; it carries nothing here.
 */
public class YXMessage {
}
