// Small replacement for xUtils 2's BitmapUtils, which is not served: loads an image from a URL off
// the main thread and sets it on the view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored and nothing is cached; xUtils keeps memory and disk caches.
     */
    public BitmapUtils(Context context) {
    }

    public void display(final ImageView view, final String url) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.e("BitmapUtils", "cannot load " + url, e);
                }
            }
        }).start();
    }
}
