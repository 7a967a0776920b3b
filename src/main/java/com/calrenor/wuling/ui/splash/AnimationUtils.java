package com.calrenor.wuling.ui.splash;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Animations of the guide pages.
 */
public class AnimationUtils {

	/**
	 * A fade from one opacity to another over the given milliseconds.
	 */
	public static Animation alphaAnimation(float fromAlpha, float toAlpha, long durationMillis) {
		AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
		alpha.setDuration(durationMillis);
		return alpha;
	}
}
