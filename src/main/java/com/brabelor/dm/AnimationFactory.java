package com.brabelor.dm;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

	/**
	 * Slides a view up from one parent height below into its place. The caller sets the duration.
	 */
	public static Animation inFromBottom() {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}
}
