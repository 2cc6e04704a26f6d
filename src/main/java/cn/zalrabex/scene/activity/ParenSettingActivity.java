/*
 * Parent settings screen for the parents' birthdays, time limits, child lock and password. It
 * loads birthdays from the "parentbirth" preferences and limits from "user_config", then listens
 * for clicks and focus changes. The lock button flips a stored flag and starts or clears the
 * application's countdown. When it is switched on, the three time fields are saved as ints.
 * Birthdays are saved when their fields lose focus. The password button opens a dialog that sets a
 * first password or, when one exists, checks the old one before replacing it.
 */
package cn.zalrabex.scene.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.zalrabex.scene.app.BaseApplication;
import cn.zalrabex.scene.utils.EditUtil;
import cn.zalrabex.scene.utils.PfUtils;

/**
 * Android Scene
 * 
 * @函数功能描述： 家长设置页面
 * @函数输入/输出： 界面
 */
public class ParenSettingActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private EditText maBir;/* 妈妈生日 */
	private EditText faBir;/* 爸爸生日 */
	private EditText time;/* 时间长度 */
	private EditText daily;/* 每日次数 */
	private EditText gap;/* 每次间隔 */

	private Button lock;/*用于设置背景Button*/
	private Button change;/*用于修改密码Button*/
	
	private String pass;/*密码*/
	/**
	 * Set each time setDialog opens; the confirm listener reads it to choose between first-set and
	 * change checks.
	 */
	private boolean isOldPass = false;
	
	/**
	 * Mirrors "setting_btn_bg"; the click handler flips it, and both handlers choose the lock
	 * background from it.
	 */
	private boolean btnBg;/*锁屏Button背景*/
	
	private int timeValue, timeTimes, timeRest, gapInt;

	@Override
	protected void setContentView() {
		// 初始化布局
		setContentView(R.layout.activity_paren_settting);
		initView();// 初始化View
		initData();// 初始化数据
		setListener();// 添加监听事件
	}

	/**
	 * 给按钮Button添加监听事件
	 */
	private void setListener() {
		// The lock button gets both listeners; the birthday fields get only focus listeners.
		lock.setOnClickListener(this);/*添加点击事件*/
		lock.setOnFocusChangeListener(this);/*添加焦点监听*/
		change.setOnClickListener(this);/*添加点击事件*/
		maBir.setOnFocusChangeListener(this);/*添加焦点监听*/
		faBir.setOnFocusChangeListener(this);/*添加焦点监听*/
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		faBir.setText(PfUtils.getString("parentbirth", "fa_birth", ""));
		maBir.setText(PfUtils.getString("parentbirth", "ma_birth", ""));
		
		// Defaults of 10, 3 and 10 apply until values have been saved.
		timeValue = PfUtils.getInt("user_config", "setting_time_value", 10);
		timeTimes = PfUtils.getInt("user_config", "setting_time_times", 3);
		timeRest = PfUtils.getInt("user_config", "setting_time_rest", 10);
		
		gapInt = PfUtils.getInt("user_config", "setting_time_gap", 10);
		btnBg = PfUtils.getBoolean("user_config", "setting_btn_bg", false);
		time.setText(String.valueOf(timeValue));
		daily.setText(String.valueOf(timeTimes));
		// The gap field shows the rest value, and onClick saves its text back under
		// "setting_time_rest", so it round-trips through that key.
		gap.setText(String.valueOf(timeRest));
		EditUtil.setCursor(time);
		EditUtil.setCursor(daily);
		EditUtil.setCursor(gap);
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		maBir = (EditText) findViewById(R.id.paren_set_moBir);
		faBir = (EditText) findViewById(R.id.paren_set_faBir);
		time = (EditText) findViewById(R.id.paren_frag_duration);
		daily = (EditText) findViewById(R.id.paren_dailyNum);
		gap = (EditText) findViewById(R.id.paren_gap);
		lock = (Button) findViewById(R.id.child_lock);
		change = (Button) findViewById(R.id.change_pass);
	}

	/**
	 * Activity点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.child_lock:/*用于设置锁屏状态*/
			// Switching off persists false and clears the countdown; the time fields are not saved
			// on this path.
			if (btnBg) {
				btnBg = false;
				lock.setBackgroundResource(R.drawable.child_lock_off_light);
				PfUtils.setBoolean("user_config", "setting_btn_bg", btnBg);
				/*取消定时*/
				BaseApplication.getInstance().clearCountDown();
			} else {
				// openCountDown is called before the three values below are written to
				// preferences.
				lock.setBackgroundResource(R.drawable.child_lock_open_light);
				PfUtils.setBoolean("user_config", "setting_btn_bg", true);
				btnBg = true;
				/*开启定时*/
				BaseApplication.getInstance().openCountDown();
				// The time values are saved as ints, as initData reads them back with getInt.
				PfUtils.setInt("user_config", "setting_time_value", Integer.parseInt(time.getText().toString()));
				PfUtils.setInt("user_config", "setting_time_times", Integer.parseInt(daily.getText().toString()));
				PfUtils.setInt("user_config", "setting_time_rest", Integer.parseInt(gap.getText().toString()));
				
				
			}
			break;
		case R.id.change_pass:/*修改密码*/
			setDialog();
			break;
		}
	}

	/**
	 * 修改密码的Dialog ,完成首次添加密码 和修改密码 两个功能
	 */
	private void setDialog() {
		// Read fresh on every open, so a password set through the previous dialog is seen.
		pass = BaseApplication.getInstance().getPassword();
		final View view = LayoutInflater.from(this).inflate(R.layout.change_pass, null);
		String msg = "\ufffd\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ub8ec\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		// A non-empty stored password selects change mode. Otherwise the old-password row is
		// hidden with INVISIBLE, which keeps its space in the layout.
		if (!TextUtils.isEmpty(pass)) {
			isOldPass = true;
			msg = "\ufffd\u07b8\ufffd\ufffd\ufffd\ufffd\ufffd";
		} else {
			isOldPass = false;
			LinearLayout linear = (LinearLayout) view.findViewById(R.id.change_pass_linear);
			linear.setVisibility(View.INVISIBLE);
		}
		// Back and outside taps cannot close it; only its two buttons do, each calling cancel.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
			.setMessage(msg)
			.setView(view)
			.setCancelable(false)
			.setPositiveButton("\u0237\ufffd\ufffd", 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// The fields are looked up in the captured inflated view when the
							// button is pressed.
							EditText oldEdit = (EditText) view.findViewById(R.id.old_pass);
							EditText passEdit = (EditText) view.findViewById(R.id.input_pass);
							EditText rePassEdit = (EditText) view.findViewById(R.id.reinput_pass);
							String oldStr = oldEdit.getText().toString();
							String passStr = passEdit.getText().toString();
							String reStr = rePassEdit.getText().toString();
							
							if (isOldPass) {
								
								// Example: stored "1234", old "1234", new and repeat both "abc"
								// saves "abc"; a repeat of "abd" shows the failure toast instead.
								if (!TextUtils.isEmpty(oldStr) 
										&& !TextUtils.isEmpty(passStr) 
										&& !TextUtils.isEmpty(reStr)
										&& oldStr.equals(pass)
										&& passStr.equals(reStr)) {
									// Written both to preferences, so it persists, and to
									// BaseApplication, so later reads see it.
									PfUtils.setString("setting_password", "setting_password", passStr);
									BaseApplication.getInstance().setPassword(passStr);
									showToast("\ufffd\u07b8\u0133\u0279\ufffd");
								} else {
									showToast("\ufffd\u07b8\ufffd\u02a7\ufffd\ufffd");
								}
								
							} else {	
								// First-set mode ignores the old-password field and needs only two
								// equal, non-empty entries.
								if (!TextUtils.isEmpty(passStr) && !TextUtils.isEmpty(reStr)
										&& passStr.equals(reStr)) {
									PfUtils.setString("setting_password", "setting_password", passStr);
									BaseApplication.getInstance().setPassword(passStr);
									showToast("\ufffd\ufffd\ufffd\u00f3\u0279\ufffd");
								} else {
									showToast("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
								}
								
							}
							// The dialog closes after either outcome, so a failed attempt must
							// reopen it.
							dialog.cancel();
						}
					})
			.setNegativeButton("\u0221\ufffd\ufffd", 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
		
		dialog.create().show();
		
		
	}

	/**
	 * 失去焦点的时候将EditText中的值保存为字符串,并按焦点切换Button背景
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		// 按钮开关动画
		case R.id.child_lock:
			// 当出现焦点
			if (hasFocus) {
				// 开关状态下
				if (btnBg) {
					// A focused lock shows the "_light" variant of its on or off image; an
					// unfocused one shows the plain variant.
					lock.setBackgroundResource(R.drawable.child_lock_open_light);
				} else {
					lock.setBackgroundResource(R.drawable.child_lock_off_light);
				}
			// 失去焦点依旧实现动画
			} else {
				if (btnBg) {
					lock.setBackgroundResource(R.drawable.child_lock_open);
				} else {
					lock.setBackgroundResource(R.drawable.child_lock_off);
				}
			}
			break;
		// 妈妈生日
		case R.id.paren_set_moBir:
			// Only focus loss writes the birthday, stored exactly as typed with no format check.
			if (!hasFocus) {
				PfUtils.setString("parentbirth", "ma_birth", maBir
						.getText().toString());
			}
			break;
		// 爸爸生日
		case R.id.paren_set_faBir:
			if (!hasFocus) {
				PfUtils.setString("parentbirth", "fa_birth", faBir
						.getText().toString());
			}
			break;
		}

	}

}
