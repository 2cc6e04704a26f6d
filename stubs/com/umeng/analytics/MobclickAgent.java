// Stand-in for the analytics service's SDK, which is not served as a library: every method does
// nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void setDebugMode(boolean debug) {
    }
}
