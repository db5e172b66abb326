package com.solrora.share;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享回调入口
 */
public class WXEntryActivity extends WXCallbackActivity {
    // 入口不需要添加任何代码
}
