/*
 * Shows one catalogue category, named by the "viewInfo" intent extra, as a grid of downloadable
 * apps driven by the remote's D-pad. setContentView reads the extra and sets the title, then asks
 * HttpUtil for that category's list; the listener stores the reply in dataList and attaches a
 * ContentAdapter. Key presses move btnIndex over the grid. Enter starts a download of the item at
 * btnIndex through DownUtil and records its URL in the application's shared in-progress list.
 */
package cn.zalrabex.scene.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import cn.zalrabex.scene.adapter.ContentAdapter;
import cn.zalrabex.scene.app.BaseApplication;
import cn.zalrabex.scene.listener.HttpListener;
import cn.zalrabex.scene.utils.DownUtil;
import cn.zalrabex.scene.utils.HttpUtil;
import cn.zalrabex.scene.vo.DownloadAppInfo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ContentActivity extends BaseActivity {

    private GridView gridView;
    private TextView title;
    /**
     * Index of the highlighted cell, used both by key navigation and by the download on Enter.
     */
    private int btnIndex = 0;
    private String category;
    private List<DownloadAppInfo> dataList;
    private HttpUtil util;
    private ContentAdapter adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_content);
        // initView must run first because it reads category, which initData uses both as the
        // request key and to filter replies.
        initView();
        initData();
    }

    private void initData() {
        if (util == null)
            util = new HttpUtil();
        util.setOnHttpListener(new HttpListener() {

            @Override
            public <T> void onHttpListener(List<T> data, String stateInfo) {
                Log.i("setOnHttpListener", data.toString());
                // Replies are tagged with the category passed as the third getData argument, and a
                // reply carrying any other tag is ignored.
                if (!category.equals(stateInfo))
                    return;
                dataList = (List<DownloadAppInfo>) data;
                if (dataList != null) {
                    // The adapter is created only on the first accepted reply and is reused after
                    // that.
                    if (adapter == null && data != null)
                        adapter = new ContentAdapter(ContentActivity.this, dataList);
                    if (adapter != null)
                        gridView.setAdapter(adapter);
                }
            }
        });
        util.getData(category, new TypeToken<List<DownloadAppInfo>>() {
        }.getType(), category);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.content_title);
        category = getIntent().getStringExtra("viewInfo");
        setTitle();
        gridView = (GridView) findViewById(R.id.content_gridView);
    }

    /**
     * Maps each category key sent by MainActivity to its title string; an unknown key leaves the
     * title unchanged.
     */
    private void setTitle() {
        if ("stories".equals(category)) {
            title.setText(getResources().getString(R.string.main_story));
        } else if ("life".equals(category)) {
            title.setText(getResources().getString(R.string.main_life));
        } else if ("games".equals(category)) {
            title.setText(getResources().getString(R.string.main_game));
        } else if ("songs".equals(category)) {
            title.setText(getResources().getString(R.string.main_angela));
        } else if ("puzzle".equals(category)) {
            title.setText(getResources().getString(R.string.main_educa));
        } else if ("educations".equals(category)) {
            title.setText(getResources().getString(R.string.main_student));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Key-up events are consumed without action, so each step below happens once per press, on
        // key-down.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }

        // btnIndex treats the grid as rows of 5. Indexes 0-4 are the top row and up/down move by
        // 5, e.g. 7 up goes to 2 and 3 down goes to 8, or to the last cell of a shorter row. Right,
        // down and Enter stay within the cells shown, none before the reply.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // 上
            if (btnIndex <= 4)
                return false;
            btnIndex -= 5;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // 左
            if (btnIndex == 0)
                return false;
            btnIndex--;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // 右
            if (btnIndex >= gridView.getCount() - 1)
                return false;
            btnIndex++;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // 下
            if (btnIndex > 4 || gridView.getCount() <= 5)
                return false;
            btnIndex = Math.min(btnIndex + 5, gridView.getCount() - 1);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // 确定
            if (gridView.getCount() == 0)
                return false;
            // The schedule TextView is looked up inside the cell view at btnIndex and passed to
            // DownUtil.downAPK along with the URL.
            TextView state = (TextView) gridView.getChildAt(btnIndex).findViewById(
                    R.id.content_gridview_item_schedule);
            onSelectorListener(state);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回
            finish();
            return false;
        }
        // Every branch that reaches this point, Enter included, re-applies the selection so the
        // grid highlight follows btnIndex.
        gridView.setSelection(btnIndex);
        return true;
    }


    /**
     * Prevents starting the same download twice: appLoading holds URLs already handed to DownUtil,
     * so a second Enter on the same item only shows a toast.
     */
    private void onSelectorListener(TextView state) {
        List<String> appLoading = BaseApplication.getInstance().getAppLoading();
        DownUtil util = new DownUtil(ContentActivity.this);
        String apkURL = dataList.get(btnIndex).getDownUrl();
        if (appLoading.contains(apkURL)) {
            showToast("\u04e6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0623\ufffd\ufffd\ufffd");
        } else {
            appLoading.add(apkURL);
            util.downAPK(apkURL, state);
        }
    }
}
