/*
 * Collects an sdtk account and an identity document for an oral loss report, then submits them as
 * transaction 012009. onCreate binds the views and asks the server whether that transaction is
 * open. Only a positive check builds the form through initView, which fills two pickers and wires
 * the confirm button. Confirm validates the document number, then getOptionResult sends the chosen
 * account, type code and number, and the shared iResponse callback opens the result screen. The
 * picker callbacks, the confirm handler and getOptionResult share their state through the cardNo,
 * certTypeNo, certType and cardNum fields.
 */
package com.gallalin.ui.sdtk.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.sdtk.request.RequestManagerInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ActivitySdtkReportLossInput extends ActivityBase {

    private TextView sp_sdtk_num = null; // 随贷通账号
    private TextView sp_card_type = null; // 证件类型
    private EditText et_card_num = null;
    private Button btn_confirm = null;

    /**
     * cardNo and certTypeNo start as the first list entries in initView, are overwritten by the
     * picker callbacks, and are read by getOptionResult when the request is built.
     */
    String cardNo;// 随贷通账号
    String certTypeNo;// 证件类型code
    String certType;
    String cardNum;// 证件号码

    /**
     * Items for the account picker; when it is null or empty, initView shows a notice instead of
     * the form.
     */
    ArrayList <String>listCard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sdtk_reportloss_input);

        // Views are bound before checkIsClose, because initView runs later from the network
        // callback and uses these fields.
        sp_sdtk_num = (TextView) findViewById(R.id.sp_sdtk_num);
        sp_card_type = (TextView) findViewById(R.id.sp_card_type);
        et_card_num = (EditText) findViewById(R.id.et_card_num);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        // 判断营业通知书是否关闭
        checkIsClose("012009");
    }

    /**
     * The form is only built when checkBusinessOpen returns true. On a null response map or a
     * false result, initView never runs, no listeners are set, and the loading indicator is not
     * cancelled here.
     */
    public void checkIsClose(String trxCode) {
        // 显示滚动条
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if (responseBaseInfo.map != null) {
                    // 判断营业通知书是否关闭
                    if (Common.checkBusinessOpen(responseBaseInfo, TLApplication.currentActivity, ActivitySdtkAdminIndex.class)) {
                        // 取消滚动条
                        Common.cancelLoading();
                        // 初始化页面
                        initView();
                    }
                }
            }
        });
    }

    private void initView() {
        setTitle(getResources().getString(R.string.SDTK_REPORTLOSS));
        setBtnBack();
        setBtnTitleRight();
        ViewUtil.EditHintGone(et_card_num);
        //获取所有的随贷通账号
        listCard=AccountInfo.getSdtkAccountList(AccountInfo.AccountList);
        LinearLayout linear_view = (LinearLayout)findViewById(R.id.linear_view);
        // With no sdtk accounts, none of the listeners below are set, so the confirm button does
        // nothing.
        if (listCard == null  ||  listCard.size()== 0)
        {
        	 ViewUtil.showNotice4sdtk(this, ActivitySdtkAdminIndex.class);
        }
        else
        {
        	linear_view.setVisibility(View.VISIBLE);
        	// The first account is preselected, so a request can be sent even if the user never
        	// opens the picker.
        	cardNo = listCard.get(0);
            sp_sdtk_num.setText(cardNo);
            initPopWindow(ActivitySdtkReportLossInput.this, "请选择账号", 0,
            		listCard, new onItemClick() {
						// Updating both the field and the label keeps the shown account and the
						// submitted account the same.
						public void onItemClickListener(String data, int position) {
							cardNo = data;
							sp_sdtk_num.setText(data);
						}
					});
            sp_sdtk_num.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mPopWindow.togglePopwindow(v);
				}
            });
            // 证件类型
            certType = CommonInfo.card_type_sdtk[0];
            certTypeNo = CommonInfo.card_type_code_sdtk[0];
            sp_card_type.setText(certType);
            initPopWindow2(ActivitySdtkReportLossInput.this, "请选择证件类型", 0,
                    Arrays.asList(CommonInfo.card_type_sdtk), new onItemClick() {
                        public void onItemClickListener(String data, int position) {
                            certType = data;
                            certTypeNo = CommonInfo.card_type_code_sdtk[position];
                            sp_card_type.setText(data);
                        }
                    });
            sp_card_type.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mPopWindow2.togglePopwindow(v);
                }
            });
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Order matters: the text is read and the keyboard hidden first; a blank
                    // number shows a hint and returns before any request is made.
                    cardNum = et_card_num.getText().toString();
                    ViewUtil.hideSysKeyboard(ActivitySdtkReportLossInput.this);
                    if (StringUtil.isBlank(cardNum)) {
                        Common.showHintDialog(ActivitySdtkReportLossInput.this, "请输入证件号码！");
                        return;
                    }
                    if (certTypeNo == "10100" &&
                            !Common.isRightIdentityNum(cardNum)) {
                        Common.showHintDialog(ActivitySdtkReportLossInput.this,
                        		getResources().getString(R.string.SDTK_ISERROR_ID));
                    } else {
                        getOptionResult();
                    }
                }
            });
        }
    }

    /**
     * Builds and sends the loss request. The map created when null is later replaced by
     * info.getMap(), so the sent parameters come only from RequestManagerInfo: account,
     * certificate type code, certificate number and the fixed flag.
     */
    private final void getOptionResult() {
        // 创建参数对象
        RequestBaseInfo rbi = new RequestBaseInfo();
        // 参数隐式化
        if (rbi.map == null) {
            rbi.map = new HashMap<>();
        }
        rbi.messageID = "HOVbUcAXhKnMfJcERTYT";
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.trxCode = "012009";
        rbi.log_opType = "4";
        RequestManagerInfo info = new RequestManagerInfo();
        info.cardNo = cardNo;
        info.certType = certTypeNo;
        info.certNo = cardNum;
        info.flag = "0";// 默认为0
        rbi.map = info.getMap();
        // 显示滚动条
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, iResponse);
    }

    /**
     * Does not inspect the reply: each response delivered here cancels the loading indicator and
     * opens the result screen.
     */
    IHandleResponse iResponse = new IHandleResponse() {
        @Override
        public void handleResponse(ResponseBaseInfo responseBaseInfo) {
            // 取消滚动条
            Common.cancelLoading();
            showResult();
        }
    };

    // 展示交易结果条
    private final void showResult() {
        Intent intent = new Intent();
        intent.setClass(ActivitySdtkReportLossInput.this, ActivitySdtkReportLossResult.class);
        startActivityForResult(intent, 11);
    }

}
