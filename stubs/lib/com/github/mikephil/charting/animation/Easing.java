/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting.animation.Easing): the easing
 * curves that a chart animation can be given.
 */
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		EaseInOutQuad
	}
}
