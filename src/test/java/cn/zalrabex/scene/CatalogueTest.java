/*
 * Runs the catalogue screens end to end under Robolectric against a local HTTP server that serves
 * a temporary folder on the port in BuildConfig.SERVER_URL. Each test fills category folders with
 * APKs and icons, launches home, opens a screen by clicking its button and drives it with key
 * presses. The assertions check the install intent the app starts, the downloaded file's size, the
 * progress text and the app_path record. Fetches and downloads run on real threads, so the tests
 * wait with waitFor or sleep and then idle the main looper.
 */
package cn.zalrabex.scene;

import static cn.zalrabex.scene.Screens.click;
import static cn.zalrabex.scene.Screens.press;
import static cn.zalrabex.scene.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrabex.scene.activity.BuildConfig;
import cn.zalrabex.scene.activity.ContentActivity;
import cn.zalrabex.scene.activity.DailyActivity;
import cn.zalrabex.scene.activity.R;
import cn.zalrabex.scene.app.BaseApplication;
import cn.zalrabex.scene.db.SQLiteUtils;
import cn.zalrabex.scene.utils.HttpUtil;
import cn.zalrabex.scene.vo.DownloadAppInfo;

import com.google.gson.reflect.TypeToken;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Rule
    public TemporaryFolder tree = new TemporaryFolder();
    private HttpServer server;
    private Activity home;

    @Before
    public void start() throws Exception {
        // The port is taken from the app's configured URL, so the app's requests reach this
        // server.
        server = CatalogueServer.start(tree.getRoot(), Uri.parse(BuildConfig.SERVER_URL).getPort());
        home = AppStart.launch();
    }

    @After
    public void stop() {
        // Stops at once without waiting, which lets the next test bind the same port.
        server.stop(0);
    }

    private void apps(String category, int count) throws Exception {
        File dir = tree.newFolder(category);
        for (int i = 0; i < count; i++) {
            // Each APK's size is 20000 plus its index, so a downloaded file's length tells which
            // app it is: stories6.apk has 20006 bytes. Every icon is a copy of one sample PNG.
            Files.write(new File(dir, category + i + ".apk").toPath(), new byte[20000 + i]);
            Files.copy(new File("stubs/server/sample/brain/brain1.png").toPath(), new File(dir, category + i + ".png").toPath());
        }
    }

    private ContentActivity grid(int button) throws Exception {
        ContentActivity grid = click(home, button);
        GridView view = grid.findViewById(R.id.content_gridView);
        // Returns only once the fetched list has an adapter and every item has a child view laid
        // out.
        waitFor(() -> view.getAdapter() != null && view.getChildCount() == view.getAdapter().getCount());
        return grid;
    }

    private static Uri apk(String name) {
        // The install URI expected for an APK of that name: the file DownUtil writes into the save
        // directory.
        return Uri.fromFile(new File(BaseApplication.getInstance().getSaveFile(), name));
    }

    private static TextView cell(Activity grid, int index) {
        GridView view = grid.findViewById(R.id.content_gridView);
        // The cell's schedule text, where the download progress and the downloaded mark appear.
        return view.getChildAt(index).findViewById(R.id.content_gridview_item_schedule);
    }

    @Test
    public void gridListsDownloadsRecordsAndInstalls() throws Exception {
        apps("stories", 7);
        ContentActivity grid = grid(R.id.activity_main_story);
        assertEquals("Stories", ((TextView) grid.findViewById(R.id.content_title)).getText());
        ImageView icon = ((GridView) grid.findViewById(R.id.content_gridView)).getChildAt(0).findViewById(R.id.content_gridview_item_img);
        // The icons load in the background, so the keys are pressed only after the first icon is
        // set.
        waitFor(() -> icon.getDrawable() != null);

        // Down from the top row's fourth app goes to the last one of the shorter row below.
        press(grid, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER);
        // The download and the install both finish off this thread, so the test polls until an
        // activity has been started.
        waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);
        Intent install = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk("stories6.apk"), install.getData());
        // A length of 20006 confirms that the seventh app, stories6, was fetched in full.
        assertEquals(20006, new File(install.getData().getPath()).length());
        // The last progress post for a complete download is "100%".
        assertEquals("100%", cell(grid, 6).getText().toString());
        String url = BuildConfig.SERVER_URL + "stories/stories6.apk";
        // This is the first URL recorded in this test's fresh database, so it is at index 0.
        assertEquals(url, new SQLiteUtils(grid).query().get(0).getPath());

        // Enter again on the same app only shows the toast.
        int toasts = ShadowToast.shownToastCount();
        press(grid, KeyEvent.KEYCODE_ENTER);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The sleep gives any background work time to post, and idle then runs the posts, so the
        // null below means that no install followed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(grid).getNextStartedActivity());

        // The grid opened again marks the recorded app only, also in a cell that the grid reuses.
        Activity again = grid(R.id.activity_main_story);
        // The first cell was never downloaded, so it carries no mark.
        assertEquals("", cell(again, 0).getText().toString());
        assertTrue(cell(again, 6).getText().length() > 0);
        GridView view = again.findViewById(R.id.content_gridView);
        // Binding position 0 into the view used for position 6 must clear that view's mark.
        View reused = view.getAdapter().getView(0, view.getChildAt(6), view);
        assertEquals("", ((TextView) reused.findViewById(R.id.content_gridview_item_schedule)).getText().toString());
    }

    @Test
    public void dailyShowsTheWeekdaysTilesAndInstallsTheFocusedOne() throws Exception {
        apps("brain", 8);
        DailyActivity daily = click(home, R.id.activity_main_brand);
        // A week value of 0 is treated as 7, so week runs from 1 to 7 and tiles[week - 1] is the
        // filled tile.
        int week = BaseApplication.getWeek() == 0 ? 7 : BaseApplication.getWeek();
        int[] tiles = { R.id.daily_app1, R.id.daily_app2, R.id.daily_app3, R.id.daily_app4, R.id.daily_app5,
                R.id.daily_app6, R.id.daily_app7 };
        waitFor(() -> ((ImageView) daily.findViewById(tiles[week - 1])).getDrawable() != null);
        if (week < 7) {
            // The tile after the current weekday's stays empty.
            assertNull(((ImageView) daily.findViewById(tiles[week])).getDrawable());
        }

        // With more apps than tiles, the keys stay on the seven tiles.
        press(daily, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        // The presses end on the seventh tile even though eight apps exist.
        assertTrue(daily.findViewById(R.id.daily_app7).isFocused());
        waitFor(() -> shadowOf(daily).peekNextStartedActivity() != null);
        // brain6, the seventh app, belongs to the seventh tile.
        assertEquals(apk("brain6.apk"), shadowOf(daily).getNextStartedActivity().getData());
    }

    @Test
    public void gridShowsTenAtMostAndIgnoresRepliesForAnotherCategory() throws Exception {
        apps("games", 12);
        apps("life", 3);
        ContentActivity grid = grid(R.id.activity_main_game);
        // 12 apps are listed, but only 10 cells are shown.
        assertEquals(10, ((GridView) grid.findViewById(R.id.content_gridView)).getChildCount());

        // Reads the screen's private util field, so that a reply tagged "life" is delivered to
        // this same screen's listener.
        Field util = ContentActivity.class.getDeclaredField("util");
        util.setAccessible(true);
        ((HttpUtil) util.get(grid)).getData("life", new TypeToken<List<DownloadAppInfo>>() {
        }.getType(), "life");
        // After the sleep, Enter still installs games0, which shows that the "life" reply did not
        // replace the grid.
        Thread.sleep(300);
        press(grid, KeyEvent.KEYCODE_ENTER);
        waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);
        assertEquals(apk("games0.apk"), shadowOf(grid).getNextStartedActivity().getData());

        // Right stops at the tenth cell shown (games7, as names sort), not at the last app listed.
        for (int i = 0; i < 11; i++) {
            press(grid, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        press(grid, KeyEvent.KEYCODE_ENTER);
        waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);
        assertEquals(apk("games7.apk"), shadowOf(grid).getNextStartedActivity().getData());
    }

    @Test
    public void failedFetchLeavesTheScreensEmpty() throws Exception {
        apps("brain", 7);
        // Stopped before the screens open, so every fetch they make fails.
        server.stop(0);
        Activity grid = click(home, R.id.activity_main_story);
        Activity daily = click(home, R.id.activity_main_brand);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // With no reply, the grid gets no adapter and the tiles get no image.
        assertNull(((GridView) grid.findViewById(R.id.content_gridView)).getAdapter());
        assertNull(((ImageView) daily.findViewById(R.id.daily_app1)).getDrawable());
        // Keys before any reply leave both screens as they are.
        press(grid, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER);
        press(daily, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER);
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertNull(shadowOf(daily).getNextStartedActivity());
    }
}
