/*
 * Shows the payee rows passed in the "requestList" extra as an expandable list, lets the user give
 * each row an amount and payment date, and moves on only when the checked amounts add up to the
 * loan "amount" in the "map" extra. onCreate first fetches the server date; only after that reply
 * are the rows reset, copied into groupData and childData by initData, and bound by InitView. Each
 * row's check, transferSum and tranDate live in three parallel places (requsetList, groupData,
 * childData) at the same index, so every handler writes all three and then calls changeSumMoney.
 * The Next button passes the updated map and the checked rows to ActivityLoanAnyELendToNext.
 */
package com.gallalin.ui.stzf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 贷款（任e贷）受托列表页
 * */
public class ActivityLoanAnyELendTo extends ActivityBase{

	// 声明ExpandableListView变量
	private ExpandableListView expandableListView = null;
	// 总金额显示
	private TextView sumMoney = null;
	// 创建列表适配器
	private loanlendtoAdaptereee adapter = null;
	// 以选择的中间数组
	private ArrayList<HashMap<String, String>> selectedList = null;
	// 上一页面传入的数据
	private HashMap<String, String> map = null;
	// 总金额
	BigDecimal sum_amount;
	// 系统日期
	private String sysDate = null;
	// 下一步按钮
	private Button btnnext = null;

	/**
	 * Reads the extras first and then defers all list setup to the server-date callback, so
	 * sysDate is set before any row or view uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_any_e_to);
		setTitle(getResources().getString(R.string.LOAN_OF_ANYE));

		setBtnBack();
		setBtnTitleRight();
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		// requsetList must be non-null here, because the callback loops over it without a check.
		requsetList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("requestList");

		// 请求系统时间
		RequestBaseInfo rbi = Common.getRequestSysDate();
		// The loading indicator stays up until the reply; both the failure path and the success
		// path cancel it.
		Common.showLoading(ActivityLoanAnyELendTo.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
			new IHandleResponse() {
				@Override
				public void handleResponse(ResponseBaseInfo responseBaseInfo) {
					// The list is built only after the server date arrives with ec "0". For any
					// other reply, the loading is dismissed, the failure shown and no rows built.
					if (responseBaseInfo == null
						|| responseBaseInfo.map == null
						|| !responseBaseInfo.map.get("ec").equals("0")) {
						Common.cancelLoading();
						Common.showOneBtnDialog(ActivityLoanAnyELendTo.this, "获取系统时间失败!");
						return;
					}
					Common.cancelLoading();
					// The server date is kept both in the field and in the static
					// UserInfo.sysDate; the Cancel button and the date checks in the Save button
					// read it again later.
					sysDate = responseBaseInfo.map.get("sysDate");
					UserInfo.sysDate = sysDate;

					for (int i = 0; i < requsetList.size(); i++) {
						// 本行账号时，开户行编号设置为--
						if ("1".equals(requsetList.get(i).get("accountFlag"))) {
							requsetList.get(i).put("unionBankNo", "--");
							requsetList.get(i).put("recBankName", "Example Bank");
						}
						requsetList.get(i).put("check", "0");
						requsetList.get(i).put("transferSum", "0");
						requsetList.get(i).put("tranDate",	DateUtil.parseDateStr(sysDate));
					}

					// The views are looked up only now, so expandableListView, sumMoney and
					// btnnext stay null until the reply; initData must run before InitView because
					// the adapter reads groupData.
					expandableListView = (ExpandableListView) findViewById(R.id.lv_query_result);
					sumMoney = (TextView) findViewById(R.id.sumMoney);
					btnnext = (Button) findViewById(R.id.btn_exit);

					initData();
					InitView();

					// Keeps at most one group open: expanding a group collapses every other index,
					// and focus moves to the list so a field in a collapsing child does not keep
					// it.
					expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
						@Override
						public void onGroupExpand(int groupPosition) {

							for (int i = 0; i < adapter.getGroupCount(); i++) {

								if (groupPosition != i) {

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
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {

							// When a finger scroll starts, the focused view loses focus; any other
							// scroll state hides the keyboard. In both cases focus returns to the
							// list.
							if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
								View currentFocus = getCurrentFocus();
								if (currentFocus!=null) {
									currentFocus.clearFocus();
								}
							}else{
								ViewUtil.hideSysKeyboard(ActivityLoanAnyELendTo.this);
							}

							expandableListView.requestFocus();
							expandableListView.setFocusable(true);
							expandableListView.setFocusableInTouchMode(true);
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}
					});
				}
		});
	}

	/**存放规定的key值
	 * 数据源一*/
	private List<Map<String, String>> groupData = null;
	/**数据源二*/
	private List<List<Map<String, String>>> childData = null;
	/**存放数据的数组*/
	private ArrayList<HashMap<String, String>> requsetList = null;
    /**子项数据使用的key*/
	private	String[] arrname={"recAccount", "recAccountName", "unionBankNo",
			"recBankName", "transferSum", "tranDate", "singleAmtTop"};

