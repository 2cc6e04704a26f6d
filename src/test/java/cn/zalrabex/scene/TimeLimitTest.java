/*
 * Drives the usage limit on Robolectric's main-looper clock: a limit set on the settings screen
 * ends the period and opens TimeOverPage. The page's tips, countdown digits, remaining-times text
 * and start button are then checked as simulated time passes. Other tests open the page with no
 * times left, or after a rest countdown was already started.
 */
package cn.zalrabex.scene;

import static cn.zalrabex.scene.ParentTest.parentMenu;
import static cn.zalrabex.scene.Screens.click;
import static cn.zalrabex.scene.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.zalrabex.scene.activity.R;
import cn.zalrabex.scene.activity.TimeOverPage;
import cn.zalrabex.scene.app.BaseApplication;
import cn.zalrabex.scene.utils.PfUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// The app's wall clock follows Robolectric's clock, as the rest countdown reads both.
@Config(instrumentedPackages = "cn.zalrabex.scene.app")
@RunWith(RobolectricTestRunner.class)
public class TimeLimitTest {

    @After
    public void clearRest() {
        // clearRestCount is static, so whatever rest countdown a test started is reset here
        // instead of reaching the next test.
        BaseApplication.clearRestCount();
    }

    private static void idle(int seconds) {
        // Moves the looper clock forward by whole seconds and runs each posted task that falls
        // due, which is what drives the app's timers here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity page, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // Texts are joined in the order of the ids, so four digit views read as one string
            // such as "0955".
            text.append(((TextView) page.findViewById(id)).getText());
        }
        return text.toString();
    }

    private static boolean shown(Activity page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void usageEndOpensTheRestPageWhichStartsTheNextPeriod() throws Exception {
        Activity settings = click(parentMenu(), R.id.paren_paren);
        ParentTest.type(settings, R.id.paren_dailyNum, "2");
        settings.findViewById(R.id.child_lock).performClick();
        // The period is the setting's 30 minutes and 10 more.
        idle(39 * 60);
        // At 39 minutes, one short of the 40-minute period, no screen has been started yet.
        assertNull(shadowOf(settings).peekNextStartedActivity());
        idle(60);
        TimeOverPage page = next(settings);
        assertTrue(shown(page, R.id.time_over_tip1));
        assertFalse(shown(page, R.id.time_over_tip2));

        idle(2);
        assertTrue(shown(page, R.id.time_over_tip2));
        idle(5);
        // Two seconds for the second tip and five more make seven seconds on the page.
        assertEquals("0955", text(page, R.id.time_over_time_hour1, R.id.time_over_time_hour2,
                R.id.time_over_time_minute1, R.id.time_over_time_minute2));
        assertTrue(text(page, R.id.time_over_time_times).endsWith("2"));
        assertFalse(shown(page, R.id.time_over_start));

        int toasts = ShadowToast.shownToastCount();
        page.onBackPressed();
        // While resting, back only adds one toast and leaves the page open.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(page.isFinishing());

        idle(10 * 60);
        assertTrue(shown(page, R.id.time_over_start));
        page.findViewById(R.id.time_over_start).performClick();
        assertTrue(page.isFinishing());
        // Pressing start uses one of the two times typed earlier, leaving 1.
        assertEquals(1, PfUtils.getInt("user_config", "setting_time_times", 0));
    }

    @Test
    public void noTimesLeftShowsTheStartAtOnceButStartsNothing() throws Exception {
        AppStart.launch();
        PfUtils.setInt("user_config", "setting_time_times", 0);
        TimeOverPage page = Robolectric.buildActivity(TimeOverPage.class).setup().get();
        idle(2);
        assertTrue(shown(page, R.id.time_over_start));
        assertTrue(text(page, R.id.time_over_time_times).endsWith("0"));
        page.findViewById(R.id.time_over_start).performClick();
        // With zero times left the start button is shown at once, but clicking it does not close
        // the page.
        assertFalse(page.isFinishing());

        BaseApplication.getInstance().openCountDown();
        idle(41 * 60);
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aRestCountdownThatEndedEarlierGivesWayToTheNewPagesOwn() throws Exception {
        AppStart.launch();
        BaseApplication.getRestCount(1);
        idle(2);
        TimeOverPage page = Robolectric.buildActivity(TimeOverPage.class).setup().get();
        idle(7);
        // These are the same digits as after seven seconds in the first test, so the countdown
        // started two seconds before the page does not drive this display.
        assertEquals("0955", text(page, R.id.time_over_time_hour1, R.id.time_over_time_hour2,
                R.id.time_over_time_minute1, R.id.time_over_time_minute2));
    }
}
