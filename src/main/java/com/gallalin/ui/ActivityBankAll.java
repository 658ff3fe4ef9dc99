/*
 * Builds an all-services screen of seven ScrollGridView sections, each backed by a
 * BaseGridViewAdapter over a list of Model entries pairing a title with an icon resource. initView
 * fills the lists, binds the adapters and attaches one item-click listener per grid that maps a
 * cell position to a target activity. Most targets first test the static UserInfo.SSID; when it is
 * blank, the target class and any extras go to Common.showLoginDialog instead of being started.
 * The last life-service cell goes through checkBussinessClosed, which opens its target only after
 * an asynchronous request's response passes Common.checkBusinessOpenNotGoBack. For every grid, the
 * title list, the icon array and the switch cases must stay aligned by position.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.solrefen.activity.Tlb_WelcomeActivity;
import com.gallalin.R;
import com.gallalin.adapter.BaseGridViewAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.been.Model;
import com.gallalin.config.Config;
import com.gallalin.constants.Constants;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.aa.ActivityAAIndex;
import com.gallalin.ui.acccountManager.ActivityAccountManager;
import com.gallalin.ui.branch.ActivityNetManager;
import com.gallalin.ui.cds.ActivityCDsIndex;
import com.gallalin.ui.creditcard.ActivityCreditCardBackLoan;
import com.gallalin.ui.creditcard.ActivityCreditCardBusiness;
import com.gallalin.ui.creditcard.ActivityCreditCardManager;
import com.gallalin.ui.creditcard.ActivityCreditCardTransfer;
import com.gallalin.ui.electroncash.ActivityElectronicCash;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.ui.interbank.ActivityTransferAccountQuickCollections;
import com.gallalin.ui.lqb.ActivityLqbWelcome;
import com.gallalin.ui.personalload.ActivityLoanMyBorrow;
import com.gallalin.ui.personalload.ActivityLoanOfMyself;
import com.gallalin.ui.personalload.ActivityLoanPayBack;
import com.gallalin.ui.receipt_verification.ReceiptVerificationIndex;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;
import com.gallalin.ui.transfer.ActivityTransferAccountAppoitmentCollectiontor;
import com.gallalin.ui.transfer.ActivityTransferAccountForSelf;
import com.gallalin.ui.transfer.ActivityTransferAccountInteraBank;
import com.gallalin.ui.transfer.ActivityTransferAccountInternal;
import com.gallalin.ui.transfer.ActivityTransferAccountSmallFastExchange;
import com.gallalin.ui.transfer.ActivityTransferAccountUnionPayCard;
import com.gallalin.ui.wealth.ActivityWealthWelcome;
import com.gallalin.ui.wkqx.ActivityCardlessCash;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.view.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ActivityBankAll extends ActivityBase implements android.view.View.OnClickListener{
    	
		/**
		 * One grid per section; each reference is assigned in initView from the inflated layout
		 * and reused by onResume, so onResume relies on onCreate having run initView first.
		 */
		private ScrollGridView 		gv_cygn;
		private ScrollGridView 		gv_zhuanzhang;
		private ScrollGridView 		gv_licai;
		private ScrollGridView 		gv_daikuan;
		private ScrollGridView 		gv_xinyongka;
		private ScrollGridView 		gv_shenghuo;
		private ScrollGridView 		gv_Wode;
		
		/**
		 * Backing data for the grids, one list per section, each built once in initView; a Model's
		 * position in its list is the position the matching click listener switches on.
		 */
		private List<Model> 		mChangYongList; 
		private List<Model> 		mShengHuoList;
		private List<Model> 		mZhuanzhangList;
		private List<Model> 		mLiCaiList;
		private List<Model> 		mDaiKuanList;
		private List<Model> 		mXinYonKaList;
		private List<Model> 		mWoDeList;
		/**
		 * Each adapter wraps exactly one of the lists above and is set on the grid with the
		 * matching section.
		 */
		private BaseGridViewAdapter mChangYongAdapter,mShengHuoAdapter,mZhunaZhangAdapter
						,mLiCaiAdapter,mDaiKuanAdapter,mXinYonKaAdapter,mWoDeAdapter;
		
		/**
		 * Sets the layout before initView because every findViewById call there needs the inflated
		 * bank_all views; calling initView first would leave every grid field null.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.bank_all);
			// Title text comes from the ALL string resource, so it follows the device locale
			// rather than a literal.
			setTitle(this.getResources().getString(R.string.ALL));
			
			initView();
			
			setBlackBtnBack();
		}
		
		@Override
		protected void onResume() {
			// Makes each grid focusable and requests focus on it in turn; each requestFocus moves
			// focus away from the previous grid, so only the last one, gv_cygn, keeps it, and
			// reordering these calls changes which grid ends up focused.
			gv_Wode.setFocusable(true);
			gv_Wode.requestFocus();
			gv_shenghuo.setFocusable(true);
			gv_shenghuo.requestFocus();
			gv_xinyongka.setFocusable(true);
			gv_xinyongka.requestFocus();
			gv_zhuanzhang.setFocusable(true);
			gv_zhuanzhang.requestFocus();
			gv_daikuan.setFocusable(true);
			gv_daikuan.requestFocus();
			gv_licai.setFocusable(true);
			gv_licai.requestFocus();
			gv_cygn.setFocusable(true);
			gv_cygn.requestFocus();
			
			// radioGroup is reached through the class name, so it is shared static state; this
			// screen hides it on every resume rather than only once at creation.
			AbsActivityGroup.radioGroup.setVisibility(View.GONE);
			
			super.onResume();
		}
		/**
		 * Builds all seven sections in a fixed pattern: a title list and an icon array of equal
		 * length, a loop pairing them into Model objects, then one adapter per list and one
		 * position-based click listener per grid.
		 */
		@SuppressWarnings({ "unchecked", "unchecked", "unchecked" })
		final void initView(){

			// Each cast assumes the layout id refers to a ScrollGridView; a different view type
			// throws ClassCastException, and an id missing from bank_all yields null and fails
			// later at setAdapter.
			gv_cygn = (ScrollGridView) this.findViewById(R.id.gv_cygn);
			gv_zhuanzhang = (ScrollGridView) this.findViewById(R.id.gv_zhuanzhang);
			gv_licai = (ScrollGridView) this.findViewById(R.id.gv_licai);
			gv_daikuan = (ScrollGridView) this.findViewById(R.id.gv_daikuan);
			gv_xinyongka = (ScrollGridView) this.findViewById(R.id.gv_xinyongka);
			gv_shenghuo = (ScrollGridView) this.findViewById(R.id.gv_shenghuo);
			gv_Wode = (ScrollGridView) this.findViewById(R.id.gv_wode);
			
			// Eight titles fill the common-functions grid; the two empty strings pad it to eight
			// cells, and their positions 6 and 7 have no case in the listener, so tapping them
			// does nothing.
			List<String> titles01 = new ArrayList<String>();
			titles01.add("行内转账");
			titles01.add("小鱼钱包");
			titles01.add("信用卡还款");
			titles01.add("跨行转账");
			titles01.add("理财产品");
			titles01.add("交易查询");
			titles01.add("");
			titles01.add("");
			
			// empty grid cells get icon 0
			int[] icons01 = {
					R.drawable.bank_hnzz,
					R.drawable.bank_xyqb,
					R.drawable.bank_xykhk,
					R.drawable.bank_khzz,
					R.drawable.bank_lccp02,
					R.drawable.bank_search,
					0,
					0};
			
			mChangYongList = new ArrayList<Model>();
			// The bound 8 is fixed rather than taken from the list size: a ninth title would be
			// silently dropped, and fewer than eight titles or icons would throw an index
			// exception.
			for(int i=0;i<8;i++){
				mChangYongList.add(new Model(titles01.get(i), icons01[i], null));
			}
			
			//理财产品
			List<String> titles02 = new ArrayList<String>();
			// Position order here is the contract with the gv_licai listener: cell 0 opens the
			// HTML financing page, cells 1 to 6 open their own activities, and the padding cell 7
			// has no case.
			titles02.add("理财产品");
			titles02.add("小鱼钱包");
			titles02.add("泰隆财富宝");
			titles02.add("电子储蓄");
			titles02.add("大额存单");
			titles02.add("定活互转");
			titles02.add("银证转账");
			titles02.add("");
			
			int[] icons02 = {
					R.drawable.bank_lccp02,
					R.drawable.bank_xyqb,
					R.drawable.bank_tlcfb,
					R.drawable.bank_dzcx02,
					R.drawable.bank_decd,
					R.drawable.bank_dhhz,
					R.drawable.bank_yzzz,
					0
			};
			
			// Same fixed bound of 8 as the common grid; titles02 and icons02 each hold exactly
			// eight entries.
			mLiCaiList = new ArrayList<Model>();
			for(int i=0;i<8;i++){
				mLiCaiList.add(new Model(titles02.get(i), icons02[i], null));
			}
			
			//转账汇款
			List<String> titles03 = new ArrayList<String>();
			// All eight transfer cells carry real titles, and the gv_zhuanzhang listener has a
			// case for every position from 0 to 7.
			titles03.add("行内转账");
			titles03.add("跨行转账");
			titles03.add("小额快汇");
			titles03.add("指定收款人转账");
			titles03.add("本人账户互转");
			titles03.add("银联卡卡转账");
			titles03.add("随贷通卡");
			titles03.add("跨行收款");
			
			int[] icons03 = {
					R.drawable.bank_hnzz,
					R.drawable.bank_khzz,
					R.drawable.bank_xekh,
					R.drawable.bank_zdskrsk,
					R.drawable.bank_brzhhz,
					R.drawable.bank_ylkkzz,
					R.drawable.bank_sdtkzz,
					R.drawable.bank_khsk
					};
			
			// The fixed bound 8 matches titles03 and icons03, which both have eight entries, so no
			// padding cell exists in this section.
			mZhuanzhangList = new ArrayList<Model>();
			for(int i=0;i<8;i++){
				mZhuanzhangList.add(new Model(titles03.get(i), icons03[i], null));
			}
			
			//生活服务
			List<String> titles04 = new ArrayList<String>();
			// Sixteen entries: fourteen services at positions 0 to 13 followed by two padding
			// cells at 14 and 15, which the gv_shenghuo listener ignores.
			titles04.add("AA收款");
			titles04.add("话费充值");
			titles04.add("流量充值");
			titles04.add("无卡取现");
			titles04.add("电子现金");
			titles04.add("火车票");
			titles04.add("网点查询");
			titles04.add("机票服务");
			titles04.add("代缴水费");
			titles04.add("回单验证");
			titles04.add("Q币充值");
			titles04.add("油卡充值");
			titles04.add("游戏点卡");
			titles04.add("泰隆宝");
			titles04.add("");
			titles04.add("");
			
			int[] icons04 = {
					R.drawable.bank_aask,
					R.drawable.bank_hfcz,
					R.drawable.bank_llcz,
					R.drawable.bank_wkqx,
					R.drawable.bank_dzxj,
					R.drawable.bank_hcp,
					R.drawable.bank_wdcx,
					R.drawable.bank_jp,
					R.drawable.bank_djsf,
					R.drawable.bank_hdyz,
					R.drawable.bank_qbcz,
					R.drawable.bank_ykcz,
					R.drawable.bank_yxdk,
					R.drawable.bank_tlb,
					0,
					0
					};
			
			mShengHuoList = new ArrayList<Model>();
			// Unlike the other loops, the bound comes from titles04.size(), so adding a title
			// grows the grid automatically, but icons04 must grow with it or icons04[i] throws
			// ArrayIndexOutOfBoundsException.
			for(int i=0;i<titles04.size();i++){
				mShengHuoList.add(new Model(titles04.get(i), icons04[i], null));
			}
			
			//我的
			List<String> titles05 = new ArrayList<String>();
			// Seven real entries plus one padding cell at position 7, which the gv_Wode listener
			// does not handle.
			titles05.add("我的账户");
			titles05.add("我的客户经理");
			titles05.add("我的信用卡");
			titles05.add("我的贷款");
			titles05.add("我的理财");
			titles05.add("我的积分");
			titles05.add("理财计算器");
			titles05.add("");
			
			int[] icons05 = {
					R.drawable.bank_wdzh,
					R.drawable.bank_wdkhjl,
					R.drawable.bank_wdxyk,
					R.drawable.bank_wddk,
					R.drawable.bank_wdlc,
					R.drawable.bank_wdjf,
					R.drawable.bank_lcjsq,
					0
			   		};
			
			// The fixed bound 8 matches the eight titles and icons above.
			mWoDeList = new ArrayList<Model>();
			for(int i=0;i<8;i++){
				mWoDeList.add(new Model(titles05.get(i), icons05[i], null));
			}
			
			//我的贷款
			List<String> titles06 = new ArrayList<String>();
			// Four cells: three loan entries and one padding cell, so the gv_daikuan listener
			// handles positions 0 to 2 only.
			titles06.add("我的贷款");
			titles06.add("我要还款");
			titles06.add("我要借款");
			titles06.add("");
			
			int[] icons06 = {
					R.drawable.bank_wddk,
					R.drawable.bank_wyhk,
					R.drawable.bank_wyjk,
					0
			   		};
			
			// Bound 4 matches titles06 and icons06; this section and the credit-card one are half
			// the size of the others.
			mDaiKuanList = new ArrayList<Model>();
			for(int i=0;i<4;i++){
				mDaiKuanList.add(new Model(titles06.get(i), icons06[i], null));
			}
			
			//信用卡
			List<String> titles07 = new ArrayList<String>();
			// Credit-card section of four cells; position 3 is padding with icon 0 and has no
			// listener case.
			titles07.add("信用卡转账");
			titles07.add("信用卡还款");
			titles07.add("信用卡管理");
			titles07.add("");
			
			int[] icons07 = {
					R.drawable.bank_xykzz,
					R.drawable.bank_xykhk,
					R.drawable.bank_xykgl,
					0
			   	};
			
			// Bound 4 matches titles07 and icons07.
			mXinYonKaList = new ArrayList<Model>();
			for(int i=0;i<4;i++){
				mXinYonKaList.add(new Model(titles07.get(i), icons07[i], null));
			}
			
			
			// Adapters are created only after every list is fully built, so each grid shows its
			// complete section from the first layout pass.
			mChangYongAdapter = new BaseGridViewAdapter(this, mChangYongList);
			mShengHuoAdapter = new BaseGridViewAdapter(this, mShengHuoList);
			mZhunaZhangAdapter = new BaseGridViewAdapter(this, mZhuanzhangList);
			mLiCaiAdapter = new BaseGridViewAdapter(this, mLiCaiList);
			mDaiKuanAdapter = new BaseGridViewAdapter(this, mDaiKuanList);
			mXinYonKaAdapter = new BaseGridViewAdapter(this, mXinYonKaList);
			mWoDeAdapter = new BaseGridViewAdapter(this, mWoDeList);
			// Each grid gets the adapter whose list holds its section's titles; crossing two of
			// these would pair one section's labels with another section's click handling.
			gv_cygn.setAdapter(mChangYongAdapter);
			gv_shenghuo.setAdapter(mShengHuoAdapter);
			gv_zhuanzhang.setAdapter(mZhunaZhangAdapter);
			gv_licai.setAdapter(mLiCaiAdapter);
			gv_daikuan.setAdapter(mDaiKuanAdapter);
			gv_xinyongka.setAdapter(mXinYonKaAdapter);
			gv_Wode.setAdapter(mWoDeAdapter);
			
			//常用功能-点击事件
			gv_cygn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) {
					// A fresh Intent is built on every click and filled only on the direct-launch
					// branches; the login branches pass their own new Intent instead.
					Intent intent = new Intent();
					// Positions follow titles01, so cell 0 maps to the first title and cell 5 to
					// the sixth; positions 6 and 7 fall through the switch untouched.
					switch (pos) {
					//行内转账
					case 0:
						// When the static session id is blank, the target class is handed to
						// Common.showLoginDialog with request code 11 instead of being started;
						// otherwise the activity is launched directly with the same code.
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityTransferAccountInternal.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityTransferAccountInternal.class);
							startActivityForResult(intent,11);
						}
						break;
						//小鱼钱包
					case 1:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityLqbWelcome.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityLqbWelcome.class);
							// The extra holds getClass().getName() as evaluated inside this
							// listener.
							intent.putExtra("localActivity", getClass().getName());
							startActivity(intent);
						}
						break;
						//信用卡还款--------------
					case 2:
						// The static flag is set before the session check, so it is already true
						// on both the login branch and the direct branch.
						Constants.returnBankAll = true;
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityCreditCardBackLoan.class);
						}else{
							intent.setClass(ActivityBankAll.this, ActivityCreditCardBackLoan.class);
							startActivityForResult(intent, 11);
						}
						break;
						//跨行转账-----------
					case 3:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityTransferAccountInteraBank.class);
						}else{
							intent.setClass(ActivityBankAll.this, ActivityTransferAccountInteraBank.class);
							startActivityForResult(intent, 11);
						}
						break;
						//理财产品-----------------------
					case 4:
						// This cell opens the financing HTML page without a session check; the
						// relative page path is appended directly to Config.htmlUrl, so that base
						// value must supply any separator.
						intent.setClass(ActivityBankAll.this, ActivityFinancialHtml.class);
						intent.putExtra("Url",Config.htmlUrl+"ProjectTL/html/Financing/finacingIndex.html");
						startActivity(intent);
						break;
						//交易查询
					case 5:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityQueryDueRecord.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityQueryDueRecord.class);
							startActivityForResult(intent, 11);
						}
						break;
					}
				}
			});
			//理财产品-点击事件
			gv_licai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					Intent intent = new Intent();
					// Positions follow titles02; case 0 duplicates the common grid's HTML
					// financing entry, and padding position 7 has no case.
					switch (position) {
					case 0:
						intent.setClass(ActivityBankAll.this, ActivityFinancialHtml.class);
						intent.putExtra("Url",Config.htmlUrl+"ProjectTL/html/Financing/finacingIndex.html");
						startActivity(intent);
						break;
					case 1:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityLqbWelcome.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityLqbWelcome.class);
							intent.putExtra("localActivity", getClass().getName());
							startActivity(intent);
						}
						break;
					case 2:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityWealthWelcome.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityWealthWelcome.class);
							intent.putExtra("localActivity", getClass().getName());
							startActivity(intent);
						}
						break;
					case 3:
						if(StringUtil.isBlank(UserInfo.SSID)){
							// On the login branch the Url extra goes on a separate intent handed
							// to showLoginDialog, so the page address travels with the deferred
							// ActivityFinancialHtml target.
							Intent intente = new Intent();
							intente.putExtra("Url",Config.htmlUrl+"ProjectTL/html/banking/savings.html");
							Common.showLoginDialog(ActivityBankAll.this, intente, 11,
									ActivityFinancialHtml.class);
						}	else {
							intent.putExtra("Url",Config.htmlUrl+"ProjectTL/html/banking/savings.html");
							intent.setClass(ActivityBankAll.this, ActivityFinancialHtml.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 4:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityCDsIndex.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityCDsIndex.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 5:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivitySavingCurrentRegulerIndex.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivitySavingCurrentRegulerIndex.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 6:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivitySilverCardBusiness.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivitySilverCardBusiness.class);
							startActivityForResult(intent, 11);
						}
						break;
					} 
				}
			});		
			//我的贷款-----------
			gv_daikuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					Intent intent = new Intent();
					// Each loan entry sets Constants.LoanByMine to the same value before branching
					// on the session id, so the flag is in place whichever path runs.
					switch (position) {
					case 0:
						Constants.LoanByMine = "A";
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityLoanOfMyself.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityLoanOfMyself.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 1:
						Constants.LoanByMine = "A";
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityLoanPayBack.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityLoanPayBack.class);
							// Only the direct pay-back launch adds the "flag" extra; the login
							// branch passes a bare Intent without it.
							intent.putExtra("flag", "1");
							startActivityForResult(intent, 11);
						}
						
						break;
					case 2:
						Constants.LoanByMine = "A";
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityLoanMyBorrow.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityLoanMyBorrow.class);
							startActivityForResult(intent, 11);
						}
						break;
					
					} 
				}
			});
			//信用卡-点击事件
			gv_xinyongka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					Intent intent = new Intent();
					// Every credit-card entry sets Constants.returnBankAll to true before the
					// session check; nothing in this class sets it back.
					switch (position) {
					case 0:
						Constants.returnBankAll = true;
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityCreditCardTransfer.class);
						}else{
							intent.setClass(ActivityBankAll.this, ActivityCreditCardTransfer.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 1:
						Constants.returnBankAll = true;
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityCreditCardBackLoan.class);
						}else{
							intent.setClass(ActivityBankAll.this, ActivityCreditCardBackLoan.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 2:
						Constants.returnBankAll = true;
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityCreditCardManager.class);
						}else{
							intent.setClass(ActivityBankAll.this, ActivityCreditCardManager.class);
							startActivityForResult(intent, 11);
						}
						break;
					} 
				}
			});
			//转账汇款-点击事件
			gv_zhuanzhang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					Intent intent = new Intent();
					// All eight transfer positions are session-gated and launched for a result
					// with request code 11.
					switch (position) {
					case 0:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityTransferAccountInternal.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityTransferAccountInternal.class);
							startActivityForResult(intent,11);
						}
						break;
					case 1:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityTransferAccountInteraBank.class);
						}
						else {
							intent.setClass(ActivityBankAll.this, ActivityTransferAccountInteraBank.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 2:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityTransferAccountSmallFastExchange.class);
						}
						else {
							intent.setClass(ActivityBankAll.this, ActivityTransferAccountSmallFastExchange.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 3:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityTransferAccountAppoitmentCollectiontor.class);
						}
						else {
							intent.setClass(ActivityBankAll.this, ActivityTransferAccountAppoitmentCollectiontor.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 4:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityTransferAccountForSelf.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityTransferAccountForSelf.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 5:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityTransferAccountUnionPayCard.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityTransferAccountUnionPayCard.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 6:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivitySdtkIndex.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivitySdtkIndex.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 7:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityTransferAccountQuickCollections.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityTransferAccountQuickCollections.class);
							startActivityForResult(intent, 11);
						}
						break;
					} 
				}
			});
			//生活服务-点击事件
			gv_shenghuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					Intent intent = new Intent();
					// Positions follow titles04; cells 0 to 2 and 5 to 7 open without any session
					// check, while 3, 4, 8 and 9 are gated on UserInfo.SSID.
					switch (position) {
					case 0:
						intent.setClass(ActivityBankAll.this, ActivityAAIndex.class);
						startActivityForResult(intent, 11);
						break;
					case 1:
						intent.setClass(ActivityBankAll.this, ActivityPhonePay.class);
						startActivityForResult(intent, 11);
						break;
					case 2:
						intent.setClass(ActivityBankAll.this, ActivityNetworkTraffic.class);
						startActivityForResult(intent, 11);
						break;
					case 3:
						//無卡取現
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityCardlessCash.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityCardlessCash.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 4:
						//電子現金
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityElectronicCash.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityElectronicCash.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 5:
						//火車票
						intent.setClass(ActivityBankAll.this, ActivityTrainTickets.class);
						startActivityForResult(intent, 11);
						break;
					case 6:
						//網點查詢
						intent.setClass(ActivityBankAll.this, ActivityNetManager.class);
						startActivityForResult(intent, 11);
						break;
					case 7://機票服務
						intent.setClass(ActivityBankAll.this, ActivityPlaneTickets.class);
						startActivityForResult(intent, 11);
						break;
					case 8:
						//代繳水費
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityPayForWater.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityPayForWater.class);
							startActivityForResult(intent, 11);
						}
						
						break;
					case 9:
						//回單驗證
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ReceiptVerificationIndex.class);
						}else {
							intent.setClass(ActivityBankAll.this, ReceiptVerificationIndex.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 10:
						//Q币充值
						intent.setClass(TLApplication.currentActivity, ActivityQConics.class);
						startActivity(intent);
						break;
					case 11:
						//油卡充值
						intent.setClass(TLApplication.currentActivity, ActivityOilPay.class);
						startActivity(intent);
						
						break;
					case 12:
						//游戏点卡
						intent.setClass(TLApplication.currentActivity, ActivityGamePoint.class);
						startActivity(intent);
						break;
					case 13:
						// The SDK level string from Common is parsed with Integer.parseInt, so a
						// non-numeric value throws NumberFormatException; for example "19" gives
						// 19, which passes the check of 14 or more, while "10" shows the hint
						// dialog instead.
						if(Integer.parseInt(Common.getSDKLevel()) >= 14){
							// The code passed here selects the Tlb_WelcomeActivity branch inside
							// checkBussinessClosed.
							checkBussinessClosed("100016");
						}else{
							Common.showHintDialog(ActivityBankAll.this, "由于您的手机版本较低，暂不支持该功能");
						}
						break;
					} 
				}
			});
			//我的-点击事件
			gv_Wode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Intent intent = new Intent();
					// Positions follow titles05; case 3 opens the same loan screen as gv_daikuan
					// cell 0 and sets the same static loan flag first.
					switch (position) {
					//我的账户-点击事件
					case 0:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityAccountManager.class);
						}else {
							intent = new Intent(ActivityBankAll.this, ActivityAccountManager.class);
							startActivityForResult(intent, 11);
						}
						
						break;
						//我的客户经理
					case 1:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityCustomPhone.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityCustomPhone.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 2:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityCreditCardBusiness.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityCreditCardBusiness.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 3:
						Constants.LoanByMine = "A";
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityLoanOfMyself.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityLoanOfMyself.class);
							startActivityForResult(intent, 11);
						}
						
						break;
						//我的理财
					case 4:
						if(StringUtil.isBlank(UserInfo.SSID)){
							// As with the savings page, the Url extra is put on the intent handed
							// to showLoginDialog so the page address survives the login detour.
							Intent intentf = new Intent();
							intentf.putExtra("Url",Config.htmlUrl+ "ProjectTL/html/Financing/myFinacing.html");
							Common.showLoginDialog(ActivityBankAll.this, intentf, 11,
									ActivityFinancialHtml.class);
						}else {
							intent.setClass(ActivityBankAll.this,ActivityFinancialHtml.class);
							intent.putExtra("Url",Config.htmlUrl+ "ProjectTL/html/Financing/myFinacing.html");
							startActivityForResult(intent, 11);
						}
						
						break;

					//我的积分-点击事件
					case 5:
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showLoginDialog(ActivityBankAll.this, new Intent(), 11,
									ActivityMyPoints.class);
						}else {
							intent.setClass(ActivityBankAll.this, ActivityMyPoints.class);
							startActivityForResult(intent, 11);
						}
						
						break;
					// The calculator entry is the only one in this grid without a session check.
					case 6://理财计算器
						intent.setClass(ActivityBankAll.this, ActivityCalculatorFinancial.class);
						startActivityForResult(intent, 11);
						break;
					} 
				}
			});
			
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			}
		}
		
		@Override
		protected void onPause() {
			super.onPause();
		}
		
		/**
		 * Returns true for every key, so all key events are consumed here and never reach the
		 * default handling, not just back; only the back key triggers goback().
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				goback();
			}
			
			return true;
		}
		
		/**
		 * trxCode is final because the anonymous response handler captures it and compares it
		 * after the asynchronous request returns.
		 */
		private void   checkBussinessClosed(final String trxCode){
			// The request object is built by Common from the transaction code alone; the code then
			// chooses which branch runs in the callback.
			RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
			Common.showLoading(this);
			// The loading indicator is shown before the request. In the shown code it is dismissed
			// only on the branch where checkBusinessOpenNotGoBack returns true.
			RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
				@Override
				public void handleResponse(ResponseBaseInfo responseBaseInfo) {
					//如果是正常请求 才能走
					if(Common.checkBusinessOpenNotGoBack(responseBaseInfo, ActivityBankAll.this, ActivityBankAll.class)){
						Common.cancelLoading();		
						Intent intent = new Intent();
						// Constant-first equals keeps the comparison from throwing even if trxCode
						// were null.
						if("100016".equals(trxCode)){
							intent.setClass(ActivityBankAll.this, Tlb_WelcomeActivity.class);
							// Customer details are bundled only when a session id exists; without
							// one, Tlb_WelcomeActivity is started with no extras.
							if(StringUtil.isNotBlank(UserInfo.SSID)){
								Bundle bundle = new Bundle();
								bundle.putString("returnMsg", "00000");
								// Each field is read from the static AccountInfo.accountMap by
								// key, so the bundle carries whatever values that map holds when
								// the response arrives, not when the cell was tapped.
								bundle.putString("moblNo", AccountInfo.accountMap.get("customerMobile"));
								bundle.putString("certNo", AccountInfo.accountMap.get("certNo"));
								bundle.putString("custName", AccountInfo.accountMap.get("customerNameCN"));
								bundle.putString("certType", AccountInfo.accountMap.get("certType"));
								intent.putExtras(bundle);
							}
							startActivity(intent);
						}else if("100017".equals(trxCode)){
							if(StringUtil.isBlank(UserInfo.SSID)){
								intent.putExtra("flagLogin", "Index10");
								Common.showLoginDialog(TLApplication.currentActivity, intent,
										11,ActivityLogin.class);
							}else{
								intent.putExtra("customerNameCN", AccountInfo.accountMap.get("customerNameCN"));
								intent.putExtra("certType", AccountInfo.accountMap.get("certType"));
								intent.putExtra("certNo", AccountInfo.accountMap.get("certNo"));	
								startActivity(intent);
							}
						}
					}
				}
			});
		}
		
	}