	/**
	 * 初始化数据源
	 * */
	private void initData() {
		// Rebuilds both sources from requsetList. Index i in groupData and childData is the same
		// row as index i in requsetList, which every handler relies on when it uses groupPosition
		// for all three.
		groupData = new ArrayList<Map<String, String>>();
		childData = new ArrayList<List<Map<String, String>>>();

		// 数据源一添加内容
		for (int i = 0; i < requsetList.size(); i++) {
			Map<String, String> groupMap = new HashMap<String, String>();
			groupMap.put("recAccountName", requsetList.get(i).get("recAccountName"));
			groupMap.put("transferSum", requsetList.get(i).get("transferSum"));
			groupMap.put("check", requsetList.get(i).get("check"));
			groupData.add(groupMap);

			// Each row gets a child list with exactly one map holding the arrname keys, so
			// getChildrenCount is always 1 and childPosition is always 0.
			List<Map<String, String>> childMap = new ArrayList<Map<String, String>>();
			Map<String, String> Map1 = new HashMap<String, String>();
			childMap.add(Map1);
			for (int j = 0; j < arrname.length; j++) {
				// Values are copied into new maps, so a later change to one structure does not
				// show in the others; that is why the handlers write each one separately.
				Map1.put(arrname[j], requsetList.get(i).get(arrname[j]));
			}
			childData.add(childMap);
		}
	}

