/*
 * GETs BuildConfig.SERVER_URL with the category appended, on a new thread, parses the JSON with
 * Gson into the given Type and posts the list to the main thread. There, the listener set at
 * delivery time gets the list and the stateInfo tag. Because the listener field is read only when
 * the result arrives, a listener set after the request started still receives it, and a null one
 * drops the result.
 */
package cn.zalrabex.scene.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.zalrabex.scene.activity.BuildConfig;
import cn.zalrabex.scene.listener.HttpListener;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.List;

/**
 * Fetches a category's list from the catalogue server off the main thread and hands it to the
 * listener on the main thread. A failed fetch calls nothing.
 */
public class HttpUtil {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private HttpListener listener;

    public void setOnHttpListener(HttpListener listener) {
        this.listener = listener;
    }

    /**
     * The category is also the stateInfo.
     */
    public void getData(Type type, String category) {
        // Example: getData(type, "stories") fetches SERVER_URL + "stories" and tags the reply
        // "stories".
        getData(category, type, category);
    }

    public void getData(final String category, final Type type, final String stateInfo) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The URL is plain concatenation with no separator added, so SERVER_URL has to
                    // end with the path separator.
                    Reader reader = new InputStreamReader(new URL(BuildConfig.SERVER_URL + category).openStream(), "UTF-8");
                    final List<Object> data = new Gson().fromJson(reader, type);
                    reader.close();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onHttpListener(data, stateInfo);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("HttpUtil", "fetch of " + category + " failed", e);
                }
            }
        }).start();
    }
}
