/*
 * A TabActivity that loads the bottom tab layout and styles its tab bar. onCreate sets the content
 * view and calls setTabHost. setTabHost starts on the main menu tab and trims the host's bottom
 * padding by a screen-size amount. It also gives every existing tab a background and a centred
 * 12sp title coloured from a selector. The host is stored in a static field.
 */
package com.gallalin.view;

import android.app.TabActivity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.gallalin.R;

/**
 * 底部tab选项
 */
public class UIBottomTabView extends TabActivity{

	
	/**
	 * 主菜单索引，默认为第0个
	 */
	public static final int MAIN_MENU_TAB = 0;
	
	/**
	 * 增值服务索引，默认为第1个
	 */
	public static final int ADDED_SERVICE_TAB = 1;
		
	/**
	 * 我的周边索引，默认为第2个
	 */
	public static final int AROUND_TAB = 2;
	
	/**
	 * 帮助设置索引，默认为第3个
	 */
	public static final int HELP_TAB = 3;
	
	/**
	 * 主菜单快捷TAB的说明符
	 */
	public static final String ASSISTANT_TAB_SPEC = "AssistantTab";
	
	/**
	 * 银行业务TAB的说明符
	 */
	public static final String BANK_TAB_SPEC = "bankTab";
	
	/**
	 * 周边TAB的说明符
	 */
	public static final String AROUND_TAB_SPEC = "aroundTab";

	/**
	 * 帮助，说明，设置TAB的说明符
	 */
	public static final String HELP_TAB_SPEC = "helpTab";
	
	public TabWidget tabWidget;
	
	protected static final int MIN_SDK_VERSION = 5;
	
	/**
	 * Static, so the most recently created instance's host can be reached without a reference to
	 * the activity.
	 */
	public static TabHost tabHost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.bottom_tabview);
	  setTabHost();	  
  }
	 /**
	  * Only the tabs already present in the tab widget at this point get the background and text
	  * styling.
	  */
	 @SuppressWarnings("deprecation")
	protected void setTabHost(){		
	  tabHost = (TabHost)findViewById(android.R.id.tabhost);
	  tabWidget = tabHost.getTabWidget();
	  LayoutInflater.from(tabHost.getContext()).inflate(R.layout.bottom_tabview, tabHost.getTabContentView(), false);
	  tabHost.setCurrentTab(MAIN_MENU_TAB); 
	  tabHost.setPadding(tabHost.getPaddingLeft(), tabHost.getPaddingTop(), tabHost.getPaddingRight(), 
			  			tabHost.getPaddingBottom() - getTabHostPadding(this));
	  for(int i = 0; i < tabWidget.getChildCount(); ++i){
		  tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_indicator);
		  XmlResourceParser xpp = getResources().getXml(R.color.tab_font_selector);
			// If the colour selector fails to load, the stack trace is printed and that tab's
			// title keeps its default text settings.
			try {
				  ColorStateList csl = ColorStateList.createFromXml(getResources(), xpp);
				  TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
				  tv.setTextSize(12f);
				  tv.setGravity(Gravity.CENTER);
				  tv.setTextColor(csl);
			} catch (Exception e) {
				  e.printStackTrace();
			}
	  }
	  tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
		@Override
		public void onTabChanged(String tabId) {}			  
	  });		
  }
	 
  /**
   * Picks the padding from the exact screen height in pixels. For example, 800 gives 8, so the
   * bottom padding shrinks by 8 pixels, while any unlisted height gives 5.
   */
  public static int getTabHostPadding(Context context){
	  int padding = 5;
	  DisplayMetrics dm = new DisplayMetrics();
	  dm = context.getResources().getDisplayMetrics();
	  if(dm.heightPixels == 854){
		  padding = 10;
	  }else if(dm.heightPixels == 320){
		  padding = 3;
	  }else if(dm.heightPixels == 480){
		  padding = 5;
	  }else if(dm.heightPixels == 800){
		  padding = 8;
	  }else {
		  padding = 5;
	  } 
	  return padding;
  }

}
