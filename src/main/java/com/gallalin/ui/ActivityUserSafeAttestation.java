/*
 * Shows the customer's security-authentication status and lets a signed customer switch the
 * default authentication device. onCreate reads mbUserRank from AccountInfo.accountMap and picks a
 * panel. For "00" it first queries application status (trxCode 009012) and then shows the
 * non-signed panel or leaves the screen. For "01" it shows the weak panel. For "10", "11" or "12"
 * it checks the business switch and then builds device rows from UserInfo.caType and
 * UserInfo.defaultCaType. Tapping a device other than the current default shows the SMS input.
 * Confirming sends the code, and a second request then sets the new device before
 * ActivityUserSafeAttestationComplete opens.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.safe.ActivityNoSafeConfirm;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户设置-用户安全认证
 * 
 */
public class ActivityUserSafeAttestation extends ActivityBase {
	// 安全认证配置
	String caType;
	// 默认安全设备
	String defaultCaType; 
	/** 客户认证信息相关 */
	// 验证按钮
	Button btn_confirm;
	/** 根据认证级别显示的UI组件 */
	// 对外展示位置
	TextView tv_explain;

	/**
	 * One row per device. showTableView only ever sets the rows that match caType to VISIBLE and
	 * never hides one, so each row's starting visibility comes from the layout.
	 */
	TableRow tr_ling;
	TableRow tr_sms;
	TableRow tr_ukey;

	/**
	 * Divider views. view_ling is shown whenever the ring row is shown, and view_ukView whenever
	 * the ukey row is shown.
	 */
	View view_ling;
	View view_ukView;
	TextView tvNotice;
	TextView tv_noticeInfo;

	/**
	 * These toggles only display the current choice. initView makes them non-clickable, so taps
	 * land on the enclosing rl_ring, rl_sms and rl_ukey layouts instead.
	 */
	ToggleButton toggleRing;
	ToggleButton toggleSMS;
	ToggleButton toggleUKey;

	/**
	 * Holds the SMS code. It is cleared right after each submit.
	 */
	EditText etPassSMS;

	RelativeLayout rl_ring;
	RelativeLayout rl_sms;
	RelativeLayout rl_ukey;
	/**
	 * The SMS input block. The confirm button checks this block's visibility before sending
	 * anything.
	 */
	LinearLayout linear_sms;

	TextView tv_noticeInfo_2;

	/**
	 * Each path that sets these three panels shows one and hides the other two. For rank "00",
	 * nothing changes until the 009012 reply arrives.
	 */
	private LinearLayout ll_strong;
	private LinearLayout ll_weak;
	private LinearLayout ll_non_input;
	private Button btn_non2weak;
	private TextView tv_refuse_reason;
	private TextView tv_approval_state;
	/**
	 * Bound in onCreate to the same view id as tv_noticeInfo_2, so chooseCaType can switch it on
	 * and off through either field.
	 */
	private TextView notice;
	
	private String mbUserRank;			// 用于获取用户等级区分是否签约
	/**
	 * Copied from AccountInfo.accountMap in nonAuthInitView and forwarded as extras to
	 * ActivityNoSafeConfirm.
	 */
	private String openChannel;
	private String pbUserRank;

