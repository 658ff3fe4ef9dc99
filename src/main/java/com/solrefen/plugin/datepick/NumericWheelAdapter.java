/*
 * Supplies the date wheel with the consecutive integers from minValue to maxValue, where item
 * index i shows minValue + i, formatted with the optional String.format pattern or as a plain
 * integer.
 */
package com.solrefen.plugin.datepick;

/**
 * Numeric wheel adapter: the numbers min..max, shown with an optional format (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included, so 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		// An index outside 0..count-1 yields null rather than a number beyond the range.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// With format "%02d", value 5 shows as "05".
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// Width in characters of the widest value, plus one for a minus sign when the range goes
		// below zero: min -5 and max 12 give 12, so two digits plus one, which is 3.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int len = Integer.toString(max).length();
		return minValue < 0 ? len + 1 : len;
	}
}
