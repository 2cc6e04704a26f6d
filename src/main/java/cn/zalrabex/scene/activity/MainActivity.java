/*
 * Home menu with eight buttons, each tagged with a key that picks its target: ContentActivity for
 * a category key, DailyActivity for "brand", or ParenActivity for "paren". onClick reads the tag
 * to choose the target, and intentClass passes a category key as the "viewInfo" extra that
 * ContentActivity reads. Back is intercepted to confirm before leaving. When no password is stored
 * it shows a plain confirm dialog; otherwise it shows a dialog that finishes only when the typed
 * text matches the application's password.
 */
package cn.zalrabex.scene.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.zalrabex.scene.app.BaseApplication;
import cn.zalrabex.scene.utils.EditUtil;

import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private Button story;
    private Button life;
    private Button game;
    private Button angela;
    private Button educa;
    private Button student;
    private Button brand;
    private Button paren;

    /**
     * Holds this activity; it serves as the context for dialogs and intents and is cast back to
     * Activity so dialog callbacks can finish it.
     */
    private Context context;
    private BaseApplication app;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
        // Runs once per creation of this screen, before the buttons are wired up.
        MobclickAgent.updateOnlineConfig(this);
        initData();
        initView();
    }

    private void initData() {
        context = this;
        app = BaseApplication.getInstance();
    }

    private void initView() {
        story = (Button) findViewById(R.id.activity_main_story);
        // Each tag is the category key that ContentActivity receives and matches in setTitle;
        // "brand" and "paren" are instead routed separately by onClick.
        story.setTag("stories");
        story.setOnClickListener(this);
        // The first button gets initial focus so remote navigation starts there.
        story.requestFocus();
        life = (Button) findViewById(R.id.activity_main_life);
        life.setTag("life");
        life.setOnClickListener(this);
        game = (Button) findViewById(R.id.activity_main_game);
        game.setTag("games");
        game.setOnClickListener(this);
        angela = (Button) findViewById(R.id.activity_main_angela);
        angela.setTag("songs");
        angela.setOnClickListener(this);
        educa = (Button) findViewById(R.id.activity_main_educa);
        educa.setTag("puzzle");
        educa.setOnClickListener(this);
        student = (Button) findViewById(R.id.activity_main_student);
        student.setTag("educations");
        student.setOnClickListener(this);
        brand = (Button) findViewById(R.id.activity_main_brand);
        brand.setTag("brand");
        brand.setOnClickListener(this);
        paren = (Button) findViewById(R.id.activity_main_paren);
        paren.setTag("paren");
        paren.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A null password selects the plain confirm dialog; any non-null value, the empty
                // string included, selects the password dialog.
                final String appPass = app.getPassword();
                if (appPass == null) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                            .setMessage("\ufffd\ufffd\u02be\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03b4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
                            .setTitle("\u0237\ufffd\ufffd\ufffd\u02f3\ufffd\ufffd\ufffd")
                            .setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    ((Activity) context).finish();
                                }
                            })
                            .setNegativeButton("\u0221\ufffd\ufffd", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // The confirm dialog's positive button finishes the activity, and its negative
                    // button only cancels the dialog.
                    dialog.create().show();
                } else {
                    // The password layout is inflated on each Back press and held in a final
                    // variable so the positive button's callback can read the typed text.
                    final View viewPass = LayoutInflater.from(context).inflate(
                            R.layout.activity_base_pass, null);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                            .setMessage("\ufffd\u02f3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ub8fa")
                            .setView(viewPass)
                            .setCancelable(false)
                            .setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    EditText pass = (EditText) viewPass.findViewById(R.id.base_pass);
                                    EditUtil.setCursor(pass);
                                    // The activity finishes only on an exact, case-sensitive
                                    // match; a mismatch shows a toast and clears the field.
                                    if (appPass.equals(pass.getText().toString())) {
                                        ((Activity) context).finish();
                                    } else {
                                        showToast("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                                        pass.setText("");
                                    }
                                }
                            })
                            .setNegativeButton("\u0221\ufffd\ufffd", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    dialog.create().show();
                }
                // Handled here: the base class would finish the screen when Back is released.
                return true;
        }

        // Every other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public void onSelectorListener(View v) {
        String intentStr = (String) v.getTag();
        if (intentStr == null)
            return;
        if ("cn.zalrabex.scene.activity.paren".equals(intentStr)) {
            intentClass(ParenAboutActivity.class, null);
        } else if ("cn.zalrabex.scene.activity.brand".equals(intentStr)) {
            intentClass(DailyActivity.class, null);
        } else {
            intentClass(ContentActivity.class, intentStr);
        }
    }


    /**
     * Starts activity c, optionally carrying a category key; ContentActivity needs that extra for
     * both its title and its data request.
     */
    public void intentClass(Class<?> c, String extra) {
        // The extra is added only for a non-empty string, so null or "" leaves "viewInfo" unset.
        Intent intent = new Intent(context, c);
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra("viewInfo", extra);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        String intentStr = (String) v.getTag();
        if (intentStr == null)
            return;
        // "paren" opens the parent menu and "brand" opens DailyActivity.
        if ("paren".equals(intentStr)) {
            // ParenActivity is started through toActivity, which sends no extra.
            toActivity(ParenActivity.class);
        } else if ("brand".equals(intentStr)) {
            intentClass(DailyActivity.class, null);
        } else {
            // Every other tag is a category key forwarded as "viewInfo"; for example, the game
            // button opens ContentActivity with "games".
            intentClass(ContentActivity.class, intentStr);
        }

    }


}
