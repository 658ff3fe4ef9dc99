/*
 * Loan detail query input screen. onCreate binds the views and calls checkIsClose, and the server
 * reply decides whether initView fills and reveals the form. initView shows the card number from
 * the launching Intent, sets the range to yesterday through today, and wires three preset buttons
 * and the query button. Each preset moves only the start date field. The query button copies both
 * date fields and the card number into the static requestInfo through setRequestData, then opens
 * the loan detail list screen.
 */
package com.gallalin.ui.sdtk.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.net.RequestManager;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.sdtk.request.RequestLoanListInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.ViewUtil;

import java.util.Date;

/**
 * 贷款明细查询---输入界面
 */
public class ActivitySdtkLoanDetailedQuery extends ActivityBase {

	/**默认页面分页显示条数*/
	public final static int PAGE_SIZE = 10;
	
	private Button btn_check = null;//查询按钮
    private TextView sp_account = null;//账号
    private String sdtkAccountNo = null; // 卡号
    private TextView tv_start_time = null; // 开始日期
    private TextView tv_end_time = null;// 结束日期
    private ImageView iv_start_time = null; 
    private ImageView iv_end_time = null;
    private String startDate = null;//开始日期
    private String endDate = null;//结束日期
    private String currentDateStr = null; 
    /**
     * Read once in onCreate; initView derives the default range from it, while the preset buttons
     * use their own copy taken when they are built.
     */
    private Date currentDate = null;
    private LinearLayout linear_view;
    
    private Button btn_this_week = null;
    private Button btn_this_mouth = null;
    private Button btn_near_three_mouth = null;

