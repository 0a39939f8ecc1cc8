package com.solrazo.yimei.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

/**
 * 易信回调Activity
 */
public class YXEntryActivity extends YixinHandlerActivity {

    /**
     * 接收来自易信客户端的消息，不做处理
     */
    @Override
    public void onReceiveMessageFromYX(YXMessage message) {
    }
}
