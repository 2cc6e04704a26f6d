/*
 * Starts the app through AppStart and checks what the first start leaves behind: the home screen
 * with its menu in one shared font, the save directory, the default time setting of 30 and three
 * users. It then reruns the application's onCreate to check that the stored users are read back
 * rather than added again.
 */
package cn.zalrabex.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import cn.zalrabex.scene.activity.MainActivity;
import cn.zalrabex.scene.activity.R;
import cn.zalrabex.scene.app.BaseApplication;
import cn.zalrabex.scene.db.SQLiteUtils;
import cn.zalrabex.scene.utils.PfUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startWritesDefaultsAndShowsTheHomeMenuInTheAppFont() throws Exception {
        Activity home = AppStart.launch();
        assertTrue(home instanceof MainActivity);
        Button story = home.findViewById(R.id.activity_main_story);
        // A plain TextView built on the same screen carries the default typeface, so a different
        // object on the story button shows that the app font was applied.
        assertNotSame(new TextView(home).getTypeface(), story.getTypeface());
        int[] buttons = { R.id.activity_main_angela, R.id.activity_main_brand, R.id.activity_main_game,
                R.id.activity_main_educa, R.id.activity_main_life, R.id.activity_main_student, R.id.activity_main_paren };
        for (int id : buttons) {
            // assertSame compares object identity, so each of the seven buttons must hold the very
            // same Typeface instance as the story button.
            assertSame(story.getTypeface(), ((Button) home.findViewById(id)).getTypeface());
        }

        BaseApplication app = BaseApplication.getInstance();
        assertTrue(new File(app.getSaveFile()).isDirectory());
        assertEquals(30, PfUtils.getInt("user_config", "setting_time_value", 0));
        assertEquals(3, app.getUserList().size());

        // A later start reads the three users back instead of writing them again.
        app.onCreate();
        // A fresh SQLiteUtils reads the database itself, so a second write of the defaults would
        // show more than three rows here.
        assertEquals(3, new SQLiteUtils(app).queryUser().size());
        assertEquals("0", app.getUserList().get(2).getType());
    }
}
