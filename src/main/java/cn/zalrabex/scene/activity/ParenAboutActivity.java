/*
 * Shows the application's version name in a single text view and closes on Back.
 */
package cn.zalrabex.scene.activity;

import android.view.KeyEvent;
import android.widget.TextView;

import cn.zalrabex.scene.app.BaseApplication;

public class ParenAboutActivity extends BaseActivity {

    private TextView v;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_parenabout);
        initView();
        initData();
    }

    private void initData() {
        String version = BaseApplication.getInstance().getVersionName();
        v.setText(version);
    }

    private void initView() {
        v = (TextView) findViewById(R.id.about_version);
    }

    /**
     * Returns true for every key, so key-downs get no default handling; the only action is
     * finishing the screen on Back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_UP )
            return true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }
}
