package cn.zalrabex.scene;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helpers: follow the app from screen to screen, press keys, wait for work off the main thread. */
class Screens {

    /** Runs the screen that the last click on from started. */
    static <T extends Activity> T next(Activity from) throws Exception {
        // Removes the intent from Robolectric's queue; if no screen was started it is null and
        // this throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent on gives the new screen the extras its caller put in.
        return (T) Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the button and runs the screen that it started. */
    static <T extends Activity> T click(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        return next(screen);
    }

    static void press(Activity screen, int... keyCodes) {
        // Runs pending work first, so the keys reach a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        for (int keyCode : keyCodes) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds, each running what other threads posted.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
