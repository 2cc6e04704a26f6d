/*
 * Parent menu with three buttons: one opens ParenSettingActivity behind an optional password
 * check, one opens ParenChildActivity and one opens ParenAboutActivity. setContentView finds the
 * buttons in initView before setListener attaches this activity as their click listener, so those
 * calls must stay in that order. onClick branches on the clicked view's id.
 */
package cn.zalrabex.scene.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.zalrabex.scene.app.BaseApplication;

public class ParenActivity extends BaseActivity implements View.OnClickListener {

    private Button paren;
    private Button child;
    private Button about;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_paren);
        initData();
        initView();
        setListener();
    }

    private void setListener() {
        paren.setOnClickListener(this);
        child.setOnClickListener(this);
        about.setOnClickListener(this);
    }

    private void initData() {
    }

    private void initView() {
        paren = (Button) findViewById(R.id.paren_paren);
        // The settings button starts focused for remote navigation.
        paren.requestFocus();
        child = (Button) findViewById(R.id.paren_child);
        about = (Button) findViewById(R.id.paren_about);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paren_paren:
                // The stored password decides the path: an empty or null password skips the prompt
                // and opens settings directly, while any other value is asked for first.
                final String passStr = BaseApplication.getInstance().getPassword();
                // Inflated before the branch so the final reference is in scope for the dialog
                // callback; it is used only when a password exists.
                final View viewPass = LayoutInflater.from(ParenActivity.this).inflate(
                        R.layout.activity_base_pass, null);
                if (TextUtils.isEmpty(passStr)) {
                    toActivity(ParenSettingActivity.class);
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ParenActivity.this)
                            .setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ub8fa")
                            .setView(viewPass)
                            .setCancelable(false)
                            .setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    EditText pass = (EditText) viewPass.findViewById(R.id.base_pass);
                                    // An exact match opens settings; a mismatch only shows a toast
                                    // and, unlike the Back prompt in MainActivity, does not clear
                                    // the field.
                                    if (passStr.equals(pass.getText().toString())) {
                                        toActivity(ParenSettingActivity.class);
                                    } else {
                                        showToast("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                                    }
                                }
                            })
                            .setNegativeButton("\u0221\ufffd\ufffd", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel closes the prompt and leaves the user on this menu.
                                    dialog.cancel();
                                }
                            });
                    dialog.create().show();
                }
                break;
            case R.id.paren_child:
                toActivity(ParenChildActivity.class);
                break;
            case R.id.paren_about:
                toActivity(ParenAboutActivity.class);
                break;

            default:
                break;
        }

    }
}
