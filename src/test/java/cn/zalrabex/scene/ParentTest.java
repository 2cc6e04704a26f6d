/*
 * Exercises the parent area under Robolectric: the exit confirmation on home, the password gate in
 * front of settings, the settings screen's saved preferences and lock, the password-change dialog
 * and the child profile form. Helpers fill dialogs and fields by view id, press the positive
 * button and idle the main looper, so that posted work runs before the asserts. The results are
 * read back from PfUtils preference files, BaseApplication's password and user list, and the user
 * table through SQLiteUtils.
 */
package cn.zalrabex.scene;

import static cn.zalrabex.scene.Screens.click;
import static cn.zalrabex.scene.Screens.next;
import static cn.zalrabex.scene.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrabex.scene.activity.ParenActivity;
import cn.zalrabex.scene.activity.ParenChildActivity;
import cn.zalrabex.scene.activity.ParenSettingActivity;
import cn.zalrabex.scene.activity.R;
import cn.zalrabex.scene.app.BaseApplication;
import cn.zalrabex.scene.db.SQLiteUtils;
import cn.zalrabex.scene.utils.DayUtils;
import cn.zalrabex.scene.utils.PfUtils;
import cn.zalrabex.scene.vo.User;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParentTest {

    /** Types the texts into the latest dialog's fields and presses its OK button. */
    static AlertDialog answer(int[] fields, String... texts) {
        // Fields and texts are paired by index, so texts must have at least as many entries as
        // fields.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(texts[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static ParenActivity parentMenu() throws Exception {
        return (ParenActivity) click(AppStart.launch(), R.id.activity_main_paren);
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static int drawn(View view) {
        // Gives the resource id the drawable was created from, using the image for an ImageView
        // and the background otherwise, so that it can be compared with R.drawable ids.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void leavingHomeAsksForConfirmationOrThePassword() throws Exception {
        Activity home = AppStart.launch();
        press(home, KeyEvent.KEYCODE_BACK);
        // With no password set, the dialog has no fields and OK finishes home.
        answer(new int[0]);
        assertTrue(home.isFinishing());

        BaseApplication.getInstance().setPassword("1234");
        home = AppStart.launch();
        int toasts = ShadowToast.shownToastCount();
        press(home, KeyEvent.KEYCODE_BACK);
        // A wrong password shows one toast, clears the field and keeps home open.
        AlertDialog dialog = answer(new int[] { R.id.base_pass }, "1111");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("", ((EditText) dialog.findViewById(R.id.base_pass)).getText().toString());
        assertFalse(home.isFinishing());
        press(home, KeyEvent.KEYCODE_BACK);
        answer(new int[] { R.id.base_pass }, "1234");
        assertTrue(home.isFinishing());
    }

    @Test
    public void parentMenuOpensSettingsBehindThePasswordAndTheOtherScreens() throws Exception {
        ParenActivity menu = parentMenu();
        assertTrue(click(menu, R.id.paren_paren) instanceof ParenSettingActivity);
        assertTrue(click(menu, R.id.paren_child) instanceof ParenChildActivity);
        // The about screen shows version "1.0".
        assertEquals("1.0", ((TextView) click(menu, R.id.paren_about).findViewById(R.id.about_version)).getText());

        BaseApplication.getInstance().setPassword("1234");
        int toasts = ShadowToast.shownToastCount();
        menu.findViewById(R.id.paren_paren).performClick();
        answer(new int[] { R.id.base_pass }, "1111");
        // A wrong password starts nothing; the right one opens settings.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        menu.findViewById(R.id.paren_paren).performClick();
        answer(new int[] { R.id.base_pass }, "1234");
        assertTrue(next(menu) instanceof ParenSettingActivity);
    }

    @Test
    public void settingsSaveBirthdaysTimesLockAndPassword() throws Exception {
        Activity settings = click(parentMenu(), R.id.paren_paren);
        View lock = settings.findViewById(R.id.child_lock);
        settings.findViewById(R.id.paren_set_moBir).requestFocus();
        type(settings, R.id.paren_set_moBir, "1980-1-2");
        settings.findViewById(R.id.paren_set_faBir).requestFocus();
        type(settings, R.id.paren_set_faBir, "1979-3-4");
        // Each birthday is saved when its field loses focus, which is why focus moves away before
        // the asserts.
        lock.requestFocus();
        assertEquals("1980-1-2", PfUtils.getString("parentbirth", "ma_birth", ""));
        assertEquals("1979-3-4", PfUtils.getString("parentbirth", "fa_birth", ""));

        type(settings, R.id.paren_frag_duration, "20");
        type(settings, R.id.paren_dailyNum, "2");
        type(settings, R.id.paren_gap, "5");
        // Clicking the lock saves the three time values and sets the flag to true.
        lock.performClick();
        assertTrue(PfUtils.getBoolean("user_config", "setting_btn_bg", false));
        assertEquals(20, PfUtils.getInt("user_config", "setting_time_value", 0));
        assertEquals(2, PfUtils.getInt("user_config", "setting_time_times", 0));
        assertEquals(5, PfUtils.getInt("user_config", "setting_time_rest", 0));
        // The lock shows the light image while it has focus and the plain one after focus moves
        // away.
        assertEquals(R.drawable.child_lock_open_light, drawn(lock));
        settings.findViewById(R.id.paren_gap).requestFocus();
        assertEquals(R.drawable.child_lock_open, drawn(lock));

        lock.performClick();
        assertFalse(PfUtils.getBoolean("user_config", "setting_btn_bg", true));
        assertEquals(R.drawable.child_lock_off_light, drawn(lock));
        // With the lock off, advancing the clock by 41 minutes starts no activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(41));
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.change_pass).performClick();
        // With no password yet, the row for the old password is invisible and the new one is
        // saved.
        AlertDialog dialog = answer(new int[] { R.id.input_pass, R.id.reinput_pass }, "12", "12");
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.change_pass_linear).getVisibility());
        assertEquals("12", BaseApplication.getInstance().getPassword());
        settings.findViewById(R.id.change_pass).performClick();
        // Once a password exists, the row for the old password is shown and must be filled with
        // the current one.
        dialog = answer(new int[] { R.id.old_pass, R.id.input_pass, R.id.reinput_pass }, "12", "34", "34");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.change_pass_linear).getVisibility());
        assertEquals("34", PfUtils.getString("setting_password", "setting_password", null));
    }

    @Test
    public void passwordDialogRefusals() throws Exception {
        Activity settings = click(parentMenu(), R.id.paren_paren);
        int[] fields = { R.id.old_pass, R.id.input_pass, R.id.reinput_pass };
        // First-time refusals: new passwords that do not match, and all fields empty. Either way,
        // no password is stored.
        String[][] first = { { "", "1", "2" }, { "", "", "" } };
        for (String[] entry : first) {
            settings.findViewById(R.id.change_pass).performClick();
            answer(fields, entry);
            assertNull(BaseApplication.getInstance().getPassword());
        }
        BaseApplication.getInstance().setPassword("12");
        // Each change is refused with one toast: a wrong old password, new passwords that differ,
        // and an empty new one.
        String[][] change = { { "99", "34", "34" }, { "12", "34", "35" }, { "12", "", "" } };
        for (String[] entry : change) {
            int toasts = ShadowToast.shownToastCount();
            settings.findViewById(R.id.change_pass).performClick();
            answer(fields, entry);
            assertEquals("12", BaseApplication.getInstance().getPassword());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }
    }

    private static Activity child(String name, String year, String month, String day) throws Exception {
        Activity child = click(parentMenu(), R.id.paren_child);
        type(child, R.id.paren_child_name, name);
        type(child, R.id.paren_child_year, year);
        type(child, R.id.paren_child_month, month);
        type(child, R.id.paren_child_day, day);
        return child;
    }

    @Test
    public void childProfileSavesTheChildOrCancels() throws Exception {
        Activity child = child("Mia", "2010", "2", "28");
        // The head starts as the boy image, and clicking girl switches it.
        assertEquals(R.drawable.child_head_boy, drawn(child.findViewById(R.id.paren_child_head)));
        child.findViewById(R.id.paren_child_girl).performClick();
        assertEquals(R.drawable.child_head_girl, drawn(child.findViewById(R.id.paren_child_head)));
        child.findViewById(R.id.paren_child_sure).performClick();
        assertTrue(child.isFinishing());
        // The child is read from the third user row, both in the table and in the application's
        // user list.
        User saved = new SQLiteUtils(child).queryUser().get(2);
        assertEquals("Mia", saved.getName());
        assertEquals("2010-2-28", saved.getBirth());
        assertEquals("Mia", BaseApplication.getInstance().getUserList().get(2).getName());

        child = child("Tom", "2011", "3", "3");
        // Reopening the form shows the girl's head that was saved.
        assertEquals(R.drawable.child_head_girl, drawn(child.findViewById(R.id.paren_child_head)));
        child.findViewById(R.id.paren_child_cancle).performClick();
        assertTrue(child.isFinishing());
        assertEquals("Mia", new SQLiteUtils(child).queryUser().get(2).getName());

        // A save that leaves the sex alone keeps the girl's.
        child("Tom", "2011", "3", "3").findViewById(R.id.paren_child_sure).performClick();
        assertEquals(saved.getSex(), new SQLiteUtils(child).queryUser().get(2).getSex());
    }

    @Test
    public void childFieldLimitsAndDaysThatExist() throws Exception {
        // Refused entries: an 18-letter name, years 1899 and 2016, months 0 and 13, 29 February in
        // 2010, 31 April, and an empty year.
        String[][] refused = { { "Abcdefghijklmnopqr", "2010", "1", "1" }, { "Mia", "1899", "1", "1" },
                { "Mia", "2016", "1", "1" }, { "Mia", "2010", "0", "1" }, { "Mia", "2010", "13", "1" },
                { "Mia", "2010", "2", "29" }, { "Mia", "2010", "4", "31" }, { "Mia", "", "1", "1" } };
        for (String[] entry : refused) {
            Activity child = child(entry[0], entry[1], entry[2], entry[3]);
            child.findViewById(R.id.paren_child_sure).performClick();
            assertFalse(entry[1] + "-" + entry[2], child.isFinishing());
        }
        // 2008 is a leap year, so 29 February is accepted and the form closes.
        Activity leap = child("Mia", "2008", "2", "29");
        leap.findViewById(R.id.paren_child_sure).performClick();
        assertTrue(leap.isFinishing());

        assertTrue(DayUtils.isDay(2000, 2, 29));
        // 1900 is divisible by 100 but not by 400, so it is not a leap year.
        assertFalse(DayUtils.isDay(1900, 2, 29));
        assertFalse(DayUtils.isDay(2010, 6, 0));
    }
}
