/*
 * Runs the break screen shown after a usage period. It first shows one tip for 2 seconds, then
 * shows the remaining usage count and starts a rest countdown, and finally offers a button that
 * starts the next usage period. The rest countdown lives in BaseApplication, which broadcasts tick
 * (999) and finish (888) states. The receiver forwards those states to mUIHandler, which redraws
 * the digits from BaseApplication.synchronizedCount rather than from the broadcast. The static
 * MyCount_START flag is shared with other code and checked in onResume.
 */
package cn.zalrabex.scene.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.zalrabex.scene.app.BaseApplication;
import cn.zalrabex.scene.utils.PfUtils;

/**
 * Shown when the usage countdown ends; a 2 s first tip, then the rest countdown of the set minutes,
 * whose finish allows starting a new usage period.
 */
public class TimeOverPage extends BaseActivity {

	private View timeOverTip1;
	private View timeOverTip2;
	private View time_over_setting_btn, timeOverTip1Text, timeOverTimeParent,
			timeOverStart;
	private TextView time_over_time_hour1, time_over_time_hour2,
			time_over_time_minute1, time_over_time_minute2, time_over_time_times;

	/**
	 * Drops every broadcast while no rest countdown is running (sentinel 123456). A finish state
	 * is passed on only once the computed remainder is zero or below, so an 888 with time still
	 * left is ignored.
	 */
	private final BroadcastReceiver mBaseBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int _dataState = intent.getIntExtra("update_rest_count_state",
					123456);
			long _restTime = BaseApplication.synchronizedCount();
			if (_restTime == 123456) {
				return;
			}
			if (_dataState == 999 || (_dataState == 888 && _restTime <= 0)) {
				mUIHandler.sendEmptyMessage(_dataState);
			}
		}
	};

	/**
	 * 999: rest countdown tick, 888: rest countdown finished, anything else:
	 * switch from the first tip to the rest countdown.
	 */
	private final Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 999) {
				if (time_over_time_hour1 == null)
					return;
				long _restTime = BaseApplication.synchronizedCount();
				// Example: 3725 s left gives h = 1 and m = 2, shown as 01 and 02 hours and
				// minutes. 125 s left gives h = 0, so the branch below shows 02 and 05 as minutes
				// and seconds instead.
				int h = (int) _restTime / 3600;
				int m = (int) _restTime % 3600 / 60;
				if (h > 0) {
					time_over_time_hour1.setText(h / 10 + "");
					time_over_time_hour2.setText(h % 10 + "");
					time_over_time_minute1.setText(m / 10 + "");
					time_over_time_minute2.setText(m % 10 + "");
				} else {
					time_over_time_hour1.setText(m / 10 + "");
					time_over_time_hour2.setText(m % 10 + "");
					time_over_time_minute1.setText(_restTime % 60L / 10L + "");
					time_over_time_minute2.setText(_restTime % 60L % 10L + "");
				}
			} else if (msg.what == 888) {
				// When a rest timer exists, this cancels it and restores the 123456 sentinel, so
				// later broadcasts and onResume checks see no running countdown.
				BaseApplication.clearRestCount();
				// A rest countdown that ended before toNext is only dropped; toNext starts a new one.
				if (time_over_time_hour1 == null)
					return;
				time_over_time_hour1.setText("0");
				time_over_time_hour2.setText("0");
				time_over_time_minute1.setText("0");
				time_over_time_minute2.setText("0");
				// Hides the digits and shows the start button, whose handler toStart begins a new
				// usage period.
				timeOverTip1Text.setVisibility(View.GONE);
				timeOverTimeParent.setVisibility(View.INVISIBLE);
				timeOverStart.setVisibility(View.VISIBLE);
			} else {
				// Reached by the delayed message 123 posted in setContentView.
				timeOverTip1.setVisibility(View.GONE);
				timeOverTip2.setVisibility(View.VISIBLE);
				toNext();
			}

		}

	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_time_over);
		// Clears the shared flag that onResume tests; a nonzero value there makes this page drop
		// the rest countdown and close.
		BaseApplication.MyCount_START = 0;
		time_over_setting_btn = findViewById(R.id.time_over_setting_btn);
		time_over_setting_btn.setVisibility(View.INVISIBLE);
		timeOverTip1 = findViewById(R.id.time_over_tip1);
		timeOverTip2 = findViewById(R.id.time_over_tip2);
		timeOverTip1.setVisibility(View.VISIBLE);
		timeOverTip2.setVisibility(View.GONE);
		// Any what other than 999 and 888 takes the tip-switching branch of mUIHandler, here after
		// 2000 ms.
		mUIHandler.sendEmptyMessageDelayed(123, 2000);

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("update_rest_count");
		// onDestroy unregisters this receiver.
		registerReceiver(mBaseBroadcastReceiver, mIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBaseBroadcastReceiver);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not close the page; it only repeats the tip.
		showToast(getString(R.string.time_over_tip1));
	}

	/**
	 * Set by toNext: false when no usage periods remain, which makes toStart show a tip instead of
	 * starting one.
	 */
	private boolean canToNextTimes = true;

	public void toSetting(View v) {
		BaseApplication.MyCount_START = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the flag was set nonzero elsewhere, the rest countdown is dropped and the page
		// closes. The remaining steps still run in this call.
		if (BaseApplication.MyCount_START != 0) {
			BaseApplication.clearRestCount();
			finish();
		}
		BaseApplication.MyCount_START = 0;
		long _restTime = BaseApplication.synchronizedCount();
		// A rest countdown that ran out while the page was in the background is shown as finished
		// here; 123456 means none is running.
		if (_restTime <= 0 && _restTime != 123456) {
			mUIHandler.sendEmptyMessage(888);
		}
	}

	public void toStart(View v) {
		if (!canToNextTimes) {
			showToast(getString(R.string.time_over_tip1));
		} else {
			// openCountDown itself lowers the stored usage count and starts the next usage timer.
			BaseApplication.getInstance().openCountDown();
			finish();
		}
	}

	private void toNext() {
		time_over_setting_btn.setVisibility(View.VISIBLE);
		// The time views are looked up only here; 999 and 888 messages before toNext skip them.
		time_over_time_hour1 = (TextView) findViewById(R.id.time_over_time_hour1);
		time_over_time_hour2 = (TextView) findViewById(R.id.time_over_time_hour2);
		time_over_time_minute1 = (TextView) findViewById(R.id.time_over_time_minute1);
		time_over_time_minute2 = (TextView) findViewById(R.id.time_over_time_minute2);
		timeOverTip1Text = findViewById(R.id.time_over_tip1_text);
		timeOverTip1Text.setVisibility(View.VISIBLE);
		timeOverTimeParent = findViewById(R.id.time_over_time_parent);
		timeOverTimeParent.setVisibility(View.VISIBLE);
		timeOverStart = findViewById(R.id.time_over_start);
		timeOverStart.setVisibility(View.GONE);

		time_over_time_times = (TextView) findViewById(R.id.time_over_time_times);
		// Reads the remaining usage periods, the count that openCountDown lowers, and shows it in
		// red inside the tip string.
		int _count = PfUtils.getInt("user_config",
				"setting_time_times", 0);
		String _text = String.format(getString(R.string.time_over_tip_times),
				"<font color=\"red\">" + _count + "</font>");
		time_over_time_times.setText(Html.fromHtml(_text));
		// With 0 periods left, no rest countdown starts and 888 shows the finished state at once;
		// toStart then refuses.
		canToNextTimes = _count != 0;
		if (canToNextTimes) {
			int _rest_time = PfUtils.getInt("user_config",
					"setting_time_rest", 0);
			// The setting is in minutes, the countdown's length in seconds.
			_rest_time *= 60;
			// Example: a setting of 10 minutes gives 600 s, which getRestCount turns into 600000
			// ms. If a rest timer already exists, it is reused and this value is ignored.
			BaseApplication.getRestCount(_rest_time).start();
		} else {
			mUIHandler.sendEmptyMessage(888);
		}
	}

}
