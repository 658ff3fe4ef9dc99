package com.melririo.android.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    
    /**
     * Set the current ViewFlow.
     * 
     * @param view
     */
    public void setViewFlow(ViewFlow view);
    
    /**
     * The scroll position has been changed. An indicator can react to this event
     * if he likes to.
     * 
     * @param h
     * @param v
     * @param oldh
     * @param oldv
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
