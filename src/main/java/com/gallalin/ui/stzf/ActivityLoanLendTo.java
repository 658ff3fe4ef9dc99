/*
 * Builds the screen where a loan amount is split among designated payees. It receives a loan map
 * and a payee list through the intent, fetches the server date, and resets every payee to
 * unselected with amount "0" and that date. It then mirrors the list into group and child maps for
 * an expandable list. Confirming a payee's amount and date writes the values into the payee list,
 * the group map and the child map, which share one position index and must stay in step. The next
 * button passes on only selected payees, and only when their total equals the loan amount.
 */
package com.gallalin.ui.stzf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.ExtendedEditText;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One group per payee, showing name, amount and a selection checkbox, with a single child row
 * holding the amount and date editor. Selection is kept as the string "1" or "0" under "check".
 */
public class ActivityLoanLendTo extends ActivityBase {
	// 查询总结果列表控件
	private ExpandableListView expandableListView = null;
	private TextView sumMoney = null;
	private loanlendtoAdaptereee adapter;
	/**
	 * Payee records from the intent, changed in place. The entries with check "1" are the ones
	 * forwarded to the next screen.
	 */
	private ArrayList<HashMap<String, String>> requsetList = null;
	private ArrayList<HashMap<String, String>> selectedList = null;
	/**
	 * Per-payee summary copied from requsetList by initData. Only "recAccountName", "transferSum"
	 * and "check" are kept, and later edits must be written here as well.
	 */
	private List<Map<String, String>> groupData = null;
	/**
	 * Holds exactly one child map per group, so child position is always 0 and the lists index the
	 * same way as requsetList.
	 */
	private List<List<Map<String, String>>> childData = null;
	/**
	 * Loan details from the intent. Its "amount" is the target total, and "totalNumber" and
	 * "totalSum" are added to it before moving on.
	 */
	private HashMap<String, String> map =null;
	private String sysDate =null;
	private Button btnnext = null;

