/*
 * Base screen for the app: onCreate calls the subclass's setContentView() hook, then passes the
 * window's decor view to FontManager.changeFonts unless needFormatFontStyle is false. Subclasses
 * also get one reusable toast, a guarded activity launcher, and paired analytics calls in onResume
 * and onPause.
 */
package cn.zalrabex.scene.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.zalrabex.scene.app.BaseApplication;
import cn.zalrabex.scene.utils.FontManager;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {

    /**
     * To skip font formatting, clear this before onCreate runs, for example in a subclass field
     * initializer; changing it later has no effect.
     */
    protected boolean needFormatFontStyle = true;
    private Toast mToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1.设置布局
        setContentView();
        // 2.格式化字体样式
        if (needFormatFontStyle) {
            FontManager.getInstance(this).changeFonts(getWindow().getDecorView());
        }
    }


    protected abstract void setContentView();

    /**
     * One Toast is reused per activity, so a new message replaces the shown one rather than
     * queueing behind it.
     */
    public void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        }
        mToast.setText(text);
        mToast.show();
    }

    public void toActivity(Class toClass) {
        startActivity(new Intent(this, toClass));
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK and reports a failed launch by returning false and showing a
     * toast, instead of throwing.
     */
    public boolean startActivitySafely(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.activity_not_found));
        } catch (SecurityException e) {
            showToast(getString(R.string.activity_not_found));
        } catch (Exception e) {
            showToast(getString(R.string.activity_not_found));
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The shown screen is the one the usage countdown opens TimeOverPage from.
        BaseApplication.updateLight(this, 255);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