	public void InitView() {
		// The adapter constructor writes to sumMoney, so it must be created after sumMoney is
		// looked up.
		adapter = new loanlendtoAdaptereee(this);
		expandableListView.setAdapter(adapter);
		btnnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Next button first checks that some group is marked; otherwise it asks the
				// user to choose a payee.
				int totalNumber=0;
				boolean iscontain = false;
				for (int i = 0; i < groupData.size(); i++) {
					if (groupData.get(i).get("check") != "0") {
						iscontain = true;
						break;
					}
				}
				if (iscontain) {

					// selectedList is rebuilt on every click, so rows unchecked since an earlier
					// click are left out; it takes only rows whose requsetList check is "1".
					selectedList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < requsetList.size(); i++) {
						if("1".equals(requsetList.get(i).get("check"))){
							selectedList.add(requsetList.get(i));
							totalNumber++;
						}
					}

					// sum_amount is set only by changeSumMoney, so it reflects the last change
					// made to a row. The match must be exact in value: a loan amount of 100000
					// passes with rows of 60000 and 40000.00, because BigDecimal.compareTo ignores
					// scale.
					if (!ifhighaccount(sum_amount)) {
						Common.showDialogForWain(ActivityLoanAnyELendTo.this,
								"提示", "受托支付总金额必须等于贷款金额!", true);

					} else {

						Intent intent = new Intent();
						// The map from the previous page is reused and extended; totalSum is the
						// BigDecimal text, for example "100000.00". Request code 11 is also used
						// when the rules page is opened.
						map.put("totalNumber", String.valueOf(totalNumber));
						map.put("totalSum", sum_amount+"");
						intent.putExtra("map", map);
						intent.putExtra("selectedList", selectedList);
						intent.setClass(ActivityLoanAnyELendTo.this,
								ActivityLoanAnyELendToNext.class);
						startActivityForResult(intent, 11);
					}
				} else {
					Common.showOneBtnDialog(ActivityLoanAnyELendTo.this, "请选择受托对象!");
				}
			}
		});
	}

	/**
	 * 重新计算已选金额合计
	 * */
	private void changeSumMoney() {

		// Adds transferSum for every requsetList row whose check is "1". For rows (1,"3000"),
		// (0,"0") and (1,"2500.50") the sum is 5500.50, shown through amountFormat followed by "
		// 元". Every checked row's transferSum must parse as a BigDecimal.
		sum_amount = new BigDecimal(0);
		for (int i = 0; i < requsetList.size(); i++) {
			if ("1".equals(requsetList.get(i).get("check"))) {
				sum_amount = sum_amount.add(new BigDecimal(requsetList.get(i).get("transferSum")));
			}
		}
		sumMoney.setText(Common.amountFormat(String.valueOf(sum_amount)) + " 元");
	}

	/**
	 * 判断金额是否一致
	 * */
	public boolean ifhighaccount(BigDecimal sumMoneyint) {
		boolean flag = false;
		try {
			// Any exception, such as a null sum or a missing or non-numeric "amount", leaves flag
			// false, so the caller shows the mismatch dialog instead of failing.
			flag = sumMoneyint.compareTo(new BigDecimal(map.get("amount"))) == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 返回按钮事件监听
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key event reaches the default handling; only Back
		// hides the keyboard and goes back.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		return true;
	}

	/**
	 * Binds one group view per payee row and one editor child under it, and reads and writes the
	 * activity's three data structures directly.
	 */
	class loanlendtoAdaptereee extends BaseExpandableListAdapter {

		private LayoutInflater inflater;
		private Context context = null;

		public loanlendtoAdaptereee(Context context) {
			this.context = context;
			// The total label starts at zero while sum_amount stays null until the first
			// changeSumMoney call.
			sumMoney.setText("0.00 元");

			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Always 1, because initData puts one map in each child list.
			return childData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which matches hasStableIds returning false.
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

		class GroupHolder {
			TextView st_name;
			TextView st_money;
			ImageView imageView;
			CheckBox checkBox;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,
				View convertView, ViewGroup parent) {

			final GroupHolder groupHolder;
			// Standard holder reuse: a recycled view keeps its looked-up widgets in its tag.
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.load_any_e_itemgroup, null); // 获取view
				groupHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
				groupHolder.st_name = (TextView) convertView.findViewById(R.id.st_name);
				groupHolder.st_money = (TextView) convertView.findViewById(R.id.st_money);
				groupHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			groupHolder.st_name.setText(groupData.get(groupPosition).get("recAccountName"));
			groupHolder.st_money.setText(Common.amountFormat(groupData.get(groupPosition).get("transferSum")));

			// A check value of "0" shows unchecked and any other value shows checked. The listener
			// below is set again on every bind, so it captures the current groupPosition and
			// isExpanded.
			if ("0".equals(groupData.get(groupPosition).get("check"))) {
				groupHolder.checkBox.setChecked(false);
			} else {
				groupHolder.checkBox.setChecked(true);
			}

			/**
			 * 监听checkBox的事件，是否为选中状态
			 * */
			final GroupHolder holder = groupHolder;
			groupHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// There are four cases. Collapsed and checked: the row is cleared in all three
					// structures. Collapsed and showing "0.00": the box is unchecked and the group
					// opens for input. Expanded and checked: the row is cleared and the open
					// amount field is blanked. Expanded and unchecked: the box stays checked only
					// if the amount field is not blank. Only Save sets the check flag itself.
					if (!isExpanded
						&& "1".equals(groupData.get(groupPosition).get("check"))) {
						/**
						 * 未展开，并且状态为选中状态时，修改状态为未选中状态
						 * */
						groupData.get(groupPosition).put("transferSum", "0");
						groupData.get(groupPosition).put("check", "0");
						childData.get(groupPosition).get(0).put("transferSum", "0");
						requsetList.get(groupPosition).put("transferSum", "0");
						requsetList.get(groupPosition).put("check", "0");
						holder.st_money.setText("0.00");
						changeSumMoney();
					} else if (!isExpanded
						&& "0.00".equals(holder.st_money.getText().toString())) {
						holder.checkBox.setChecked(false);
						onGroupExpanded(groupPosition);
					} else if (isExpanded
							&& "1".equals(groupData.get(groupPosition).get("check"))) {
						/**
						 *已经展开，并且状态为选中状态时，修改状态为未选中状态
						 * */
						requsetList.get(groupPosition).put("check", "0");
						groupData.get(groupPosition).put("check", "0");
						groupData.get(groupPosition).put("transferSum", "0");
						childData.get(groupPosition).get(0).put("transferSum", "0");
						requsetList.get(groupPosition).put("transferSum", "0");
						holder.st_money.setText("0.00");
						ChildHolder childHolder = new ChildHolder();
						// Activity.findViewById returns the first view with this id in the layout;
						// the expand listener keeps at most one group open, so this is normally
						// the open child's field.
						childHolder.valueMonery=(ExtendedEditText)findViewById(R.id.load_valueMoney);
						childHolder.valueMonery.setText(null);
						changeSumMoney();

					}  else if (isExpanded) {/**如果已经展开，并且未选中该条目*/
						// This looks up the amount field through the activity too, so it reads
						// whatever the open child currently contains, even if it was never saved.
						EditText et_money = (EditText) findViewById(R.id.load_valueMoney);
						if (StringUtil.isBlank(et_money.getText().toString())) {
							Common.showHintDialog(TLApplication.currentActivity,
									getResources().getString(R.string.LOAN_ERROR_01));
							holder.checkBox.setChecked(false);
						} else {
							holder.checkBox.setChecked(true);
						}
					}
				}
			});

			// The arrow icon follows the expanded state on each bind.
			if (isExpanded) {
				groupHolder.imageView.setImageResource(R.drawable.expanded);
			} else {
				groupHolder.imageView.setImageResource(R.drawable.collapse);
			}
			return convertView;
		}

		class ChildHolder {
			TextView load_bankaccount; // 收款账号
			TextView textaccount;      // 受托名称
			TextView textbankname;     // 开户行名称
			TextView singleAmtTop;     // 支付金额上限
			ExtendedEditText valueMonery;  // 支付金额输入框
			TextView  tv_date;     // 支付日期文本框
			Button    btnedit;         // 保存按钮
			Button    btnCancel;       // 取消按钮
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildHolder childholder;
			// EditAmount and the date picker are attached again on every bind, including recycled
			// views.
			if (convertView == null) {
				childholder = new ChildHolder();
				convertView = inflater.inflate(R.layout.load_any_e_itemchild,
						null); // 获取view
				childholder.load_bankaccount = (TextView) convertView.findViewById(R.id.load_bankaccount);
				childholder.textaccount = (TextView) convertView.findViewById(R.id.load_account);
				childholder.textbankname = (TextView) convertView.findViewById(R.id.load_bankname);
				childholder.singleAmtTop = (TextView) convertView.findViewById(R.id.load_singleAmtTop);
				childholder.valueMonery = (ExtendedEditText) convertView.findViewById(R.id.load_valueMoney);
				childholder.tv_date     = (TextView)convertView.findViewById(R.id.tv_date);
				childholder.btnedit     = (Button)  convertView.findViewById(R.id.edit);
				childholder.btnCancel   =(Button)   convertView.findViewById(R.id.cancel);
				convertView.setTag(childholder);
			} else {
				childholder = (ChildHolder) convertView.getTag();
			}
			/**
			 * 监听金额输入框，格式化输入的金额
			 * */
			ViewUtil.EditAmount(childholder.valueMonery);

			/**
			 * 日历控件监听
			 * */
			ViewUtil.setDatePickerButton(ActivityLoanAnyELendTo.this, childholder.tv_date);

			// Uses the arrname positions: 0 account, 1 account name, 3 bank name, then 4 amount, 5
			// date and 6 single-payment limit below.
			childholder.load_bankaccount.setText(StringUtil.changeStr(childData.get(groupPosition).get(childPosition).get(arrname[0])));
			childholder.textaccount.setText(StringUtil.changeStr(childData.get(groupPosition).get(childPosition).get(arrname[1])));
			childholder.textbankname.setText(StringUtil.changeStr(childData.get(groupPosition).get(childPosition).get(arrname[3])));

			// An unsaved row holds "0", so its amount field is left blank instead of showing 0.
			if (!"0".equals(childData.get(groupPosition).get(childPosition).get(arrname[4]))) {
				childholder.valueMonery.setText(childData.get(groupPosition).get(childPosition).get(arrname[4]));
			} else {
				childholder.valueMonery.setText(null);
			}
			childholder.tv_date.setText(childData.get(groupPosition).get(childPosition).get(arrname[5]));
			childholder.singleAmtTop.setText(Common.amountFormat(childData.get(groupPosition).get(childPosition).get(arrname[6])));

			final ChildHolder holder = childholder;
			/**
			 * 修改支付按钮监听
			 * */
			childholder.btnedit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run in this order: blank amount, bad format (CheckAmount returns
					// null), amount above singleAmtTop, blank date, date before the server date,
					// then Common.compareDate against the device date plus one day. Last, an
					// accountFlag "2" row over 50000 goes through the workday request, and
					// anything else is saved here.
					String date = holder.tv_date.getText().toString();
                    String currDate = DateUtil.parseDateStr(sysDate);
					String amount = holder.valueMonery.getText().toString().trim();
					if (StringUtil.isBlank(amount)) {
						Common.showHintDialog(context, "提示", "请输入金额!");
					} else if (Common.CheckAmount(amount) == null) {
						Common.showHintDialog(ActivityLoanAnyELendTo.this, "金额格式不正确！");
						return;
					} else {

						BigDecimal singleAmtTop = new BigDecimal(requsetList.get(groupPosition).get("singleAmtTop"));

						// compareTo returns 1 only when strictly greater: with a limit of 80000,
						// 80000 passes and 80000.01 is refused.
						if (1 == new BigDecimal(amount).compareTo(singleAmtTop)) {
							Common.showHintDialog(ActivityLoanAnyELendTo.this,"金额不能超过支付金额上限");
						} else if (StringUtil.isBlank(date)) {
							Common.showHintDialog(ActivityLoanAnyELendTo.this,"请选择支付日期");
						} else if (DateUtil.parseDate(date.replaceAll("-", "")).before(DateUtil.parseDate(currDate.replaceAll("-", "")))) {
							Common.showHintDialog(ActivityLoanAnyELendTo.this,"支付日期不正确，请重新选择");
						} else if (Common.compareDate(DateUtil.parseDate(date.replaceAll("-", "")),DateUtil.addDate(DateUtil.getCurrentDate(),1))) {
							Common.showHintDialog(ActivityLoanAnyELendTo.this,"支付日期应控制在贷款发放日当日或次日");
						} else if("2".equals(requsetList.get(groupPosition).get("accountFlag")) && 1==new BigDecimal(amount).compareTo(new BigDecimal("50000"))){
							//判断是否为工作日
							RequestWorkDayFlag(date,amount,groupPosition,childPosition);
						} else {
							// Saving marks the row and writes the amount and date into all three
							// structures, recalculates the total, returns focus to the list and
							// collapses the group, which also hides the keyboard.
							groupData.get(groupPosition).put("check", "1");
							groupData.get(groupPosition).put("transferSum", amount);
							childData.get(groupPosition).get(childPosition)
									.put("transferSum", amount);
							childData.get(groupPosition).get(childPosition)
									.put("tranDate",date);
							requsetList.get(groupPosition).put("check", "1");
							requsetList.get(groupPosition).put(
									"transferSum", amount);
							requsetList.get(groupPosition).put("tranDate",date);
							changeSumMoney();
							expandableListView.requestFocus();
							expandableListView.setFocusable(true);
							expandableListView.setFocusableInTouchMode(true);
							onGroupCollapsed(groupPosition);
						}
					}
				}
			});

			/**
			 * 取消按钮监听
			 * */
			childholder.btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Cancel blanks the amount, resets the date to the server date, unchecks the
					// row in all three structures and stores that date, then collapses the group.
					holder.valueMonery.setText("");
					holder.tv_date.setText(DateUtil.parseDateStr(sysDate));
					groupData.get(groupPosition).put("check", "0");
					groupData.get(groupPosition).put("transferSum", "0");
					childData.get(groupPosition).get(childPosition).put("transferSum", "0");
					requsetList.get(groupPosition).put("transferSum", "0");
					childData.get(groupPosition).get(childPosition).put("tranDate", holder.tv_date.getText().toString());
					requsetList.get(groupPosition).put("check", "0");
					requsetList.get(groupPosition).put("tranDate", holder.tv_date.getText().toString());
					changeSumMoney();
					expandableListView.requestFocus();
					expandableListView.setFocusable(true);
					expandableListView.setFocusableInTouchMode(true);
					onGroupCollapsed(groupPosition);
				}
			});

			/**
			 * 金额键盘ACTION_DONE监听
			 * */
			childholder.valueMonery
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// The Done key drops focus and hides the keyboard; returning true for
							// every action stops the default editor handling.
							if(actionId==EditorInfo.IME_ACTION_DONE){
								holder.valueMonery.clearFocus();
								InputMethodManager imm =
										(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										holder.valueMonery.getWindowToken(), 0);
							}

							return true;
						}
					});
			return convertView;
		}

		/**
		 * Asks the server whether the chosen date is a working day, sending trxCode 007005 with
		 * the dashes removed from the date; the row is saved only in the callback, after the
		 * reply.
		 */
		protected void RequestWorkDayFlag(final String date, final String amount, final int groupPosition, final int childPosition){
			RequestBaseInfo rbi = new RequestBaseInfo();
			if(rbi.map==null){
				rbi.map = new HashMap<String, String>();
			}
			rbi.messageID="oSRiQZBNMuiqZQlhSuws";
			rbi.goSecurity=false;
			rbi.trxCode="007005";// 判断是否为工作日的交易代码
			rbi.appKey=UserInfo.appKey;
			rbi.customerId=UserInfo.SSID;
			rbi.defaultCaType=UserInfo.defaultCaType;
			rbi.log_opType="4";
			rbi.map.put("tranDate", date.replaceAll("-", ""));

			Common.showLoading(ActivityLoanAnyELendTo.this);
			RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if(responseBaseInfo == null) return;

						Common.cancelLoading();
						String workDayFlag = responseBaseInfo.map.get("isWorkDayFlag");
						// The time of day comes from the device clock, not from sysDate.
						Date time = DateUtil.getCurrentTime();
						SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
						// Characters 8 to 14 of yyyyMMddHHmmss are HHmmss, so 16:30:05 becomes
						// 163005.
						BigDecimal bigTime = new BigDecimal(format.format(time).substring(8, 14));//交易时间

						//所选日期与当前日期的比较不成立，且为非工作日或当前时间在16:00-24:00之间时，提示不可受理
						if(!Common.compareDate(DateUtil.parseDate(date.replaceAll("-", "")),DateUtil.getCurrentDate())
							&& ( "0".equals(workDayFlag) || (-1 != bigTime.compareTo(new BigDecimal("160000"))
								&&  -1 != new BigDecimal("240000").compareTo(bigTime)))){

							// Reached when compareDate against today is false and either the day
							// is not a working day ("0") or the time is at or past 160000; the
							// 240000 bound always holds for six-digit HHmmss. At 163005 this
							// branch refuses the row.
							ShowDialog();
						}else {
							// When compareDate against today is true, only a non-working day
							// refuses the row; otherwise it is saved.
							if(Common.compareDate(DateUtil.parseDate(date.replaceAll("-", "")),DateUtil.getCurrentDate())
									&& "0".equals(workDayFlag)){
								ShowDialog();
							}else {
								// Accepted rows get the same three-way write as a direct save, but
								// focus is not moved back to the list.
								groupData.get(groupPosition).put("check", "1");
								groupData.get(groupPosition).put("transferSum", amount);
								childData.get(groupPosition).get(childPosition).put("transferSum", amount);
								childData.get(groupPosition).get(childPosition).put("tranDate", date);

								requsetList.get(groupPosition).put("check", "1");
								requsetList.get(groupPosition).put("transferSum", amount);
								requsetList.get(groupPosition).put("tranDate", date);
								changeSumMoney();
								onGroupCollapsed(groupPosition);
							}
						}
					}
					// Refusing leaves the row unchanged; "阅读" opens ActivityLoanOfEWays with
					// request code 11, and cancel does nothing.
					private void ShowDialog(){
						// 提示不可受理，可跳转到受托支付交易规则页
						Common.showDoubleBtnDialog(ActivityLoanAnyELendTo.this,
								"当前业务处于不可受理状态，请选择其他时间段操作或调整受托支付要素，详情可阅读《受托支付交易规则》",
								"阅读",
								"取消",
								new Common.mCustomDialogCallBack() {
									@Override
									public void onSubmit(Dialog dialog) {
										Intent intent = new Intent();
										intent.setClass(ActivityLoanAnyELendTo.this, ActivityLoanOfEWays.class);
										startActivityForResult(intent,11);
									}
									@Override
									public void onCancle() {
									}
								});
					}
			});
		};

		@Override
		public void notifyDataSetChanged() {
			// A plain pass-through to the base class.
			super.notifyDataSetChanged();
		}

		// 当选项被展开的时候调用
		@Override
		public void onGroupExpanded(int groupPosition) {
			// Also opens the group in the list, which lets the checkbox branch expand it; the
			// list's expand listener then closes the others.
			super.onGroupExpanded(groupPosition);
			expandableListView.expandGroup(groupPosition);
		}

		// 当选项被关闭的时候调用
		@Override
		public void onGroupCollapsed(int groupPosition) {
			// Collapses the group in the list and hides the keyboard; Save, Cancel and the workday
			// path all rely on this.
			super.onGroupCollapsed(groupPosition);
			expandableListView.collapseGroup(groupPosition);
			ViewUtil.hideSysKeyboard(ActivityLoanAnyELendTo.this);
		}

		// 指定位置上的Child是否可选中
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are never selectable; all input goes through the fields and buttons inside
			// the child view.
			return false;
		}
	}
}
