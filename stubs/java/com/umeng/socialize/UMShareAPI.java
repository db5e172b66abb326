// Stand-in for the Umeng social share SDK (com.umeng.socialize, not served). In the real SDK the
// platform apps answer a share through the calling activity's onActivityResult; here shares complete
// locally (see ShareAction), so no answer is ever pending.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No platform activity is ever started, so there is no result to hand on.
    }
}
