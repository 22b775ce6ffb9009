/*
 * Shows the load-more footer's arrow, spinner and hint for three states plus an end mode, and
 * exposes its content's bottom margin so the list can stretch it while the user pulls up. setState
 * always records the requested state, but the end flag overrides what is shown, so clearing it
 * with setEnd(false) restores whatever state was current. The hide and show pair collapses the
 * content to zero height or lets it wrap.
 */
package com.obnolia.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnolia.android.common.R;

/**
 * XListView / XScrollView 的上拉加载尾（vw_footer）：上拉时增大内容的下边距
 */
class XFooterView extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	private static final int ROTATE_ANIM_DURATION = 180;

	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	private String mNormalText;
	private String mReadyText;

	private int mState = STATE_NORMAL;

	/** 已经没有更多数据 */
	private boolean mEnd = false;

	XFooterView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContent = LayoutInflater.from(context).inflate(R.layout.vw_footer, this, false);
		addView(mContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mArrowImageView = (ImageView) mContent.findViewById(R.id.footer_arrow);
		mProgressBar = (ProgressBar) mContent.findViewById(R.id.footer_progressbar);
		mHintView = (TextView) mContent.findViewById(R.id.footer_hint_text);

		mNormalText = context.getString(R.string.footer_hint_load_normal);
		mReadyText = context.getString(R.string.footer_hint_load_ready);

		// Both rotations keep their last frame, so after rotating up the arrow stays flipped until
		// the down animation turns it back.
		mRotateUpAnim = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
		// Starts expanded; XListView hides it right after creating it until loading is enabled.
		show();
	}

	void setState(int state) {
		int old = mState;
		mState = state;
		// In end mode the hint is fixed and the new state is only remembered.
		if (mEnd) {
			showEnd();
			return;
		}
		if (state == STATE_LOADING) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setVisibility(View.INVISIBLE);
			return;
		}
		mProgressBar.setVisibility(View.INVISIBLE);
		mHintView.setVisibility(View.VISIBLE);
		mArrowImageView.setVisibility(View.VISIBLE);
		if (state == STATE_READY) {
			// The arrow flips only on entering ready, so repeated ready calls during a drag do not
			// restart the animation.
			if (old != STATE_READY) {
				mArrowImageView.startAnimation(mRotateUpAnim);
			}
			mHintView.setText(mReadyText);
		} else {
			// Leaving ready turns the arrow back; any other route clears a leftover animation.
			if (old == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			} else {
				mArrowImageView.clearAnimation();
			}
			mHintView.setText(mNormalText);
		}
	}

	int getState() {
		return mState;
	}

	/**
	 * 设置上拉和松开时的提示文字
	 */
	void setHintText(String normal, String ready) {
		mNormalText = normal;
		mReadyText = ready;
		// Re-applying the current state pushes the new text onto the hint at once.
		setState(mState);
	}

	/**
	 * 设置平常显示的提示文字
	 */
	void setNormalText(String text) {
		mNormalText = text;
		setState(mState);
	}

	/**
	 * 标记没有更多数据：显示"没有更多"，直到 setEnd(false)
	 */
	void setEnd(boolean end) {
		mEnd = end;
		setState(mState);
	}

	private void showEnd() {
		mArrowImageView.clearAnimation();
		mArrowImageView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mHintView.setVisibility(View.VISIBLE);
		mHintView.setText(R.string.footer_hint_end_load_null);
	}

	void setBottomMargin(int margin) {
		// Negative margins are ignored, so the footer never shrinks below its resting position.
		if (margin < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		lp.bottomMargin = margin;
		mContent.setLayoutParams(lp);
	}

	int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 隐藏（不占高度）
	 */
	void hide() {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		// Height 0 together with GONE keeps the footer row in the list without taking any space.
		lp.height = 0;
		mContent.setLayoutParams(lp);
		mContent.setVisibility(View.GONE);
	}

	void show() {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContent.setLayoutParams(lp);
		mContent.setVisibility(View.VISIBLE);
	}
}
