package com.obnolia.gou.korea.common.util;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Small view animations shared by the screens.
 */
public class AnimationsUtil {

	private static AnimationsUtil instance;

	public static AnimationsUtil getInstance() {
		if (instance == null) {
			instance = new AnimationsUtil();
		}
		return instance;
	}

	/**
	 * The favourite button's pop: grows to 1.5 times its size about its centre and back.
	 */
	public Animation getFavAnimation() {
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		return animation;
	}
}
