/*
 * Declares the calls of an animated number display: set a duration and a target number as float,
 * int or double, each returning a RiseNumberTextView, register an end callback, then start.
 */
package com.gallalin.util.risenumber;

public interface RiseNumberBase {

    public RiseNumberTextView setDuration(long duration);

    public void start();

    public RiseNumberTextView withNumber(float number);

    public void setOnEnd(RiseNumberTextView.EndListener callback);

    public RiseNumberTextView withNumber(int number);

    public RiseNumberTextView withNumber(double number);

}
