// Stand-in for the UMeng social SDK's WeChat callback screen: a plain Activity for the app's WXEntryActivity to extend.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