	/**
	 * Keys copied into each child map. getChildView reads them by index, using 0, 1, 3, 4, 5 and
	 * 6.
	 */
	private String[] arrname = { "recAccount", "recAccountName", "unionBankNo",
			"recBankName", "transferSum", "tranDate", "singleAmtTop" };
	/**
	 * Running total of selected amounts. It is rebuilt only by changeSumMoney.
	 */
	BigDecimal sum_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadto);
		setTitle(getResources().getString(R.string.LOAN_OF_E));
		setBtnBack();
		setBtnTitleRight();
		map=(HashMap<String, String>)this.getIntent().getSerializableExtra("map");
		requsetList = (ArrayList<HashMap<String, String>>) this
				.getIntent().getSerializableExtra("requestList"); // 得到传递的参数
		//获取系统时间
		RequestBaseInfo rbi = Common.getRequestSysDate();
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// On a non-"0" error code the loading indicator is dismissed, a dialog is
						// shown, and the list is never built.
						if (!"0".equals(responseBaseInfo.map.get("ec"))) {
							Common.cancelLoading();
							Common.showOneBtnDialog(ActivityLoanLendTo.this, "获取系统时间失败!");
							return;
						}
						if (responseBaseInfo != null) {
							if (responseBaseInfo.map != null
									&& responseBaseInfo.map.get("ec").equals(
											"0")) {// 交易成功
								Common.cancelLoading();
								sysDate = responseBaseInfo.map.get("sysDate");//日期
								// Also stored in the shared UserInfo.sysDate field.
								UserInfo.sysDate = sysDate;
								//初始化每个受托对象
								for (int i = 0; i < requsetList.size(); i++) {
									//判断账号
									if("1".equals(requsetList.get(i).get("accountFlag"))){
										requsetList.get(i).put("unionBankNo","--");//联行号
										requsetList.get(i).put("recBankName","示例信用社");//银行名称
									}
									// Any incoming selection, amount or date is discarded here.
									// Every payee starts unselected, at "0", on the server date.
									requsetList.get(i).put("check", "0");//选择
									requsetList.get(i).put("transferSum", "0");//金额
									requsetList.get(i).put("tranDate", DateUtil.parseDateStr(sysDate));//转账日期
								}
								expandableListView = (ExpandableListView) findViewById(R.id.lv_query_result);
								sumMoney = (TextView) findViewById(R.id.sumMoney);
								btnnext=(Button)findViewById(R.id.btn_exit);
								// initData must run first, because the adapter created in InitView
								// reads groupData and childData straight away.
								initData();
								InitView();

								// 展开一组时收起其他组
								expandableListView
										.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
											@Override
											public void onGroupExpand(int groupPosition) {
												// Collapses every other group, so at most one
												// payee's editor is open at a time.
												for (int i=0; i< adapter.getGroupCount(); i++){
													if ( groupPosition != i){
														expandableListView.requestFocus();
														expandableListView.setFocusable(true);
														expandableListView.setFocusableInTouchMode(true);
														expandableListView.collapseGroup(i);
													}
												}

											}
										});
								expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

									@Override
									public void onScrollStateChanged(AbsListView view, int scrollState) {
										// When a finger starts a scroll, focus is cleared from the
										// focused view, such as an amount field. Any other scroll
										// state hides the keyboard instead, and the list then
										// takes focus.
										if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
											//手指触摸滚动时，先去掉正在聚焦的View上的焦点
											View localView = ActivityLoanLendTo.this.getCurrentFocus();
											if (localView != null) {
												localView.clearFocus();
											}
										}
										else
										{
											ViewUtil.hideSysKeyboard(ActivityLoanLendTo.this);
										}
										expandableListView.requestFocus();
										expandableListView.setFocusable(true);
										expandableListView.setFocusableInTouchMode(true);
									}

									@Override
									public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

									}
								});
							}
						}
					}
				});

	}

	/**
	 * Values are copied rather than shared. For example, a payee with transferSum "0" yields a
	 * group map and a child map that each hold their own "0", so every later update writes all
	 * three structures.
	 */
	private void initData() {
		groupData = new ArrayList<Map<String, String>>();
		childData = new ArrayList<List<Map<String, String>>>();
		for (int i = 0; i < requsetList.size(); i++) {
			// 准备组数据
			Map<String, String> groupMap = new HashMap<String, String>();
			groupMap.put("recAccountName", requsetList.get(i).get("recAccountName"));
			groupMap.put("transferSum",requsetList.get(i).get("transferSum"));
			groupMap.put("check",requsetList.get(i).get("check"));
			groupData.add(groupMap);

			List<Map<String, String>> childMap = new ArrayList<Map<String, String>>();

			// 准备子条目数据
			Map<String, String> Map1 = new HashMap<String, String>();
			childMap.add(Map1);

			for (int j = 0; j < arrname.length; j++) {
				Map1.put(arrname[j], requsetList.get(i).get(arrname[j]));
			}
			childData.add(childMap);
		}
	}

	// 初始化界面
	public void InitView() {
		// The adapter constructor also resets the total label to "0.00 元".
		adapter = new loanlendtoAdaptereee(this);
		expandableListView.setAdapter(adapter);

		btnnext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Scans groupData for any payee not marked "0" before going further.
				boolean iscontain = false;
				for (int i=0; i<groupData.size();i++){
					if (groupData.get(i).get("check")!="0"){//未选中不执行
						iscontain =  true;
						break;
					}
				}
				if (iscontain){
					//下一步
					int totalNumber = 0;//判断交易笔数
					selectedList = new ArrayList<>();
					// The count and the forwarded list come from requsetList entries whose check
					// is "1". For example, three payees with two confirmed gives totalNumber 2.
					for (int i=0;i<requsetList.size();i++){
						if ("1".equals(requsetList.get(i).get("check"))){
							selectedList.add(requsetList.get(i));//把符合的数据添加到选择的列表中
							totalNumber += 1;
						}
					}
					// Equality uses BigDecimal.compareTo, which ignores scale, so a total of
					// 100.00 matches a loan amount of "100".
					if (ifhighaccount(sum_amount)) {
						Intent intent = new Intent();
						map.put("totalNumber",String.valueOf(totalNumber));//交易笔数
						map.put("totalSum",""+sum_amount);//转账总金额
						intent.putExtra("map",map);
						intent.putExtra("selectedList", selectedList);
						intent.setClass(ActivityLoanLendTo.this, ActivityLoanlendtoNext.class);
						// Request code 11, the same code used for the rules screen opened from the
						// workday dialog.
						startActivityForResult(intent, 11);
					}else {
						Common.showOneBtnDialog(ActivityLoanLendTo.this, "受托支付总金额必须等于贷款金额!");
					}
				}else {
					Common.showOneBtnDialog(ActivityLoanLendTo.this, "请选择受托对象!");
				}
			}
		});
	}

	// 改变总金额
	private void changeSumMoney(){
		// Recomputes the total from scratch over the selected payees, parsing each string amount.
		// For example, "1500.50" and "2000" give 3500.50, which is shown through
		// Common.amountFormat followed by " 元".
		sum_amount = new BigDecimal(0);
		for (int i=0;i<requsetList.size();i++){
			if ("1".equals(requsetList.get(i).get("check"))){
				sum_amount = sum_amount.add(new BigDecimal(requsetList.get(i).get("transferSum")));
			}
		}
		sumMoney.setText(Common.amountFormat(String.valueOf(sum_amount))+" 元");
	}

	// 判断受托支付总金额是否等于贷款金额
	public boolean ifhighaccount(BigDecimal sumMoneyint){
		boolean flag = false;
		try {
			flag = sumMoneyint.compareTo(new BigDecimal(map.get("amount")))==0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Reads and writes the enclosing activity's lists directly rather than holding copies of its
	 * own.
	 */
	class loanlendtoAdaptereee extends BaseExpandableListAdapter {
		private Context context = null;
		private LayoutInflater inflater;

		public loanlendtoAdaptereee(Context context) {
			this.context = context;
			sumMoney.setText("0.00 元");
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			// 返回组的个数
			return groupData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// 返回指定组所包含条目的个数
			return childData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// 返回指定组的数据
			return groupData.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// 返回指定组中指定的条目
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, and hasStableIds returns false to match.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		// 设置每组的基础样式
		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Views are inflated once and their holder is stored in the tag. Recycled rows reuse
			// the holder and are rebound below.
			GroupHolder groupHolder = null;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.load_itemgroup, null);
				groupHolder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				groupHolder.st_name = (TextView) convertView
						.findViewById(R.id.st_name);
				groupHolder.st_money = (TextView) convertView
						.findViewById(R.id.st_money);
				groupHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			groupHolder.st_name.setText(groupData.get(groupPosition).get("recAccountName"));
			groupHolder.st_money.setText(Common.amountFormat(groupData.get(groupPosition).get("transferSum")));
			if ("0".equals(groupData.get(groupPosition).get("check"))){
				groupHolder.checkBox.setChecked(false);
			}else {
				groupHolder.checkBox.setChecked(true);
			}
			final GroupHolder holder = groupHolder;
			// The listener is attached again on every bind, so it captures this bind's position
			// and expanded state. A CheckBox toggles itself before the click reaches the listener,
			// so each branch sets the checkbox state explicitly.
			groupHolder.checkBox.setOnClickListener(new OnClickListener() {//给Item List上的复选框增加点击事件
				@Override
				public void onClick(View view) {

					// Collapsed and selected: the click deselects the payee, zeroes its amount in
					// all three structures, and recomputes the total.
					if (!isExpanded && "1".equals(groupData.get(groupPosition).get("check"))){
						groupData.get(groupPosition).put("transferSum", "0");
						groupData.get(groupPosition).put("check","0");
						childData.get(groupPosition).get(0).put("transferSum", "0");//金额
						requsetList.get(groupPosition).put("transferSum", "0");
						requsetList.get(groupPosition).put("check", "0");
						holder.st_money.setText("0.00");
						changeSumMoney();
					}else if (!isExpanded && "0.00".equals(holder.st_money.getText().toString())){
						holder.checkBox.setChecked(false);
						onGroupExpanded(groupPosition);
					}else if (isExpanded && "1".equals(groupData.get(groupPosition).get("check"))){
						requsetList.get(groupPosition).put("check", "0");
						groupData.get(groupPosition).put("check","0");
						groupData.get(groupPosition).put("transferSum", "0");
						childData.get(groupPosition).get(0).put("transferSum", "0");//金额
						requsetList.get(groupPosition).put("transferSum", "0");
						holder.st_money.setText("0.00");
						ChildHolder childholder = null;
						childholder = new ChildHolder();
						childholder.valueMonery = (ExtendedEditText) findViewById(R.id.load_valueMoney);
						childholder.valueMonery.setText(null);
						changeSumMoney();
					}
					else if (isExpanded)
					{
						EditText et_money = (EditText)findViewById(R.id.load_valueMoney);
						if (StringUtil.isBlank(et_money.getText().toString()))
						{
							Common.showHintDialog(TLApplication.currentActivity,getResources().getString(R.string.LOAN_ERROR_01));
							holder.checkBox.setChecked(false);
						}
						else {
							holder.checkBox.setChecked(true);
						}
					}
				}
			});


			if (isExpanded) {
				groupHolder.imageView
						.setImageResource(R.drawable.expanded);
			} else {
				groupHolder.imageView
						.setImageResource(R.drawable.collapse);
			}
			return convertView;
		}

		// 设置每组内条目的样式
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, final ViewGroup parent) {


			// Same holder pattern as the group rows. The ViewUtil setup below is reapplied on
			// every bind, including for recycled views.
			final ChildHolder childholder;
			if (convertView == null) {
				childholder = new ChildHolder();
				convertView = inflater.inflate(R.layout.load_itemchild, null);
				childholder.load_bankaccount = (TextView) convertView
						.findViewById(R.id.load_bankaccount);
				childholder.textaccount = (TextView) convertView
						.findViewById(R.id.load_account);
				childholder.textbankname = (TextView) convertView
						.findViewById(R.id.load_bankname);
				childholder.singleAmtTop = (TextView) convertView
						.findViewById(R.id.load_singleAmtTop);
				childholder.valueMonery = (ExtendedEditText) convertView
						.findViewById(R.id.load_valueMoney);
				childholder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				childholder.btnedit = (Button) convertView.findViewById(R.id.edit);
				childholder.btnCancel = (Button) convertView.findViewById(R.id.cancel);
				convertView.setTag(childholder);
			} else {
				childholder = (ChildHolder) convertView.getTag();
			}

			ViewUtil.EditAmount(childholder.valueMonery);
			ViewUtil.setDatePickerButton(ActivityLoanLendTo.this, childholder.tv_date);

			childholder.load_bankaccount.setText(StringUtil
					.changeStr(childData.get(groupPosition).get(childPosition)
							.get(arrname[0])));

			childholder.textaccount.setText(StringUtil
					.changeStr(childData.get(groupPosition).get(childPosition)
							.get(arrname[1])));

			childholder.textbankname.setText(StringUtil
					.changeStr(childData.get(groupPosition).get(childPosition)
							.get(arrname[3])));

			//如果汇入金额为0，则显示默认的空
			if(!"0".equals(childData.get(groupPosition).get(childPosition).get(arrname[4]))){
				childholder.valueMonery.setText(childData.get(groupPosition).get(childPosition).get(arrname[4]));
			}else {
				childholder.valueMonery.setText(null);
			}
			childholder.tv_date.setText(childData.get(groupPosition)
					.get(childPosition).get(arrname[5]));
			childholder.singleAmtTop.setText(Common
					.amountFormat(childData.get(groupPosition)
							.get(childPosition).get(arrname[6])));

			//确认金额和日期
			final ChildHolder holder = childholder;
			// Checks run in this order, each stopping at its first failure: blank amount, format
			// (Common.CheckAmount returning null), the single-payment cap, a blank date, a date
			// before the server date, and the Common.compareDate test against the device date plus
			// one day.
			childholder.btnedit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					//转账日期和金额
					String date = holder.tv_date.getText().toString();
					// The lower date bound uses the server date from sysDate, while the upper
					// bound uses DateUtil.getCurrentDate().
					String currDate = DateUtil.parseDateStr(sysDate);
					String amount = holder.valueMonery.getText().toString().trim();
					if(StringUtil.isBlank(amount)){
						Common.showHintDialog(context, "提示", "请输入金额!");
						return;
					}
					if (Common.CheckAmount(amount) == null) {
						Common.showHintDialog(ActivityLoanLendTo.this, "金额格式不正确！");
						return;
					}
					//如果输入金额超过单笔金额上限
					BigDecimal singleAmtTop = new BigDecimal(requsetList.get(groupPosition).get("singleAmtTop"));
					// A compareTo result of 1 means strictly greater, so an amount exactly equal
					// to singleAmtTop is accepted.
					if (1 == new BigDecimal(amount).compareTo(singleAmtTop)){
						Common.showHintDialog(ActivityLoanLendTo.this, "金额不能超过支付金额上限");
						return;
					}
					if(StringUtil.isBlank(date)){
						Common.showHintDialog(ActivityLoanLendTo.this, "请选择支付日期");
						return;
					}else if(DateUtil.parseDate(date.replaceAll("-", "")).before(DateUtil.parseDate(currDate.replaceAll("-", "")))){
						//如果输入日期在当前日期之前
						Common.showHintDialog(ActivityLoanLendTo.this, "支付日期不正确，请重新选择");
						return;
					}else if(Common.compareDate(DateUtil.parseDate(date.replaceAll("-", "")), DateUtil.addDate(DateUtil.getCurrentDate(), 1))){
						Common.showHintDialog(ActivityLoanLendTo.this, "支付日期应控制在贷款发放日当日或次日");
						return;
					}else
					if ("2".equals(requsetList.get(groupPosition).get("accountFlag")) &&
							1 == new BigDecimal(amount).compareTo(new BigDecimal("50000"))) {
						//accountFlag为2且转账金额大于5万元时，先查询是否为工作日
						RequestWorkDayFlag(date, amount, groupPosition, childPosition);
					}
					else {
						//正常走下面的逻辑
						groupData.get(groupPosition).put("check","1");
						groupData.get(groupPosition).put("transferSum", amount);
						childData.get(groupPosition).get(childPosition).put("transferSum", amount);//金额
						childData.get(groupPosition).get(childPosition).put("tranDate", date);;//日期
						requsetList.get(groupPosition).put("check", "1");
						requsetList.get(groupPosition).put("transferSum", amount);
						requsetList.get(groupPosition).put("tranDate", date);
						changeSumMoney();

						expandableListView.requestFocus();
						expandableListView.setFocusable(true);
						expandableListView.setFocusableInTouchMode(true);

						onGroupCollapsed(groupPosition);
					}
				}
			});

			//取消
			childholder.btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Cancel restores the empty amount and the server date, then deselects the
					// payee everywhere and recomputes the total.
					holder.valueMonery.setText("");
					holder.tv_date.setText(DateUtil.parseDateStr(sysDate));
					groupData.get(groupPosition).put("check","0");
					groupData.get(groupPosition).put("transferSum", "0");
					childData.get(groupPosition).get(childPosition).put("transferSum", "0");//金额
					requsetList.get(groupPosition).put("transferSum", "0");
					childData.get(groupPosition).get(childPosition).put("tranDate", holder.tv_date.getText().toString());;//日期
					requsetList.get(groupPosition).put("check", "0");
					requsetList.get(groupPosition).put("tranDate", holder.tv_date.getText().toString());
					changeSumMoney();

					expandableListView.requestFocus();
					expandableListView.setFocusable(true);
					expandableListView.setFocusableInTouchMode(true);

					onGroupCollapsed(groupPosition);
				}
			});

			holder.valueMonery
					.setOnEditorActionListener(new OnEditorActionListener() {// 隐藏软键盘

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// The Done action drops focus and hides the soft keyboard. Returning
							// true consumes every editor action from this field.
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								holder.valueMonery.clearFocus();
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										holder.valueMonery.getWindowToken(), 0);
							}
							return true;
						}
					});
			return convertView;
		}

		/**
		 * The chosen date is sent with its dashes removed, together with identity fields from
		 * UserInfo. The entry is saved only if the response passes the checks below.
		 */
		protected void RequestWorkDayFlag(final String date, final String amount, final int groupPosition, final int childPosition) {
			RequestBaseInfo rbi = new RequestBaseInfo();
			if (rbi.map == null)
				rbi.map = new HashMap<>();
			rbi.messageID = "oSRiQZBNMuiqZQlhSuws";
			rbi.goSecurity = false;
			rbi.trxCode = "007003";
			rbi.appKey = UserInfo.appKey;
			rbi.customerId = UserInfo.SSID;
			rbi.defaultCaType = UserInfo.defaultCaType;
			rbi.log_opType = "4";
			rbi.map.put("tranDate", date.replaceAll("-", ""));
			Common.showLoading(ActivityLoanLendTo.this);
			RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
				@Override
				public void handleResponse(ResponseBaseInfo responseBaseInfo) {
					if (responseBaseInfo != null) {
						Common.cancelLoading();
						// A value of "0" is treated as a non-workday.
						String workDayFlag = responseBaseInfo.map.get("isWorkDayFlag");//0非工作日
						Date time = DateUtil.getCurrentTime();
						SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
						// Characters 8 to 14 of yyyyMMddHHmmss are HHmmss, read as a number. For
						// example, 16:30:05 gives 163005, which falls within 160000 to 240000
						// inclusive.
						BigDecimal bigTime = new BigDecimal(format.format(time).substring(8,14));
						// When compareDate of the chosen date and the current date is false, a
						// non-workday or a time from 16:00:00 onward is refused. When it is true,
						// only a non-workday is refused.
						if (!Common.compareDate(DateUtil.parseDate(date.replaceAll("-", "")), DateUtil.getCurrentDate()) && (
								"0".equals(workDayFlag)||
								(-1 != bigTime.compareTo(new BigDecimal("160000")) && -1 != new BigDecimal("240000").compareTo(bigTime)))) {
							//非工作日或当前时间在16:00-24:00之间，不可受理
							ShowDialog();
						}else
						if (Common.compareDate(DateUtil.parseDate(date.replaceAll("-", "")), DateUtil.getCurrentDate()) && "0".equals(workDayFlag)) {
							//非工作日，不可受理
							ShowDialog();
						}
						else {
							// Same writes as the direct confirm path, applied once the workday
							// checks pass.
							groupData.get(groupPosition).put("check","1");
							groupData.get(groupPosition).put("transferSum", amount);
							childData.get(groupPosition).get(childPosition).put("transferSum", amount);//金额
							childData.get(groupPosition).get(childPosition).put("tranDate", date);;//日期
							requsetList.get(groupPosition).put("check", "1");
							requsetList.get(groupPosition).put("transferSum", amount);
							requsetList.get(groupPosition).put("tranDate", date);
							changeSumMoney();

							onGroupCollapsed(groupPosition);
						}
					}
				}

				// "阅读" opens ActivityLoanOfEWays with request code 11. Cancel does nothing, so the
				// payee stays unconfirmed.
				private void ShowDialog() {
					Common.showDoubleBtnDialog(ActivityLoanLendTo.this, "当前业务处于不可受理状态，请选择其他时间段操作或调整受托支付要素，详情可阅读《受托支付交易规则》",
							"阅读", "取消", new Common.mCustomDialogCallBack() {
								@Override
								public void onSubmit(Dialog dialog) {
									Intent intent = new Intent();
									intent.setClass(ActivityLoanLendTo.this, ActivityLoanOfEWays.class);
									startActivityForResult(intent, 11);
								}

								@Override
								public void onCancle() {

								}
							});
				}
			});
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable, so all interaction goes through the buttons and fields
			// inside the row.
			return false;
		}

		/**
		 * Matches strings made only of one or more digits. For example, "120" matches, while ""
		 * and "12.5" do not.
		 */
		private boolean judegeNumber(String edit) {

			String eL = "^\\d+$";
			Pattern p = Pattern.compile(eL);// 正则表达式
			Matcher m = p.matcher(edit);

			return m.matches();
		}

		class GroupHolder {
			TextView st_name, st_money;
			ImageView imageView;
			CheckBox checkBox;
		}

		class ChildHolder {
			TextView load_bankaccount, textaccount, textbankname ;
			TextView singleAmtTop, tv_date;
			Button btnedit, btnCancel;
			ExtendedEditText valueMonery;
		}

		/**
		 * Beyond the base callback, this actually expands the group in the list, which also
		 * triggers the listener that collapses every other group.
		 */
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
			//展开被选的group
			expandableListView.expandGroup(groupPosition);
		}

		/**
		 * Collapses the group in the list and hides the keyboard. It is used after both confirm
		 * and cancel.
		 */
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
			//收起该组并隐藏软键盘
			expandableListView.collapseGroup(groupPosition);
			ViewUtil.hideSysKeyboard(ActivityLoanLendTo.this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
			break;
		}
		return true;
	}

}
