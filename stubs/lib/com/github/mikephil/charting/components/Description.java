/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting.components.Description): the
 * chart's description text, which the stand-in chart does not draw.
 */
package com.github.mikephil.charting.components;

public class Description {

	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
