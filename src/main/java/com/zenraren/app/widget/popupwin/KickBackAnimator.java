package com.zenraren.app.widget.popupwin;

import android.animation.TypeEvaluator;

/**
 * Evaluator that runs past the end value and springs back onto it.
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

	// how far past the end the value runs
	private static final float OVERSHOOT = 1.70158f;
	private float mDuration = 0f;

	public void setDuration(float duration) {
		mDuration = duration;
	}

	@Override
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		float t = mDuration * fraction;
		float b = startValue;
		float c = endValue - startValue;
		float d = mDuration;
		return d <= 0 ? endValue : calculate(t, b, c, d);
	}

	// back ease-out: at t/d = 1 it is b + c, overshooting a little just before
	private float calculate(float t, float b, float c, float d) {
		t = t / d - 1;
		return c * (t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1) + b;
	}
}
