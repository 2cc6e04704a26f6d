/*
 * Edits the most recently added child in the application's shared user list. On creation it binds
 * the views, fills them from the last User in that list, then wires the four buttons to onClick.
 * The boy and girl buttons change the sex value and the head image. Confirm checks the fields and,
 * if they pass, writes the child to the database, replaces the last list entry and stores the list
 * back on BaseApplication before closing.
 */
package cn.zalrabex.scene.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zalrabex.scene.app.BaseApplication;
import cn.zalrabex.scene.db.SQLiteUtils;
import cn.zalrabex.scene.utils.DayUtils;
import cn.zalrabex.scene.utils.EditUtil;
import cn.zalrabex.scene.vo.User;

import java.util.List;

/**
 * 修改儿童页面
 * 
 */
public class ParenChildActivity extends BaseActivity implements View.OnClickListener {

	private ImageView head;/*儿童头像*/
	private Button boy;/*小男生*/
	private Button girl;/*小女生*/
	private Button sure;/*确定*/
	private Button cancle;/*取消*/
	private EditText name;/*儿童姓名*/
	/**
	 * Starts as the value the boy button sets; initData then replaces it with the stored user's
	 * sex.
	 */
	private String sex = "\ufffd\ufffd";/*儿童性别*/
	private EditText year;/*儿童年*/
	private EditText month;/*儿童月*/
	private EditText day;/*儿童日*/
	
	/**
	 * Shared with BaseApplication: initData reads its last element, and clickSure overwrites that
	 * element and hands the list back.
	 */
	private List<User> userList;/*数据分享*/
	
	/**
	 * Created only on the first save that passes validation.
	 */
	private SQLiteUtils utils;/*数据库管理类*/

	@Override
	protected void setContentView() {
		// initView must run before initData, which writes into the views it looks up.
		setContentView(R.layout.activity_parenchild);
		initView();
		initData();
		setListener();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		userList = BaseApplication.getInstance().getUserList();
		// The list must hold at least one user; the last one is always the child being edited.
		User user = userList.get(userList.size() - 1);
		// A sex matching neither value leaves the head image from the layout.
		if (user.getSex().equals("\ufffd\ufffd")) {
			head.setImageResource(R.drawable.child_head_boy);
		} else if (user.getSex().equals("\u016e")) {
			head.setImageResource(R.drawable.child_head_girl);
		}
		sex = user.getSex();
		name.setText(user.getName());
		// Birth is stored as year-month-day joined by hyphens, so "2010-5-3" fills the fields with
		// "2010", "5" and "3".
		String[] birList = user.getBirth().split("-");
		year.setText(birList[0]);
		month.setText(birList[1]);
		day.setText(birList[2]);
		
	}

	/**
	 * 添加按钮监听
	 */
	private void setListener() {
		boy.setOnClickListener(this);
		girl.setOnClickListener(this);
		sure.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		head = (ImageView) findViewById(R.id.paren_child_head);
		boy = (Button) findViewById(R.id.paren_child_boy);
		girl = (Button) findViewById(R.id.paren_child_girl);
		sure = (Button) findViewById(R.id.paren_child_sure);
		cancle = (Button) findViewById(R.id.paren_child_cancle);
		name = (EditText) findViewById(R.id.paren_child_name);
		EditUtil.setCursor(name);
		year = (EditText) findViewById(R.id.paren_child_year);
		EditUtil.setCursor(year);
		month = (EditText) findViewById(R.id.paren_child_month);
		EditUtil.setCursor(month);
		day = (EditText) findViewById(R.id.paren_child_day);
		EditUtil.setCursor(day);
	}
	
	/**
	 * Actiity点击事件分发
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择男孩
		case R.id.paren_child_boy:
			head.setImageResource(R.drawable.child_head_boy);
			sex = "\ufffd\ufffd";
			break;
		// 选择女孩
		case R.id.paren_child_girl:
			sex = "\u016e";
			head.setImageResource(R.drawable.child_head_girl);
			break;
		// 保存修改
		case R.id.paren_child_sure:
			clickSure();
			break;
			// 取消修改
		case R.id.paren_child_cancle:
			clickCancle();
			break;
		default:
			break;
		}
	}
	/**
	 * 处理取消操作
	 */
	private void clickCancle() {
		finish();
	}

	/**
	 * 处理保存更改事件
	 */
	private void clickSure() {
		String nameStr = name.getText().toString();
		String yearStr = year.getText().toString();
		String monthStr = month.getText().toString();
		String dayStr = day.getText().toString();
		
		// An empty or non-numeric date field leaves 0, which the range checks below refuse.
		int yearInt = 0, monthInt = 0, dayInt = 0;
		try {
			yearInt = Integer.valueOf(yearStr);
			monthInt = Integer.valueOf(monthStr);
			dayInt = Integer.valueOf(dayStr);
		} catch (NumberFormatException e) {
		}
		// Logs each validation check on its own, tagged with the check's text.
		Log.i("nameStr.length() >= 18", "" + (nameStr.length() >= 18));
		Log.i("yearInt < 1900", "" + (yearInt < 1900));
		Log.i("yearInt > 2015", "" + (yearInt > 2015));
		Log.i("monthInt > 12", "" + (monthInt > 12));
		Log.i("monthInt <= 0", "" + (monthInt <= 0));
		Log.i("!DayUtils.isDay(yearInt, monthInt, dayInt)", "" + !DayUtils.isDay(yearInt, monthInt, dayInt));
		// Names of 18 or more characters, years outside 1900–2015, months outside 1–12 and days
		// that the month does not have are rejected with a toast, and nothing is saved.
		if (nameStr.length() >= 18 || yearInt < 1900 || yearInt > 2015 || monthInt > 12
				|| monthInt <= 0 || !DayUtils.isDay(yearInt, monthInt, dayInt)) {
			// Example: year "2016" fails the yearInt > 2015 check, and month "13" fails monthInt >
			// 12.
			showToast("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd \n\ufffd\ufffd\u02be\ufffd\ufffd\ufffd\u01f3\u01b2\ufffd\ufffd\u0274\ufffd\ufffd\ufffd18\ufffd\ufffd\ufffd\u05b7\ufffd");
		} else {
			if (utils == null) {
				utils = new SQLiteUtils(this);
			}
			// Built from the raw text rather than the parsed ints, so "05" stays "05"; it uses the
			// same hyphen format that initData splits.
			String birth = yearStr + "-" + monthStr + "-" + dayStr;
			User user = new User(nameStr, sex, birth, "0");
			utils.updateUser(user, "0");
			// Replacing the last entry keeps the shared list in step with the database row just
			// updated.
			userList.set(userList.size() - 1, user);
			BaseApplication.getInstance().setUserList(userList);
			showToast("\ufffd\u07b8\u0133\u0279\ufffd!");
			finish();
		}
	}
	
}