	/**
	 * SMSFlag is set to true when confirm is pressed with a non-blank SMS code.
	 */
	boolean SMSFlag = false;
	boolean RINGFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_safe_attestation);
		// 标题
		setTitle(getResources().getString(R.string.USER_SETUPCATYPE));
		// 左键
		setBtnBack();
		setBtnTitleRight();
		
		ll_strong = (LinearLayout) findViewById(R.id.ll_strong);
		ll_weak = (LinearLayout) findViewById(R.id.ll_weak);
		ll_non_input = (LinearLayout) findViewById(R.id.ll_non_input);
		notice = (TextView) findViewById(R.id.tv_noticeInfo_2);
		
		// "00" waits for the 009012 reply, "01" shows the weak panel, and "10", "11" or "12" show
		// the strong panel. Any other value, including null, leaves all three panels as the layout
		// defines them.
		mbUserRank = AccountInfo.accountMap.get("mbUserRank");
		if("00".equals(mbUserRank)) {
			requestNonAuthInfo();
		} else if ("01".equals(mbUserRank)) {
			weakAuthInitView();
		} else if ("10".equals(mbUserRank) || "11".equals(mbUserRank) || "12".equals(mbUserRank)) {
			ll_strong.setVisibility(LinearLayout.VISIBLE);
			ll_weak.setVisibility(LinearLayout.GONE);
			ll_non_input.setVisibility(LinearLayout.GONE);
			checkBussinessClosed();// 业务开关验证
		}
	}

	// 未签约客户根据申请状态初始化界面
	private void nonAuthInitView(HashMap<String, String> map) {
		String approvalState = map.get("state");		// 申请状态:1申请通过；2申请未通过
		
		// State "1" rewrites the cached rank to "01" in AccountInfo.accountMap, so later reads of
		// mbUserRank treat the customer as signed, and the weak panel is shown instead. Every
		// other state, including null, builds the non-signed panel.
		if("1".equals(approvalState)) {
			// 申请通过，置为已签约
			AccountInfo.accountMap.put("mbUserRank", "01");
			weakAuthInitView();
		} else {
			pbUserRank = AccountInfo.accountMap.get("pbUserRank");
			openChannel = AccountInfo.accountMap.get("openChannel");
			
			tv_approval_state = (TextView) findViewById(R.id.tv_approval_state);
			tv_refuse_reason = (TextView) findViewById(R.id.tv_refuse_reason);
			
			// The label text comes from Common.getBundle with the key "approvalState" and the raw
			// state code.
			tv_approval_state.setText(Common.getBundle("approvalState", approvalState));
			
			if("2".equals(approvalState)) {
				String refuseReason = map.get("refuseReason");
				// Reason "4" shows the free-text otherRefuseReason. Any other non-blank code is
				// turned into text through Common.getBundle, and the label is made visible. A
				// blank reason leaves the label as it was.
				if("4".equals(refuseReason)) {
					tv_refuse_reason.setText("拒绝原因："+map.get("otherRefuseReason"));
				} else {
					if(StringUtil.isNotBlank(refuseReason)) {
						tv_refuse_reason.setVisibility(TextView.VISIBLE);
						tv_refuse_reason.setText("拒绝原因："+Common.getBundle("refuseReason", map.get("refuseReason")));
					}
				}
			} else {
				tv_refuse_reason.setVisibility(TextView.GONE);
			}
			
			ll_strong.setVisibility(LinearLayout.GONE);
			ll_weak.setVisibility(LinearLayout.GONE);
			ll_non_input.setVisibility(LinearLayout.VISIBLE);
			
			btn_non2weak = (Button) findViewById(R.id.btn_non2weak);
			
			// Captured as finals for the click listener. messageFlag "2" first shows
			// messageContent in a confirm dialog. Any other flag opens ActivityNoSafeConfirm
			// directly with request code 11.
			final String messageContent = map.get("messageContent");
			final String messageFlag = map.get("messageFlag");
			
			btn_non2weak.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					
					if("2".equals(messageFlag)) {
						notice(messageContent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("openChannel", openChannel);
						intent.putExtra("pbUserRank", pbUserRank);
						intent.setClass(TLApplication.currentActivity,ActivityNoSafeConfirm.class);
						startActivityForResult(intent,11);
					}
				}
			});
		}
	}
	
	// 未签约客户查询等级
	private void requestNonAuthInfo() {
		// The reply arrives asynchronously. The loading indicator is cancelled only when the reply
		// carries a map.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null) rbi.map = new HashMap<String, String>();
		rbi.messageID = "qJHaVellavRfKGXRLcxP";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "009012";
		rbi.log_opType = "4";
		
		rbi.map.put("mbUserRank", mbUserRank);
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					Common.cancelLoading();
					// ec "0" means success. messageFlag "0" or "2" then builds the non-signed
					// panel, "1" leaves via ViewUtil.goback to ActivityUserSetup showing
					// messageContent, and any other flag does nothing. A non-zero ec shows em in a
					// hint dialog.
					if("0".equals(responseBaseInfo.map.get("ec"))) {
						String messageFlag = responseBaseInfo.map.get("messageFlag");
						
						if("0".equals(messageFlag) || "2".equals(messageFlag)) {
							nonAuthInitView(responseBaseInfo.map);
						} else if("1".equals(messageFlag)) {
							ViewUtil.goback(responseBaseInfo.map.get("messageContent"), TLApplication.currentActivity, ActivityUserSetup.class);
						}
					} else {
						Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}
	
	// 提示信息，确认后进入开通页面
	private void notice(String messageContent) {
		// Cancelling takes no action here. Submitting opens ActivityNoSafeConfirm with the same
		// two extras and request code 11 as the direct path in nonAuthInitView.
		Common.showDoubleBtnDialog(this, messageContent,new Common.mCustomDialogCallBack(){

			@Override
			public void onCancle() {
			}

			@Override
			public void onSubmit(Dialog dialog) {
				
				Intent intent = new Intent();
				intent.putExtra("openChannel", openChannel);
				intent.putExtra("pbUserRank", pbUserRank);
				intent.setClass(TLApplication.currentActivity,ActivityNoSafeConfirm.class);
				startActivityForResult(intent,11);
			}});
	}
	
	// 已签约客户提示
	private void weakAuthInitView() {
		ll_strong.setVisibility(LinearLayout.GONE);
		ll_weak.setVisibility(LinearLayout.VISIBLE);
		ll_non_input.setVisibility(LinearLayout.GONE);
	}

	// 业务开关校验
	private void checkBussinessClosed() {
		// Common.getRequestBaseInfo builds the request for trxCode 009011. The device rows, and
		// all view fields bound in showTableView and initView, stay null until this reply passes
		// the business check.
		RequestBaseInfo rbi = Common.getRequestBaseInfo("009011");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// showTableView runs only when checkBusinessOpen returns true.
				if (Common.checkBusinessOpen(responseBaseInfo,ActivityUserSafeAttestation.this, ActivityUserSetup.class)) {
					Common.cancelLoading();
					showTableView();
				}
			}
		});
	}

	// 根据签约的认证方式确定view显示
	private void showTableView() {

		// Takes a snapshot of both values from UserInfo. chooseCaType later overwrites the
		// defaultCaType field, but UserInfo.defaultCaType changes only after the confirm request
		// succeeds.
		caType = UserInfo.caType;
		defaultCaType = UserInfo.defaultCaType;

		etPassSMS = (EditText) findViewById(R.id.et_pass);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		tv_explain = (TextView) findViewById(R.id.tv_explain);

		tr_ling = (TableRow) findViewById(R.id.tr_ling);
		tr_sms = (TableRow) findViewById(R.id.tr_sms);
		tr_ukey = (TableRow) findViewById(R.id.tr_ukey);

		view_ling = findViewById(R.id.view_ling);
		view_ukView = findViewById(R.id.view_key);

		tvNotice = (TextView) findViewById(R.id.tvNotice);

		tv_noticeInfo = (TextView) findViewById(R.id.tv_noticeInfo);
		tv_noticeInfo_2 = (TextView) findViewById(R.id.tv_noticeInfo_2);

		// 三种认证方式同时开通
		if ("14".equals(caType)) {
			tr_ling.setVisibility(TableRow.VISIBLE);
			tr_sms.setVisibility(TableRow.VISIBLE);
			view_ling.setVisibility(View.VISIBLE);
			tr_ukey.setVisibility(TableRow.VISIBLE);
			view_ukView.setVisibility(View.VISIBLE);
			tv_noticeInfo_2.setVisibility(TextView.VISIBLE);
			initView();
		}
		// 铃铛和短信认证方式同时开通
		else if ("13".equals(caType)) {
			tr_ling.setVisibility(TableRow.VISIBLE);
			tr_sms.setVisibility(TableRow.VISIBLE);
			view_ling.setVisibility(View.VISIBLE);
			tv_noticeInfo_2.setVisibility(TextView.VISIBLE);
			initView();
		}

		// 短信和ukey认证方式同时开通
		else if ("15".equals(caType)) {
			tr_sms.setVisibility(TableRow.VISIBLE);
			tr_ukey.setVisibility(TableRow.VISIBLE);
			view_ukView.setVisibility(View.VISIBLE);
			tv_noticeInfo_2.setVisibility(TextView.VISIBLE);
			initView();
		}

		// 短信认证方式可用
		else if ("12".equals(caType)) {
			tr_sms.setVisibility(TableRow.VISIBLE);
			tv_explain.setText("您只开通了短信认证方式");
			tv_noticeInfo.setVisibility(TextView.VISIBLE);
			initView();
		}
	}

	/**
	 * Wires each row according to defaultCaType. Tapping the current default calls
	 * chooseCaType(default, ""), and tapping another device calls chooseCaType("", device).
	 * Example: with defaultCaType "12", rl_ring sends ("", "11"), rl_sms sends ("12", "") and
	 * rl_ukey sends ("", "10"). A defaultCaType outside "10", "11" and "12" leaves the rows
	 * without listeners.
	 */
	private void initView() {
		// 开关
		toggleRing = (ToggleButton) findViewById(R.id.toggleButton1);
		toggleSMS = (ToggleButton) findViewById(R.id.toggleButton2);
		toggleUKey = (ToggleButton) findViewById(R.id.toggleButton3);

		toggleRing.setClickable(false);
		toggleSMS.setClickable(false);
		toggleUKey.setClickable(false);

		rl_ring = (RelativeLayout) findViewById(R.id.rl_ring);
		rl_sms = (RelativeLayout) findViewById(R.id.rl_sms);
		rl_ukey = (RelativeLayout) findViewById(R.id.rl_ukey);

		linear_sms = (LinearLayout) findViewById(R.id.layout_sms);

		if ("11".equals(defaultCaType)) {
			// 铃铛位置判断
			toggleRing.setChecked(true);
			toggleSMS.setChecked(false);
			toggleUKey.setChecked(false);

			rl_ring.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseCaType("11", "");
				}
			});
			rl_sms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseCaType("", "12");
				}
			});
			rl_ukey.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseCaType("", "10");
				}
			});

		} else if ("12".equals(defaultCaType)) {// 短信位置判断
			toggleRing.setChecked(false);
			toggleSMS.setChecked(true);
			toggleUKey.setChecked(false);

			rl_ring.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseCaType("", "11");
				}
			});
			rl_sms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseCaType("12", "");
				}
			});
			rl_ukey.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseCaType("", "10");
				}
			});

		} else if ("10".equals(defaultCaType)) {// ukey位置判断
			toggleRing.setChecked(false);
			toggleSMS.setChecked(false);
			toggleUKey.setChecked(true);

			rl_ring.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseCaType("", "11");
				}
			});
			rl_sms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseCaType("", "12");
				}
			});
			rl_ukey.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseCaType("10", "");
				}
			});
		}
		// An mSelected extra of "10", "11" or "12" preselects that device as a switch, as if its
		// row had been tapped, so the SMS input shows at once. Other values are ignored.
		String mSelected = getIntent().getStringExtra("mSelected");
		if (StringUtil.isNotBlank(mSelected)) {
			if ("10".equals(mSelected)) {
				chooseCaType("", "10");
			} else if ("11".equals(mSelected)) {
				chooseCaType("", "11");
			} else if ("12".equals(mSelected)) {
				chooseCaType("", "12");
			}
		}
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityUserSafeAttestation.this);
				// Confirm acts only while the SMS block is visible, which chooseCaType sets only
				// for a switch. The pending defaultCaType is passed as the new device and the SMS
				// code as dynamiCode.
				if (linear_sms.getVisibility() == LinearLayout.VISIBLE) {
					String etPass = etPassSMS.getText().toString();
					if (StringUtil.isBlank(etPass)) {
						Common.showHintDialog(
								ActivityUserSafeAttestation.this, "请输入短信密码");
					} else {
						SMSFlag = true;
						
						requsetSafeAction(defaultCaType, "", "", "", etPass);
						etPassSMS.setText("");
					}
				}
			}
		});
	}

	/**
	 * Every call in this class passes exactly one non-empty argument, so only one of the two
	 * chains runs. A defaultType restores that device's toggle, hides the SMS block and confirm
	 * button, and handles notice. A chooseType marks the target toggle, shows the SMS block and
	 * confirm button, hides notice and re-arms the SMS button.
	 */
	private void chooseCaType(String defaultType, String chooseType) {
		// 初始默认的开关位置
		if ("10".equals(defaultType)) {// 默认ukey
			defaultCaType = "10";
			toggleRing.setChecked(false);
			toggleSMS.setChecked(false);
			toggleUKey.setChecked(true);

			linear_sms.setVisibility(View.GONE);
			btn_confirm.setVisibility(View.GONE);

			notice.setVisibility(TextView.VISIBLE);
		} else if ("11".equals(defaultType)) {// 默认铃铛
			defaultCaType = "11";
			toggleRing.setChecked(true);
			toggleSMS.setChecked(false);
			toggleUKey.setChecked(false);

			linear_sms.setVisibility(View.GONE);
			btn_confirm.setVisibility(View.GONE);

			notice.setVisibility(TextView.VISIBLE);
		} else if ("12".equals(defaultType)) {// 默认短信
			defaultCaType = "12";

			toggleRing.setChecked(false);
			toggleSMS.setChecked(true);
			toggleUKey.setChecked(false);

			linear_sms.setVisibility(View.GONE);
			btn_confirm.setVisibility(View.GONE);
			// When the SMS row is tapped again and SMS is the only device (caType "12"), notice is
			// hidden. In every other case notice is shown.
			if(StringUtil.isBlank(chooseType) && "12".equals(caType)){
				notice.setVisibility(TextView.GONE);
			}else{
				notice.setVisibility(TextView.VISIBLE);
			}
		}

		// 切换到ukey认证
		if ("10".equals(chooseType)) {
			// From here defaultCaType holds only the pending choice. requsetConfirmSafeAction
			// copies it to UserInfo after the server accepts it.
			defaultCaType = "10";
			toggleRing.setChecked(false);
			toggleSMS.setChecked(false);
			toggleUKey.setChecked(true);

			linear_sms.setVisibility(View.VISIBLE);
			btn_confirm.setVisibility(View.VISIBLE);

			notice.setVisibility(TextView.GONE);

			SMS();
		} else if ("11".equals(chooseType)) {// 切换到铃铛认证
			defaultCaType = "11";
			toggleRing.setChecked(true);
			toggleSMS.setChecked(false);
			toggleUKey.setChecked(false);

			linear_sms.setVisibility(View.VISIBLE);
			btn_confirm.setVisibility(View.VISIBLE);

			notice.setVisibility(TextView.GONE);

			SMS();
		} else if ("12".equals(chooseType)) {// 切换到短信认证
			defaultCaType = "12";
			toggleRing.setChecked(false);
			toggleSMS.setChecked(true);
			toggleUKey.setChecked(false);

			linear_sms.setVisibility(View.VISIBLE);
			btn_confirm.setVisibility(View.VISIBLE);
			
			notice.setVisibility(TextView.GONE);
			
			SMS();
		}
	}

	// --------获取短信
	private void SMS() {
		// Called on every switch, so the SMS button is re-armed each time with a fresh 009011
		// request (actionFlag "00") tied to etPassSMS.
		Button btn_sms = (Button) findViewById(R.id.btn_sms);
		ViewUtil.setGetSms(this, btn_sms, requsetSMS(), etPassSMS);
		ViewUtil.EditHintGone(etPassSMS);
	}

	private RequestBaseInfo requsetSMS() {
		// The SMS request carries an empty tokenChallenge.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "SKnEYQEHQSSqCMJGoFnc";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "009011";
		rbi.map.put("actionFlag", "00");
		rbi.map.put("tokenChallenge", "");
		return rbi;
	}

	// 请求接口验证
	private void requsetSafeAction(final String caType, String tokenPassword,
			String tokenChallenge, String tokenDynamiCode, String dynamiCode) {
		// This is the first of two chained requests. It verifies the SMS code with safeType "12"
		// and UserInfo.UpTokenNo as tokenNo. On ec "0" it calls requsetConfirmSafeAction with the
		// caType parameter, which here is the chosen device and not the field. The loading
		// indicator stays up across both calls and is cancelled either on failure here or by the
		// second reply.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "QdBhNUFpEhXLuqwtjYUE";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "009011";
		rbi.map.put("tokenNo", UserInfo.UpTokenNo);
		rbi.map.put("safeType", "12");
		rbi.map.put("dynamiCode", dynamiCode);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo mResponse) {
						if (mResponse.map != null) {
							if ("0".equals(mResponse.map.get("ec"))) {
								requsetConfirmSafeAction(caType);
							} else {
								Common.cancelLoading();
								Common.showHintDialog(TLApplication.currentActivity, mResponse.map.get("em"));
							}
						}
					}
				});
	}

	// 切换认证设备确定
	private void requsetConfirmSafeAction(final String defaultCaType) {
		// Sends the new device as safeType with channel "1".
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "vgTShOqvSZTpWsmYtEHo";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = "009011";
		rbi.map.put("safeType", defaultCaType);
		rbi.map.put("channel", "1");
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo mResponse) {
						Common.cancelLoading();
						// A non-zero ec shows em and leaves UserInfo.defaultCaType unchanged.
						if (!"0".equals(mResponse.map.get("ec"))) {
							Common.showHintDialog(TLApplication.currentActivity, mResponse.map.get("em"));
							return;
						}
						Intent intent = new Intent();
						UserInfo.defaultCaType = defaultCaType;
						// Forwards the map, interestList and className extras when present, so the
						// completion page can return to the screen named by className.
						if ((HashMap<String, String>) getIntent()
								.getSerializableExtra("map") != null) {
							HashMap<String, String> map = (HashMap<String, String>) getIntent()
									.getSerializableExtra("map");
							intent.putExtra("map", map);
						}
						if ((ArrayList<HashMap<String, String>>) getIntent()
								.getSerializableExtra("interestList") != null) {
							ArrayList<HashMap<String, String>> invitation = (ArrayList<HashMap<String, String>>) getIntent()
									.getSerializableExtra("interestList");
							intent.putExtra("interestList", invitation);
						}
						if (StringUtil.isNotBlank(getIntent().getStringExtra(
								"className"))) {
							intent.putExtra("className",
									getIntent().getStringExtra("className"));
						}
						intent.setClass(ActivityUserSafeAttestation.this,
								ActivityUserSafeAttestationComplete.class);
						startActivityForResult(intent, 11);
					}
				});

	}
}
