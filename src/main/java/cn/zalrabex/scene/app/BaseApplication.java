/*
 * Holds process-wide state for the app. On start it prepares and empties a download directory
 * under the app's files dir, seeds default time settings and three users on first run, and loads
 * the password and user list. It owns the usage countdown started by openCountDown, whose finish
 * opens TimeOverPage through the context last passed to updateLight. It also owns a single static
 * rest countdown whose end moment is kept in endTime; synchronizedCount derives seconds from it,
 * and RestCount broadcasts its ticks and finish to this package.
 */
package cn.zalrabex.scene.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.zalrabex.scene.activity.TimeOverPage;
import cn.zalrabex.scene.db.SQLiteUtils;
import cn.zalrabex.scene.utils.InstallUtil;
import cn.zalrabex.scene.utils.PfUtils;
import cn.zalrabex.scene.vo.User;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BaseApplication extends Application {
	/**
	 * Static so TimeOverPage can reach it; created only by getRestCount and dropped by
	 * clearRestCount.
	 */
	private static CountDownTimer mRestCount;
	private MyCount mMyCount = null;// usage countdown
	/**
	 * Set to 0 by TimeOverPage; a nonzero value seen there in onResume closes that page.
	 */
	public static long MyCount_START = 0;
	public static long endTime = 123456;// end of the rest countdown, 123456 when none is running

	public final static int NETWORK_NONE = 0;
	public final static int NETWORK_WIFI = 1;
	public final static int NETWORK_MOBILE = 2;

	public static BaseApplication instance;
	private List<String> appLoading;
	public List<User> userList;
	private String password;
	private SQLiteUtils utils = null;
	private String saveFile;
	private Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		MobclickAgent.setSessionContinueMillis(30 * 1000);
		MobclickAgent.setDebugMode(true);
		instance = this;
		// createFile must run first, since it sets saveFile, and new File(null) in deleteFile
		// would throw.
		createFile();
		deleteFile();
		initData();

		IntentFilter filter = new IntentFilter();

		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
	}

	/**
	 * Clears the download directory.
	 */
	private void deleteFile() {
		InstallUtil.deleteFile(new File(saveFile));
	}

	/**
	 * Creates the download directory if it does not exist.
	 */
	private void createFile() {
		saveFile = getFilesDir() + File.separator + "sino/";
		File file = new File(saveFile);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * @return the download directory
	 */
	public String getSaveFile() {
		return saveFile;
	}

	private void initData() {
		appLoading = new ArrayList<String>();
		password = PfUtils.getString("setting_password", "setting_password",
				null);

		if (utils == null) {
			utils = new SQLiteUtils(this);
		}

		// userKey stays 0 only until this branch sets it to 1, so defaults and users are written
		// once unless the preferences are cleared.
		if (PfUtils.getInt("user", "userKey", 0) == 0) {
			// first start: write default settings and users
			PfUtils.setInt("user_config", "setting_time_value",
					30);
			PfUtils.setInt("user_config", "setting_time_times", 3);
			PfUtils.setInt("user_config", "setting_time_rest", 10);
			PfUtils.setInt("user_config", "setting_time_gap", 10);
			PfUtils.setBoolean("user_config",
					"setting_btn_bg", false);

			userList = new ArrayList<User>();
			userList.add(new User("\ufffd\u05b0\ufffd", "\ufffd\ufffd", "0000-00-00", "2"));
			userList.add(new User("\ufffd\ufffd\ufffd\ufffd", "\u016e", "0000-00-00", "1"));
			userList.add(new User("\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd", "0000-00-00", "0"));

			for (User u : userList) {
				utils.insertUser(u);
			}
			PfUtils.setInt("user", "userKey", 1);
		} else {
			userList = utils.queryUser();
			Log.i("Application__SQL", userList.toString());
		}
	}

	public List<String> getAppLoading() {
		return appLoading;
	}

	public void setAppLoading(List<String> appLoading) {
		this.appLoading = appLoading;
	}

	public List<User> getUserList() {
		return userList;
	}

	public void setUserList(List<User> userList) {
		this.userList = userList;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Checks whether any network is connected.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context falls back to the application context; the first CONNECTED network of any
		// type yields true.
		context = context == null ? getInstance().getApplicationContext()
				: context;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reads the version name of this package.
	 */
	public void initLocalVersion() {
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			// A failed lookup leaves mVersionName null, so getVersionName retries on its next
			// call.
			mVersionName = pinfo.versionName;
		} catch (Exception e) {
		}
	}

	/**
	 * @return the version name of this package
	 */
	public String getVersionName() {
		if (TextUtils.isEmpty(mVersionName)) {
			initLocalVersion();
		}
		return mVersionName;
	}

	private String mVersionName;

	public static float getDmDensityDpi() {
		return getInstance().dmDensityDpi;
	}

	public static void setDmDensityDpi(float dmDensityDpi) {
		getInstance().dmDensityDpi = dmDensityDpi;
	}

	public static int dip2px(float f) {
		// Rounds to nearest, e.g. scale 2.0 and 10.3 dp give 20.6 + 0.5, truncated to 21.
		return (int) (getInstance().scale * f + 0.5f);
	}

	public static int px2dip(float pxValue) {
		// Example: 31 px at scale 2.0 gives 15.5 + 0.5 = 16.
		return (int) (pxValue / getInstance().scale + 0.5f);
	}

	/**
	 * Scales a size; WRAP_CONTENT while no scale is set, at least 1 otherwise.
	 * 
	 * @param value
	 * @return
	 */
	public static int getSize(int value) {
		if (getInstance() != null) {

			// A scale of 0 means none has been set, so the size is left to wrap the content.
			if (getInstance().scale == 0) {
				return WindowManager.LayoutParams.WRAP_CONTENT;
			} else {
				int _v = (int) (value * getInstance().scale);
				// Keeps sizes at least 1 pixel, e.g. value 1 at scale 0.5 gives 0, which is raised
				// to 1.
				if (_v < 1) {
					return 1;
				}
				return _v;
			}
		} else {
			return value;
		}
	}

	private float dmDensityDpi = 0.0f;
	private float scale = 0.0f;

	private void clearCurClassName() {
		if (BaseApplication.instance != null) {
			instance.curClassName = null;
		}
	}

	private String curClassName;

	/**
	 * @return the class name of the activity last passed to updateLight
	 */
	public static String toCurClass() {
		return instance.curClassName;
	}

	/**
	 * Sets the screen brightness of the activity and remembers it as the
	 * current one.
	 * 
	 * @param mActivity
	 * @param currentLight
	 *            brightness from 0 to 255
	 */
	public static void updateLight(Activity mActivity, int currentLight) {
		// The activity is stored because MyCount.onFinish starts TimeOverPage from mContext, so
		// this must run before a usage countdown ends.
		instance.mContext = mActivity;
		instance.curClassName = mActivity.getClass().getName();
		Window window = mActivity.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Example: 128 gives about 0.502 of full brightness.
		float light = currentLight / 255f;
		layoutParams.screenBrightness = light;
		window.setAttributes(layoutParams);
	}

	/**
	 * @param context
	 * @return 1 if wifi is connected or connecting, otherwise 0
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the wifi network is checked, so the result is NETWORK_WIFI or NETWORK_NONE and
		// never NETWORK_MOBILE.
		NetworkInfo.State gprs = manager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (gprs == NetworkInfo.State.CONNECTED
				|| gprs == NetworkInfo.State.CONNECTING) {
			return NETWORK_WIFI;
		}
		return NETWORK_NONE;
	}

	/**
	 * @return the day of the week, 0 for Sunday
	 */
	public static int getWeek() {
		Calendar c = Calendar.getInstance();
		// Calendar numbers Sunday as 1 and Saturday as 7, so the result runs from 0 to 6.
		return (c.get(Calendar.DAY_OF_WEEK) - 1);
	}

	public static int systemLanguageType() {
		return 1;
	}

	/**
	 * Stops the countdown and kills the process.
	 */
	public static void exit() {
		if (getInstance() != null) {
			getInstance().clearCurClassName();
			getInstance().clearCountDown();
		}

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void clearCountDown() {
		if (BaseApplication.instance != null
				&& instance.mMyCount != null) {
			instance.mMyCount.cancel();
			instance.mMyCount = null;
		}
	}

	/**
	 * Starts the usage countdown if usage times are left.
	 */
	public void openCountDown() {
		// Cancelling first keeps at most one usage countdown running.
		if (mMyCount != null) {
			mMyCount.cancel();
			mMyCount = null;
		}
		int _time_value = PfUtils.getInt("user_config",
				"setting_time_value", 10);
		int _time_times = PfUtils.getInt("user_config",
				"setting_time_times", 3);
		int _time_rest = PfUtils.getInt("user_config",
				"setting_time_rest", 10);
		if (_time_times > 0) {
			// Example: times 2 with rest 0 returns without starting or lowering the count, while
			// times 1 with rest 0 still starts the last period.
			if (_time_times > 1 && _time_rest == 0) {
				return;
			}
			// The count is lowered before the timer starts, e.g. 3 is stored as 2; with 0 left,
			// the else branch starts nothing.
			--_time_times;
			PfUtils.setInt("user_config",
					"setting_time_times", _time_times);
			// The setting's minutes and 10 more, in milliseconds.
			int _t = (_time_value + 10) * 60 * 1000;
			// Example: value 30 gives 40 minutes, 2400000 ms, with ticks every 1000 ms.
			mMyCount = new MyCount(_t);
			mMyCount.start();
		} else {
			return;

		}
	}

	/**
	 * @return seconds left of the rest countdown, 123456 when none is running
	 */
	public static long synchronizedCount() {
		if (endTime != 123456) {
			// Integer division truncates toward zero, so 1500 ms left gives 1 and -500 ms gives 0,
			// which TimeOverPage treats as finished.
			return (endTime - System.currentTimeMillis()) / 1000;
		}
		return 123456;
	}

	public static void clearRestCount() {
		if (mRestCount != null) {
			mRestCount.cancel();
			mRestCount = null;
			// endTime is restored only when a timer existed; with none it is left unchanged.
			endTime = 123456;
		}
	}

	public static CountDownTimer getRestCount(long countDownInterval) {
		// An existing timer is returned unchanged and the argument is then ignored. A new one
		// takes the argument in seconds, e.g. 600 s becomes 600000 ms.
		if (mRestCount == null) {
			mRestCount = new RestCount(countDownInterval * 1000);
		}
		return mRestCount;
	}

	/* Opens the time-over page when the usage time runs out. */
	private final class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture) {
			super(millisInFuture, 1000);
		}

		@Override
		public void onFinish() {
			mContext.startActivity(new Intent(mContext, TimeOverPage.class));
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	/**
	 * Rest countdown; broadcasts 999 on every tick and 888 when finished.
	 */
	private static class RestCount extends CountDownTimer {
		public RestCount(long millisInFuture) {
			super(millisInFuture, 1000);
			// endTime is fixed at construction, not at start, so synchronizedCount counts from
			// this moment; toNext starts the timer right after.
			endTime = System.currentTimeMillis() + millisInFuture;
		}

		@Override
		public void onFinish() {
			updateBroadcast(888);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			updateBroadcast(999);
		}

		private void updateBroadcast(int dataState) {
			Intent toIntent = new Intent("update_rest_count");
			// setPackage limits delivery to receivers in this app, such as TimeOverPage's.
			toIntent.setPackage(getInstance().getPackageName());
			toIntent.putExtra("update_rest_count_state", dataState);
			getInstance().sendBroadcast(toIntent);
		}
	}

}
