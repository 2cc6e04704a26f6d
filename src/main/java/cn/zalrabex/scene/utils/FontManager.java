/*
 * Loads one typeface from the app's assets the first time it is asked for and applies it to every
 * TextView in a view tree by recursion. The single instance is static and built from the
 * application context, so it does not hold on to the activity that asked first.
 */
package cn.zalrabex.scene.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app's one typeface on every TextView of a view tree.
 */
public class FontManager {

    private static FontManager instance;
    private final Typeface typeface;

    private FontManager(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
    }

    public static FontManager getInstance(Context context) {
        // Only the first call's context is used; later arguments are ignored.
        if (instance == null) {
            instance = new FontManager(context.getApplicationContext());
        }
        return instance;
    }

    public void changeFonts(View view) {
        // Groups recurse into their children. Subclasses of TextView, such as Button or EditText,
        // also pass the instanceof check and get the typeface.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                changeFonts(group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }
}
