/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting.formatter.PercentFormatter):
 * the value formatter that writes slice values as percentages. The stand-in chart writes no values,
 * so it is only passed along.
 */
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
