/*
 * Entry screen offering three security-question actions: set, change and reset. onCreate first
 * asks the server whether business "001012" is open. Only when that check passes are the click
 * listeners attached and the user's question state loaded. initData stores the question and its
 * number. onClick uses questionNo to choose what to do: setting is allowed only while it is blank,
 * while change and reset are allowed only when it is not.
 */
package com.gallalin.ui.setting_security;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityIndex;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySecurityIndex extends ActivityBase implements
		android.view.View.OnClickListener {

	// 定义变量
	private RelativeLayout securitySetting, securityChange, securityReset;
    /**
     * Start as empty strings; a blank questionNo is what onClick treats as "no question set", and
     * it stays blank until initData succeeds with a question.
     */
    private String questionNo = "", question = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_index);
		setTitle(getResources().getString(R.string.SECURITY_SETTING));
		setBtnTitleRight();
		setBtnBack();
        checkBussinessClosed("001012");
    }

	private void checkBussinessClosed(String trxCode) {//判断是否业务关闭
		// Common.getRequestBaseInfo builds the request for the given transaction code.
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		Common.showLoading(ActivitySecurityIndex.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						// Continues only when the response has a map and checkBusinessOpen returns
						// true; otherwise the listeners are never attached and the three rows do
						// nothing when tapped.
						if (responseBaseInfo.map != null
								&& Common.checkBusinessOpen(responseBaseInfo,
								ActivitySecurityIndex.this, ActivityIndex.class)) {
							// initView runs before initData, so the rows are clickable while the
							// question data is still loading and questionNo may still be blank.
							initView();
							initData();
						}

					}
				});
	}

	// 初始化布局
	private void initView() {
		securitySetting = (RelativeLayout) findViewById(R.id.rl_mb_setting);
		securityChange = (RelativeLayout) findViewById(R.id.rl_mb_change);
		securityReset = (RelativeLayout) findViewById(R.id.rl_mb_reset);
		securitySetting.setOnClickListener(ActivitySecurityIndex.this);
		securityChange.setOnClickListener(ActivitySecurityIndex.this);
		securityReset.setOnClickListener(ActivitySecurityIndex.this);

	}

    private void initData() {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "zoyxLOxfDkbzPHkZMFHv";
        rbi.log_opType = "4";
        rbi.trxCode = "001012";
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.customerId = UserInfo.SSID;
        rbi.map.put("actionFlag", "1");

        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                Common.cancelLoading();
                if ("0".equals(responseBaseInfo.map.get("ec"))) {
                    // State "0" clears both fields, so the set action is allowed and change and
                    // reset show the not-set hint.
                    if (responseBaseInfo.map.get("privateQuestionState").equals("0")) {
                        questionNo = "";
                        question = "";
                    } else {
                        String data = responseBaseInfo.map.get("questionPersonal");
                        try {
                            // Each array element overwrites both fields, so the last entry wins;
                            // on a JSONException the stack trace is printed and the previous
                            // values remain.
                            JSONArray jsonArray = new JSONArray(data);
                            int iSize = jsonArray.length();

                            for (int i = 0; i < iSize; i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                question = jsonObj.getString("privateQuestion");
                                questionNo = jsonObj.getString("privateQuestionNo");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On an error code the fields keep their previous values, which are blank on
                    // the first load.
                    Common.showHintDialog(ActivitySecurityIndex.this, responseBaseInfo.map.get("em"));
                }
            }
        });
    }
	// 对应的点击触发事件
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.rl_mb_setting: {
				// A non-blank questionNo blocks setting and shows a hint that the question is
				// already set; the break leaves the case without opening the setting screen.
				if (StringUtil.isNotBlank(questionNo)) {
					Common.showHintDialog(ActivitySecurityIndex.this, "您已经设置了密保问题,无需重新设置");
					break;
				}
				intent = new Intent(this, ActivitySecurityQuestionSetting.class);
				startActivity(intent);
				break;
			}
			case R.id.rl_mb_change:
				if (StringUtil.isNotBlank(questionNo)) {
					intent = new Intent(this, ActivitySecurityAnswChange.class);
					// Sends both extras under the keys ActivitySecurityAnswChange reads in
					// onCreate.
					intent.putExtra("questionNo", questionNo);
					intent.putExtra("question", question);
					startActivity(intent);
				} else {
					Common.showHintDialog(this, "您还未设置了密保问题，请先设置密保问题");
				}
				break;
			case R.id.rl_mb_reset:
				if (StringUtil.isNotBlank(questionNo)) {
					intent = new Intent(this, ActivitySecurityQuestionChangeReset.class);
					// Reset receives only the question number, not the question text.
					intent.putExtra("questionNo", questionNo);
					startActivity(intent);
				} else {
					Common.showHintDialog(this, "您还未设置了密保问题，请先设置密保问题");
				}
				break;
		}
	}

	// 返回按钮
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A null event is swallowed. The method returns true for every key, so all key events are
        // consumed, and only the back key triggers goback().
        if (event == null)
            return true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return true;
    }
}
