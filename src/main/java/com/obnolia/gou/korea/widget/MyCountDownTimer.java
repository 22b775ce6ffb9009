/*
 * Countdown bound to a single TextView. Each tick disables the view and shows the remaining whole
 * seconds with a suffix string, and finishing restores the text saved at construction and
 * re-enables the view.
 */
package com.obnolia.gou.korea.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.obnolia.gou.korea.R;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原来的文字
 */
public class MyCountDownTimer extends CountDownTimer {

	private Context context;
	private TextView button;
	private CharSequence normalText;

	/**
	 * @param millisInFuture    总时长（毫秒）
	 * @param countDownInterval 间隔（毫秒）
	 */
	public MyCountDownTimer(Context context, TextView button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.context = context;
		this.button = button;
		// The text is read once here. If the text changes after construction, onFinish still
		// restores this earlier text.
		this.normalText = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division truncates: 59999 ms left shows 59, and the last tick before finishing
		// can show 0.
		button.setText((millisUntilFinished / 1000) + context.getString(R.string.second));
	}

	@Override
	public void onFinish() {
		button.setText(normalText);
		button.setEnabled(true);
	}
}
