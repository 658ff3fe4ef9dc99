/*
 * Shows one of two fragment screens in fl_content, chosen by a two-item tab bar, and swaps them as
 * the user picks tabs. Each tab choice first sends a base-info request: 008002 for the first tab
 * and 008001 for the second. Fragments change only inside the response callback, and only when the
 * response map is non-null and Common.checkBusinessOpenNotGoBack passes. The callbacks read and
 * write mPosition as their shared state. On destroy, any pop windows held by either fragment are
 * dismissed, and the Back key is routed to goback.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.gallalin.R;
import com.gallalin.net.RequestManager;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.view.TabIndifcationView;

/**
 * 活期转定期或定期转活期初始页
 * 
 */
public class ActivitySavingCurrentRegulerIndex extends ActivityBase  {

	public static boolean transfSuccess = false;
	
	/**
	 * Both fragment fields are created in initView and may then be replaced by the instance that
	 * the FragmentManager restored into fl_content.
	 */
	private ActivitySavingRegulerTurnCurrent regulerTurnCurrent;
	private ActivitySavingCurrentTurnReguler currentTurnReguler;
	/**
	 * Tracks which fragment is in fl_content: 0 for regulerTurnCurrent, 1 for currentTurnReguler, -1 for none.
	 * Swaps happen only when the chosen tab differs, so a fragment is not added twice.
	 */
	private int mPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savings_current_reguler_index);

        setTitle(getResources().getString(R.string.SAVINGS_CURRENT_REGULER));
        setBtnBack();
        setBtnTitleRight();

        initView();
	}
	
	private void initView(){
		
		final TabIndifcationView tabs = (TabIndifcationView)findViewById(R.id.tab_groups);
		String items[] = {"定期转活期","活期转定期"};
		tabs.addItem(items);
		regulerTurnCurrent = new ActivitySavingRegulerTurnCurrent();//定期转活期
		currentTurnReguler = new ActivitySavingCurrentTurnReguler();//活期转定期
		final FragmentManager fm = getSupportFragmentManager();
		// After a recreation the FragmentManager may already hold one of the two fragments in
		// fl_content. Reusing that instance makes later add and remove calls act on the attached
		// fragment rather than on a fresh, detached one.
		final Fragment restored = fm.findFragmentById(R.id.fl_content);
		if (restored instanceof ActivitySavingRegulerTurnCurrent) {
			regulerTurnCurrent = (ActivitySavingRegulerTurnCurrent) restored;
		} else if (restored instanceof ActivitySavingCurrentTurnReguler) {
			currentTurnReguler = (ActivitySavingCurrentTurnReguler) restored;
			mPosition = 1;
		}
		Common.showLoading(ActivitySavingCurrentRegulerIndex.this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo("008002"), new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Class<?> clz = ActivityIndex.class;
				if (null != responseBaseInfo.map) {
					// The first fragment is added only on a fresh start, because adding it while
					// restored is set would place a second fragment over the restored one.
					// commitAllowingStateLoss lets the commit go through even if the response
					// arrives after the activity has saved its state, where commit would throw.
					if (Common.checkBusinessOpenNotGoBack(responseBaseInfo,ActivitySavingCurrentRegulerIndex.this, clz) && restored == null) {
						mPosition = 0;
						fm.beginTransaction().add(R.id.fl_content, regulerTurnCurrent).commitAllowingStateLoss();
					}
				}
			}
		});
		tabs.setOnSelectChangeListener(new TabIndifcationView.onSelectChangeListener() {
			@Override
			public void onCheckedChange(RadioGroup groups,int position) {
				 //切换标签
				Common.showLoading(ActivitySavingCurrentRegulerIndex.this);
				switch (position) {
				case 0:
					RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo("008002"), new IHandleResponse() {
						@Override
						public void handleResponse(ResponseBaseInfo responseBaseInfo) {
							Class<?> clz = ActivityIndex.class;
							if (null != responseBaseInfo.map
									&& Common.checkBusinessOpenNotGoBack(responseBaseInfo,ActivitySavingCurrentRegulerIndex.this, clz)) {
								// Example: with the second fragment shown (mPosition 1), a passing
								// check on tab 0 adds regulerTurnCurrent and removes
								// currentTurnReguler in one transaction, then sets mPosition to 0.
								// Picking tab 0 again after that changes nothing.
								if(mPosition != 0){
									fm.beginTransaction().add(R.id.fl_content, regulerTurnCurrent).remove(currentTurnReguler).commitAllowingStateLoss();
									mPosition = 0;
								}
							}else{
								// On a null map or a failed check, the other tab's fragment is
								// removed and mPosition becomes -1 if that fragment was shown.
								fm.beginTransaction().remove(currentTurnReguler).commitAllowingStateLoss();
								if(mPosition == 1){
									mPosition = -1;
								}
							}
						}
					});
					Common.log("-----------定期转活期");
					break;
				case 1:
					RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo("008001"), new IHandleResponse() {
						@Override
						public void handleResponse(ResponseBaseInfo responseBaseInfo) {
							Class<?> clz = ActivityIndex.class;
							if (null != responseBaseInfo.map
									&& Common.checkBusinessOpenNotGoBack(responseBaseInfo,ActivitySavingCurrentRegulerIndex.this, clz)) {
								if(mPosition != 1){
									fm.beginTransaction().add(R.id.fl_content, currentTurnReguler).remove(regulerTurnCurrent).commitAllowingStateLoss();
									mPosition = 1;
								}
							}else{
								// This mirrors the tab-0 failure path. If the first fragment was
								// shown, it is removed and mPosition becomes -1, so a later
								// passing check on either tab adds that tab's fragment again.
								fm.beginTransaction().remove(regulerTurnCurrent).commitAllowingStateLoss();
								if(mPosition == 0){
									mPosition = -1;
								}
							}
						}
					});
					Common.log("活期转定期-----------");
					break;

				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Each of the three pop-window fields on both fragments is dismissed here if it was set,
		// before the activity is destroyed.
		if(regulerTurnCurrent.mPopWindow01!=null){
			regulerTurnCurrent.mPopWindow01.disPopwindow();
		}
		if(regulerTurnCurrent.mPopWindow02!=null){
			regulerTurnCurrent.mPopWindow02.disPopwindow();
		}
		if(regulerTurnCurrent.mPopWindow03!=null){
			regulerTurnCurrent.mPopWindow03.disPopwindow();
		}
		if(currentTurnReguler.mPopWindow01!=null){
			currentTurnReguler.mPopWindow01.disPopwindow();
		}
		if(currentTurnReguler.mPopWindow02!=null){
			currentTurnReguler.mPopWindow02.disPopwindow();
		}
		if(currentTurnReguler.mPopWindow03!=null){
			currentTurnReguler.mPopWindow03.disPopwindow();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Returns true for every key code, so this activity consumes all key-down events, not only
		// Back.
		return true;
	}

}
