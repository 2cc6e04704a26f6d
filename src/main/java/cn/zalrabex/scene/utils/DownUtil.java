/*
 * Downloads a URL's body into the application's save directory on a new background thread and
 * posts percent progress to an optional TextView through a Handler on the main looper. Only after
 * the whole body is written is the URL recorded in app_path through SQLiteUtils and the install
 * posted to the main thread. If an IOException occurs anywhere, the error is only logged, and
 * nothing is recorded or installed.
 */
package cn.zalrabex.scene.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import cn.zalrabex.scene.activity.BaseActivity;
import cn.zalrabex.scene.app.BaseApplication;
import cn.zalrabex.scene.db.SQLiteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads an APK into the download directory off the main thread, records its URL and hands
 * the file to the installer.
 */
public class DownUtil {

    /**
     * Bound to the main looper, so that runnables posted from the download thread touch views on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseActivity activity;

    public DownUtil(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * @param state shows the percent done; may be null
     */
    public void downAPK(final String url, final TextView state) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URLConnection conn = new URL(url).openConnection();
                    // This is -1 when the server sends no length, and then the progress branch
                    // below never runs.
                    long length = conn.getContentLengthLong();
                    // The file is named after the text following the last '/', so
                    // ".../stories/stories6.apk" is saved as stories6.apk.
                    final File apk = new File(BaseApplication.getInstance().getSaveFile(),
                            url.substring(url.lastIndexOf('/') + 1));
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    // Starts at -1 so that the first chunk posts a value, even when that value is
                    // 0%.
                    long shown = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // A post is made only when the whole percent changes, so there are at most
                        // 101 posts. Example: with length 20006 and done 8192, 819200 / 20006
                        // gives 40, shown as "40%". Multiplying before dividing keeps the integer
                        // precision.
                        if (length > 0 && done * 100 / length != shown) {
                            shown = done * 100 / length;
                            showState(state, shown + "%");
                        }
                    }
                    out.close();
                    in.close();
                    // Recorded only once the stream has ended without an exception.
                    new SQLiteUtils(activity).insertPath(url);
                    // The installer activity is started from the main thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            InstallUtil.install(activity, apk);
                        }
                    });
                } catch (IOException e) {
                    // The failure is only logged, so the caller gets no callback.
                    Log.e("DownUtil", "download of " + url + " failed", e);
                }
            }
        }).start();
    }

    private void showState(final TextView state, final String text) {
        // With no TextView given, the progress is tracked but never shown.
        if (state == null) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                state.setText(text);
            }
        });
    }
}
