/*
 * An Activity with no behavior that only exposes three public download URL constants, all holding
 * the same value.
 */
package com.solrora.activity;

import android.app.Activity;

public class DownLoadActivity extends Activity {

    public static final String DOWNLOAD_URL = "http://gdown.baidu.com/data/wisegame/60288c8f92238775/FruitNinja_1809.apk";

    public static final String DOWNLOAD_URL_BACKUP = "http://gdown.baidu.com/data/wisegame/60288c8f92238775/FruitNinja_1809.apk";

    public static final String DOWNLOAD_URL_MIRROR = "http://gdown.baidu.com/data/wisegame/60288c8f92238775/FruitNinja_1809.apk";
}
