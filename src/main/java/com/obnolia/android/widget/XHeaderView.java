/*
 * Shows the pull-to-refresh header: its own layout height is the part revealed above the list,
 * while the inflated content keeps its natural size and is aligned to the bottom, so pulling down
 * reveals the content from its lower edge first. State changes swap the arrow and its flip
 * animations, the spinner and the hint text, and the list reads getContentHeight to know when the
 * header is fully out.
 */
package com.obnolia.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnolia.android.common.R;

/**
 * XListView / XScrollView 的下拉刷新头（vw_header）：自身高度就是露出来的高度，内容贴底显示
 */
class XHeaderView extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private static final int ROTATE_ANIM_DURATION = 180;

	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeLabel;
	private TextView mTimeTextView;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	private String mNormalText;
	private String mReadyText;

	private int mState = STATE_NORMAL;

	XHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Bottom gravity keeps the content against the list rows while the header is shorter than
		// its content.
		setGravity(Gravity.BOTTOM);
		mContent = LayoutInflater.from(context).inflate(R.layout.vw_header, this, false);
		addView(mContent);
		mArrowImageView = (ImageView) mContent.findViewById(R.id.header_arrow);
		mProgressBar = (ProgressBar) mContent.findViewById(R.id.header_progressbar);
		mHintTextView = (TextView) mContent.findViewById(R.id.header_hint_text);
		mTimeLabel = (TextView) mContent.findViewById(R.id.header_hint_refresh);
		mTimeTextView = (TextView) mContent.findViewById(R.id.header_hint_time);

		mNormalText = context.getString(R.string.header_hint_refresh_normal);
		mReadyText = context.getString(R.string.header_hint_refresh_ready);

		// Negative angles turn the arrow the other way from the footer's; fill-after keeps it
		// flipped while ready.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	void setState(int state) {
		// Returning on an unchanged state stops a drag, which calls this on every move, from
		// restarting the arrow animation.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.header_hint_refresh_loading);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				// Because a repeated state returns early, this runs only when entering ready.
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(mReadyText);
			} else {
				if (mState == STATE_READY) {
					mArrowImageView.startAnimation(mRotateDownAnim);
				} else {
					mArrowImageView.clearAnimation();
				}
				mHintTextView.setText(mNormalText);
			}
		}
		mState = state;
	}

	int getState() {
		return mState;
	}

	/**
	 * 设置下拉和松开时的提示文字
	 */
	void setHintText(String normal, String ready) {
		mNormalText = normal;
		mReadyText = ready;
		// The hint is updated for the current state right away; while refreshing it keeps the
		// loading text.
		mHintTextView.setText(mState == STATE_READY ? ready : mState == STATE_NORMAL ? normal
				: getContext().getString(R.string.header_hint_refresh_loading));
	}

	void setRefreshTime(String time) {
		mTimeTextView.setText(time);
	}

	/**
	 * 是否显示"上次更新时间"一行
	 */
	void setTimeVisible(boolean visible) {
		mTimeLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
		mTimeTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 完全露出时的高度
	 */
	int getContentHeight() {
		int height = mContent.getHeight();
		// Before the first layout the measured height is 0, so the content's declared layout
		// height is used instead.
		return height > 0 ? height : mContent.getLayoutParams().height;
	}

	void setVisibleHeight(int height) {
		// Heights below zero clamp to 0; a header not yet given layout params ignores the call.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	int getVisibleHeight() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Negative layout constants such as MATCH_PARENT or WRAP_CONTENT count as no visible
		// height.
		return lp == null ? getHeight() : Math.max(lp.height, 0);
	}
}