    /**
     * Replaced with a new object on every query tap, so it holds the most recent parameters; kept
     * in a static field rather than passed through the Intent.
     */
    public static RequestLoanListInfo requestInfo;
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.sdtk_load_details_query_input);
        
        btn_check = (Button) findViewById(R.id.btn_check);
        sp_account = (TextView) findViewById(R.id.sp_account);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        iv_start_time = (ImageView) findViewById(R.id.iv_start_time);
        iv_end_time = (ImageView) findViewById(R.id.iv_end_time);
        currentDate = DateUtil.getCurrentDate();
        btn_this_week = (Button) findViewById(R.id.btn_tab_left);
        btn_this_mouth = (Button) findViewById(R.id.btn_tab_middle);
        btn_near_three_mouth = (Button) findViewById(R.id.btn_tab_right);
        linear_view = (LinearLayout) findViewById(R.id.linear_view);
        
        // No listener is attached before initView, so until this check succeeds the query and
        // preset buttons do nothing.
        checkIsClose("012004");
	}
	/**
	 * Shows the loading indicator and asks the server about trxCode. initView runs only when the
	 * response carries a map and checkBusinessOpen returns true; on any other outcome nothing
	 * further happens here and the form stays hidden.
	 */
	public void checkIsClose(String trxCode){

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(
				Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							if (Common
									.checkBusinessOpen(
											responseBaseInfo,
											TLApplication.currentActivity,
											ActivitySdtkQueryIndex.class)) {
								Common.cancelLoading();
								initView();
							} else {
								return;
							}
						} else {
							return;
						}
					}
				});
	}
	private void initView() {
		// 页面标题
		this.setTitle(this.getResources().getString(
				R.string.SDTK_LOAN_DETAILED_QUERY));
		setBtnBack();
		setBtnTitleRight();
		// The form becomes visible only here, after the business check has passed.
		linear_view.setVisibility(View.VISIBLE);
        // getStringExtra gives null if the launcher supplied no such extra; that null then reaches
        // both the label and requestInfo.cardNo.
        sdtkAccountNo = getIntent().getStringExtra("sdtkAccountNo");// 卡号
        sp_account.setText(sdtkAccountNo);

        Button[] chButtons = { btn_this_week, btn_this_mouth, btn_near_three_mouth };
        RelativeLayout rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        RelativeLayout rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);

        // 设置日期按钮
        ViewUtil.setDatePickerButton(this, tv_start_time, rl_start_time, chButtons, true);
        ViewUtil.setDatePickerButton(this, tv_end_time, rl_end_time, chButtons, true);

        // Default range: the start field gets currentDate shifted by -1 through addDate and the
        // end field gets currentDate itself, so with today the 15th the fields read the 14th and
        // the 15th.
        tv_start_time.setText(DateUtil.formatDate(DateUtil.addDate(currentDate, -1)));
        tv_end_time.setText(DateUtil.formatDate(currentDate));
        btn_this_week.setText("近一周");
        btn_this_mouth.setText("近一个月");
        btn_near_three_mouth.setText("近三个月");
        btn_this_week.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_left));
        btn_this_mouth.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_middle));
        btn_near_three_mouth.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_right));
        // setRequestData must fill requestInfo before showLoanDetailedQList starts the next
        // screen.
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置查询的参数
                setRequestData(1);
                // 进入列表界面
                showLoanDetailedQList();
            }
        });
	}
	
	/**
	 * 设置日期按钮点击事件
	 */
	class ChooseOnClickListener implements View.OnClickListener {
		/**
		 * Resource id of the preset button this listener belongs to; it picks the switch branch in
		 * onClick.
		 */
		private int id;
		/**
		 * Captured when initView builds the listener, so every preset range stays anchored to that
		 * day even if the screen stays open past midnight.
		 */
		private Date currDate = null;

		public ChooseOnClickListener(int id) {
			this.id = id;
			currDate = DateUtil.getCurrentDate();
		}

		@Override
		public void onClick(View v) {
			switch (id) {
			case R.id.btn_tab_left:
				ViewUtil.changeTabButton(ActivitySdtkLoanDetailedQuery.this, btn_this_week, btn_this_mouth, btn_near_three_mouth,
						ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
				// With currDate the 15th, addDate by -6 gives the 9th; with the end field still on
				// the 15th the range spans seven days counting both ends. No preset touches the
				// end field.
				startDate = DateUtil.formatDate(DateUtil.addDate(currDate, -6));
				tv_start_time.setText(startDate);
				break;
			case R.id.btn_tab_middle:
				ViewUtil.changeTabButton(ActivitySdtkLoanDetailedQuery.this, btn_this_week, btn_this_mouth, btn_near_three_mouth,
						ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT);
				// addMonth by -1 moves back one month, e.g. the 15th of May becomes the 15th of
				// April.
				startDate = DateUtil.formatDate(DateUtil.addMonth(currDate, -1));
				tv_start_time.setText(startDate);
				break;
			case R.id.btn_tab_right:
				ViewUtil.changeTabButton(ActivitySdtkLoanDetailedQuery.this, btn_this_week, btn_this_mouth, btn_near_three_mouth,
						ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
				startDate = DateUtil.formatDate(DateUtil.addMonth(currDate, -3));
				tv_start_time.setText(startDate);
				break;
			}
		}
	}

	/**
	 * 设置查询参数
	 */
	private final void setRequestData(int indexPage) {
		// Reads the visible text rather than the startDate field, so a date chosen through the
		// picker counts as well as one set by a preset.
		startDate = tv_start_time.getText().toString();
		endDate = tv_end_time.getText().toString();

		requestInfo = new RequestLoanListInfo();
		requestInfo.cardNo = sdtkAccountNo;
		requestInfo.PinChkFlag = "0";
		requestInfo.password = "";
		requestInfo.beginDate = startDate;
		requestInfo.endDate = endDate;
		// Always 1 from the query button, so each new query starts on the first page; PAGE_SIZE
		// fixes ten rows per page.
		requestInfo.PageNum = indexPage;
		requestInfo.turnPageShowNum = PAGE_SIZE;
	}

	private final void showLoanDetailedQList() {
		Intent intent = new Intent();
		intent.setClass(this, ActivitySdtkLoanDetailedQList.class);
		this.startActivityForResult(intent, 11);
	}

}
