/*
 * Shows a prefix and the time left until the trip's go or back date, both read from the
 * application's Countdown. refreshGoDate and refreshBackDate only choose the target date; refresh
 * subtracts Countdown's now, splits the gap into days, hours, minutes and seconds and makes the
 * view visible. The display changes only when a caller calls a refresh method again.
 */
package com.obnolia.gou.korea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.model.Countdown;

import java.util.Date;

/**
 * 行程倒计时：前缀文字加上距离出发/回程的剩余时间（天、时、分、秒），时间取自应用保存的
 * Countdown（服务器时间由 AppTimerTask 每秒推进）
 */
public class CountdownView extends LinearLayout {

	private TextView tvPre;
	private TextView tvTime;

	public CountdownView(Context context) {
		this(context, null);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Inflated with attachToRoot true, so the two text views become children of this layout.
		LayoutInflater.from(context).inflate(R.layout.view_count_down, this, true);
		tvPre = (TextView) findViewById(R.id.tv_title);
		tvTime = (TextView) findViewById(R.id.tv_time);
	}

	public void setTextColor(int color) {
		tvPre.setTextColor(color);
		tvTime.setTextColor(color);
	}

	/**
	 * 设置时间文字的背景
	 *
	 * @param resId drawable 资源
	 */
	public void setTextBackground(int resId) {
		tvTime.setBackgroundResource(resId);
	}

	/**
	 * 显示距离回程的倒计时
	 *
	 * @param pre 前缀文字
	 * @return 回程时间还没到、已显示时返回 true
	 */
	public boolean refreshBackDate(String pre) {
		return refresh(pre, TaiwanApplication.getInstance().getCountdown().getBackDate());
	}

	/**
	 * 显示距离出发的倒计时
	 *
	 * @param pre 前缀文字
	 * @return 出发时间还没到、已显示时返回 true
	 */
	public boolean refreshGoDate(String pre) {
		return refresh(pre, TaiwanApplication.getInstance().getCountdown().getGoDate());
	}

	private boolean refresh(String pre, Date date) {
		Countdown countdown = TaiwanApplication.getInstance().getCountdown();
		Date now = countdown.getNow();
		// On false the visibility is left as it was, so the caller decides whether to hide the
		// view.
		if (date == null || now == null) {
			return false;
		}
		long l = date.getTime() - now.getTime();
		if (l <= 0) {
			return false;
		}
		// Each unit subtracts the larger ones: a gap of 90,061,000 ms gives day 1, hour 25−24=1,
		// min 1501−1440−60=1, s 90061−86400−3600−60=1, shown as "1", "01", "01", "01".
		long day = l / (24 * 60 * 60 * 1000);
		long hour = l / (60 * 60 * 1000) - day * 24;
		long min = l / (60 * 1000) - day * 24 * 60 - hour * 60;
		long s = l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
		tvPre.setText(pre == null ? "" : pre);
		tvTime.setText(String.format(getResources().getString(R.string.format_count_down),
				String.valueOf(day), twoDigits(hour), twoDigits(min), twoDigits(s)));
		setVisibility(VISIBLE);
		return true;
	}

	private static String twoDigits(long value) {
		// Values here are always 0 to 59 because the gap is positive, so 7 becomes "07".
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
