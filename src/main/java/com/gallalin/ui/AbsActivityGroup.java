/*
 * Hosts a tab bar of radio buttons and shows, inside one RelativeLayout container, the decor view
 * of a child activity that the local activity manager starts for the checked tab. Subclasses
 * supply the button ids, the matching activity classes and the layout. onCreate maps ids to
 * classes in setData, wires the buttons in initWidgetStatic, then shows the first tab. A tab
 * switch calls setTargetIntent, which points the shared targetIntent at the class mapped to an id,
 * and then a launch method that swaps the container's view. The radio group, the buttons and the
 * group instance are kept in static fields so child screens can reach them, for example to hide
 * the bar.
 */
package com.gallalin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.gallalin.R;
import com.gallalin.info.ScreenInfo;
import com.gallalin.util.Common;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public abstract class AbsActivityGroup extends ActivityGroup {
	
	/**
	 * Animation length in milliseconds, shared by every slide animation below.
	 */
	private static final int dur = 500;
	public static RadioGroup radioGroup = null;
	public static RadioButton[] radioButtons = null;
	public static int radioGroupCheckId;
	public static Activity mactivity = null;
	/** 启动目标Activity的Intent */
	protected Intent targetIntent = new Intent();
	/** ActivityGroup顶部的View，所需要显示的View添加在此 */
	private RelativeLayout container = null;
	
	/**
	 * Intent that started this group, saved in onCreate.
	 */
	protected Intent fromIntent;
	/** RadioButton 的Id */
	private int[] radioButtonIds = null;
	/** RadioButton 的Id及启动Activity的对应Map, 用于保存每次启动的Activity */
	private Map<Integer, Class<? extends Activity>> classes = new HashMap<Integer, Class<? extends Activity>>();
	/** RadioButton 的Id及启动Activity的对应Map, 用于启动Activity */
	public Map<Integer, Class<? extends Activity>> currentClasses = new HashMap<Integer, Class<? extends Activity>>();
	
	private int position = -1;
	
	/**
	 * Set by the checked-change listener and consumed by RadioOnclick, so one tap on a new tab
	 * launches only once.
	 */
	private boolean isChange = false;
	
	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	/** 获取当前ActivityGroup需要启动的Activity的class  */
	public abstract Class<? extends Activity>[] getClasses();
	/** RadioButton 的个数及Id, 必须和getClasses()返回的顺序一致 */
	protected abstract int[] getRadioButtonIds();
	/** ActivityGroup 的布局资源Id, 必须包含id = R.id.activity_group_container的RelativeLayout */
	protected abstract int getLayoutResourceId();
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The created instance is not kept.
		new ScreenInfo(this);
		setContentView(getLayoutResourceId());
		fromIntent = getIntent();
		// setData must run before initWidgetStatic, which sizes the button array from
		// radioButtonIds.
		setData();
		initWidgetStatic();
	}	
	
	protected void setData() {
		mactivity = this;
		// getClasses() must return at least as many classes as there are ids, in the same order.
		// For example, ids {a, b} with classes {X, Y} map a to X and b to Y, while a shorter class
		// array throws ArrayIndexOutOfBoundsException.
		radioButtonIds = getRadioButtonIds();
		for(int i=0;i<radioButtonIds.length;i++) {
			classes.put(radioButtonIds[i], getClasses()[i]);
			currentClasses.put(radioButtonIds[i], getClasses()[i]);
		}
	}
	
	protected void initWidgetStatic() {
		container = (RelativeLayout) findViewById(R.id.activity_group_container);
		radioGroup = (RadioGroup) findViewById(R.id.activity_group_radioGroup);
		radioButtons = new RadioButton[radioButtonIds.length];
		for (int i=0,length= radioButtons.length; i<length; i++) {
			radioButtons[i] = (RadioButton) findViewById(radioButtonIds[i]);
			radioButtons[i].setOnClickListener(new RadioOnclick(i));
		}
		((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setTargetIntent(checkedId);
						launchActivity(targetIntent);
				radioGroupCheckId = checkedId;
				isChange = true;
				System.out.println("执行radio");
			}
		});
		// Launches the initially checked tab through launchNewActivity, which passes the clear-top
		// flag.
		radioGroupCheckId = getCheckedRadioButtonId();
		setTargetIntent(radioGroupCheckId);
		launchNewActivity(targetIntent);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	 
	
	public void setchecked(int position,int selectId){
		this.position = selectId;
	}
	/**
	 * Android's radio button switches its checked state before calling its click listener. Tapping
	 * an unchecked tab therefore first runs onCheckedChanged, which launches and sets isChange,
	 * and then this onClick, which only clears the flag. Tapping the tab that is already checked
	 * fires no change event, so the else branch relaunches that tab's activity.
	 */
	class RadioOnclick implements View.OnClickListener{
		int i = 0;
		public RadioOnclick(int i) {
			this.i =i;
		}
		@Override
		public void onClick(View v) {
			if(isChange){
				isChange = false;
			}else{
					setTargetIntent(radioButtonIds[i]);
						launchActivity(targetIntent);
					radioGroupCheckId = radioButtonIds[i];
				}
			}
	}
	
	/**
	 * Reads currentClasses, which is public so callers can swap the class a tab opens; an id with
	 * no entry yields a null class.
	 */
	protected void setTargetIntent(int checkedId) {
		targetIntent.setClass(this, currentClasses.get(checkedId));	
	}
	
	public void launchNewActivity(Intent intent) {
		int flag = intent.getIntExtra("loginAnim", -1);
		// 使用ActivityManager来启动一个新的Activity并获得其View
		View newView = getLocalActivityManager().startActivity(intent.getComponent().getShortClassName() + getCheckedRadioButtonId(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		.getDecorView();	
		// A loginAnim value of 3 slides the old view out to the left and the new one in from the
		// right. It expects the container to already hold a view; otherwise getChildAt(0) returns
		// null.
		if(flag == 3){
		View v = container.getChildAt(0);
		v.startAnimation(getLeftOutAnim());
		newView.startAnimation(getRightInAnim());
		}
		// 将原有的View从容器中移除
		container.removeAllViews();
		// 将需要显示的View添加到容器中
		container.addView(newView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Works like launchNewActivity, but also stores the request code in the intent's "requestCode"
	 * extra and hands requestSubActivity to the newly started activity.
	 */
	public void launchNewActivityForResult(ActivityBase requestSubActivity, Intent intent, int requestCode) {
		intent.putExtra("requestCode", requestCode);
		// 使用ActivityManager来启动一个新的Activity并获得其View
		int flag = intent.getIntExtra("loginAnim", -1);
		View newView = getLocalActivityManager().startActivity(intent.getComponent().getShortClassName() + getCheckedRadioButtonId(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		.getDecorView();

		if(flag == 3){
		View v = container.getChildAt(0);
		v.startAnimation(getLeftOutAnim());
		newView.startAnimation(getRightInAnim());
		}
	
		// 将原有的View从容器中移除
		container.removeAllViews();
		// 将需要显示的View添加到容器中

		container.addView(newView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	
		
		//获得当前Activity
		ActivityBase currentActivity = (ActivityBase) getCurrentActivity();
		//设置子Activity（当前通过startActivityForResult启动的Activity）
		currentActivity.setRequestSubActivity(requestSubActivity);		
	}
	
	
	
	/**
	 * Each animation builder translates by the full screen height or width taken from Common, runs
	 * for dur and does not repeat.
	 */
	private Animation getTopInAnim() {//top进
		Animation shakeAnimation = new TranslateAnimation(0, 0, -Common.HEIGHT_SCREEN, 0);
		shakeAnimation.setDuration(dur);
		shakeAnimation.setRepeatCount(0);
        return shakeAnimation;  	
	}
	
	private Animation getTopOutAnim() {//top出
		Animation shakeAnimation = new TranslateAnimation(0, 0, 0, -Common.HEIGHT_SCREEN);
		shakeAnimation.setDuration(dur);
		shakeAnimation.setRepeatCount(0);
        return shakeAnimation; 	
	}	
	
	private Animation getBottomInAnim() {
		Animation shakeAnimation = new TranslateAnimation(0, 0, Common.HEIGHT_SCREEN, 0);
		shakeAnimation.setDuration(dur);
		shakeAnimation.setRepeatCount(0);
        return shakeAnimation; 		
	}

	private Animation getBottomOutAnim() {
		Animation shakeAnimation = new TranslateAnimation(0, 0, 0, Common.HEIGHT_SCREEN);
		shakeAnimation.setDuration(dur);
		shakeAnimation.setRepeatCount(0);
        return shakeAnimation; 		
	}
	
	private Animation getLeftOutAnim() {
		Animation shakeAnimation = new TranslateAnimation(0, -Common.WIDTH_SCREEN, 0, 0);
		shakeAnimation.setDuration(dur);
		shakeAnimation.setRepeatCount(0);
        return shakeAnimation; 		
	}
	
	private Animation getRightInAnim() {
		Animation shakeAnimation = new TranslateAnimation(Common.WIDTH_SCREEN, 0, 0, 0);
		shakeAnimation.setDuration(dur);
		shakeAnimation.setRepeatCount(0);
        return shakeAnimation; 		
	}
	
	
	
	/**
	 * Unlike the two methods above, this clears the container before starting and passes
	 * single-top instead of clear-top to the local activity manager.
	 */
	public void launchActivity(Intent intent) {
		container.removeAllViews();
		View view = getLocalActivityManager().startActivity(intent.getComponent().getShortClassName() + getCheckedRadioButtonId(), intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
		.getDecorView();
		container.addView(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	public int getCheckedRadioButtonId() {
		// RadioGroup returns -1 when no button is checked.
		return radioGroup.getCheckedRadioButtonId();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("Test", "AbsActivityGroup onDestroy!!!");
	}
	
	
	/**
	 * This is a custom overload with an extra argument, not the framework callback. Result code 11
	 * empties the container; other codes do nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data,ActivityBase requestSubActivity) {
		
		if(resultCode==11){
			System.out.println("11111");
			container.removeAllViews();
		}
	}
}
