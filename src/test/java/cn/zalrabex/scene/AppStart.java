package cn.zalrabex.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: under Robolectric as the host, the manifest's application is created
 * first, then the launcher activity that the launch intent resolves to is run through its
 * lifecycle; the screen and its texts are printed. Run with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The other tests use this to start from the same launcher screen.
     */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the manifest, so changing the launcher activity needs no
        // change here.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, so the views are laid out when this
        // returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("Showing " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Prints only leaf TextViews that are shown, in tree order. isShown also skips those inside a
     * hidden parent.
     */
    private static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
    }
}
