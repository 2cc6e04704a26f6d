/*
 * Shows the "brain" category as seven fixed image tiles and lets the D-pad pick one to download.
 * setContentView runs initData before initView because initData creates imageList, which initView
 * then fills with the seven tiles. initData also sends the request, and its listener stores the
 * reply and calls setImgBack to load tile icons with BitmapUtils. imgIndex tracks the focused
 * tile, and Enter downloads the matching item through DownUtil.
 */
package cn.zalrabex.scene.activity;

import android.view.KeyEvent;
import android.widget.ImageView;

import cn.zalrabex.scene.app.BaseApplication;
import cn.zalrabex.scene.listener.HttpListener;
import cn.zalrabex.scene.utils.DownUtil;
import cn.zalrabex.scene.utils.HttpUtil;
import cn.zalrabex.scene.vo.DownloadAppInfo;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class DailyActivity extends BaseActivity {

    private static final String category = "brain";
    private ImageView app1;
    private ImageView app2;
    private ImageView app3;
    private ImageView app4;
    private ImageView app5;
    private ImageView app6;
    private ImageView app7;
    /**
     * Focused tile, 0-6, used to index both imageList and dataList.
     */
    private int imgIndex = 0;
    private List<ImageView> imageList;
    private List<DownloadAppInfo> dataList;
    private HttpUtil util;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_daily);
        initData();
        initView();
    }

    private void initData() {
        if (imageList == null)
            imageList = new ArrayList<ImageView>();
        if (util == null)
            util = new HttpUtil();
        util.setOnHttpListener(new HttpListener() {

            @Override
            public <T> void onHttpListener(List<T> data, String stateInfo) {
                if (!category.equals(stateInfo))
                    return;
                dataList = (List<DownloadAppInfo>) data;
                setImgBack();
            }

        });
        util.getData(new TypeToken<List<DownloadAppInfo>>() {
        }.getType(), category);

    }

    /**
     * 设置背景
     */
    public void setImgBack() {
        BitmapUtils utils = new BitmapUtils(DailyActivity.this);
        if (dataList != null) {
            // The value of getWeek decides how many tiles get icons: 1-6 fill that many, 0 fills
            // all seven, and anything outside 0-6 leaves every tile blank. For example, week 3
            // loads items 0, 1 and 2.
            int week = BaseApplication.getWeek();
            if (week > 6 || week < 0)
                return;
            if (week == 0) {
                week = 7;
            }
            for (int i = 0; i < week; i++) {
                String icon = dataList.get(i).getIcon();
                // Backslashes are stripped before display, so "a\/b.png" becomes "a/b.png".
                if (icon.contains("\\")) {
                    icon = icon.replace("\\", "");
                }
                utils.display(imageList.get(i), icon);
            }
        }
    }

    private void initView() {
        app1 = (ImageView) findViewById(R.id.daily_app1);
        imageList.add(app1);
        app2 = (ImageView) findViewById(R.id.daily_app2);
        imageList.add(app2);
        app3 = (ImageView) findViewById(R.id.daily_app3);
        imageList.add(app3);
        app4 = (ImageView) findViewById(R.id.daily_app4);
        imageList.add(app4);
        app5 = (ImageView) findViewById(R.id.daily_app5);
        imageList.add(app5);
        app6 = (ImageView) findViewById(R.id.daily_app6);
        imageList.add(app6);
        app7 = (ImageView) findViewById(R.id.daily_app7);
        imageList.add(app7);

        // Focus starts on the first tile, matching the initial imgIndex of 0.
        app1.requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }
        // Before the reply only Back acts.
        if (dataList == null && keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }

        // Tiles form a row of 4 (0-3) over a row of 3 (4-6). Up from 5 goes to 1; down from 3
        // gives 7, clamped to the last tile or item.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // 上
            if (imgIndex == 0 || imgIndex == 1 || imgIndex == 2 || imgIndex == 3)
                return false;
            imgIndex -= 4;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // 左
            if (imgIndex == 0)
                return false;
            imgIndex--;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // 右
            if (imgIndex == 3 || imgIndex == 6 || imgIndex == dataList.size() - 1)
                return false;
            imgIndex++;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // 下
            if (imgIndex == 4 || imgIndex == 5 || imgIndex == 6)
                return false;
            imgIndex += 4;
            // Clamps to the shorter of dataList and the seven tiles, so the index names both a
            // loaded item and a tile; with 5 items, down from 2 gives 6, which is clamped to 4.
            if (imgIndex > Math.min(dataList.size(), imageList.size()) - 1) {
                imgIndex = Math.min(dataList.size(), imageList.size()) - 1;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // 确定
            onSelectorListener();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回
            finish();
        }
        // Focus is moved on every handled key-down so that the visible focus tracks imgIndex.
        imageList.get(imgIndex).requestFocus();
        return true;
    }

    /**
     * Downloads the item under the focused tile. Unlike ContentActivity, it passes no status view
     * and does not record the URL in the shared in-progress list, so each press calls downAPK
     * again.
     */
    public void onSelectorListener() {
        DownUtil util = new DownUtil(this);
        String apkURL = dataList.get(imgIndex).getDownUrl();
        util.downAPK(apkURL, null);

    }
}
