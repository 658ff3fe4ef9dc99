/*
 * Shows the post-login summary from the shared AccountInfo.accountMap: a greeting, the login
 * count, the last login time, the customer message and the current security authentication method,
 * each with its value coloured by a span. It also builds two clickable text links. One opens
 * ActivityUserSafeAttestation. The other opens ActivityAccountSetupDefault and is only shown when
 * defaultAccountNo is blank. The shared AbsActivityGroup.radioGroup is hidden while this screen is
 * resumed and is shown again by the back-to-index button. The back key chooses the screen to start
 * from the GoLoginFlag extra.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.ui.acccountManager.ActivityAccountSetupDefault;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

/**
 * 登录完成界面
 * **/
public class ActivityLoginComplete extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_complete);
		initView();
	}
	@Override
	protected void  onResume() {
		super.onResume();
		// radioGroup is a static shared by other activities, so it is hidden again on every
		// resume; only btn_backIndex makes it visible from here.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
	}
	private void initView() {
		TextView title_middle_text=(TextView)findViewById(R.id.title_middle_text);
		TextView login_bar=(TextView)findViewById(R.id.login_bar);
		title_middle_text.setVisibility(View.VISIBLE);
		login_bar.setVisibility(View.GONE);
		setTitle(getResources().getString(R.string.TLBAKC));
		// Fills the summary fields before the link texts below are attached.
		showView();

		
		TextView tv_save_chage=(TextView)findViewById(R.id.tv_save_chage);
		tv_save_chage.setText(getClickableSpan());
		// 使文本中的可点击部分响应点击
		tv_save_chage.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView tv_setup_default=(TextView)findViewById(R.id.tv_setup_default);
		
		// Visibility depends only on defaultAccountNo; the link text and movement method below are
		// set either way.
		if(StringUtil.isBlank(AccountInfo.accountMap.get("defaultAccountNo")))
		{
			tv_setup_default.setVisibility(View.VISIBLE);
		}
		else if(StringUtil.isNotBlank(AccountInfo.accountMap.get("defaultAccountNo")))
		{
			tv_setup_default.setVisibility(View.GONE);
		}
		
		tv_setup_default.setText(getClickableSpan1());
		tv_setup_default.setMovementMethod(LinkMovementMethod.getInstance());
		
		Button btn_backIndex=(Button)findViewById(R.id.btn_backIndex);
		btn_backIndex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The target comes from ViewUtil.getIntent using TLApplication.currentActivity,
				// not from this activity. The radio group is made visible after the start call.
				final Intent intent = ViewUtil.getIntent(TLApplication.currentActivity);
				startActivity(intent);
				AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
			}
		});
		
		
		
	}

	//设置默认账户界面
	private SpannableString getClickableSpan1() {
		
		// One Intent is created when the span is built and reused on every click; setClass sets
		// the same target each time.
		final Intent intent = new Intent();
		
		android.view.View.OnClickListener listenter = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(ActivityLoginComplete.this, ActivityAccountSetupDefault.class);
				startActivity(intent);
			}
		};
		String tv_save_chageStr="您当前未设置默认账户，点此设置";
		SpannableString ssb = new SpannableString(tv_save_chageStr);
		// The text has 15 characters, so the span from 11 to 15 makes only "点此设置" clickable.
		ssb.setSpan(new BackUponClickListener(listenter),11, tv_save_chageStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return ssb;
	}
	
	/**
	 * LinkMovementMethod calls ClickableSpan.onClick(View) when the span is tapped, and this
	 * forwards the call to the wrapped listener. The span also gets ClickableSpan's default link
	 * styling.
	 */
	class BackUponClickListener extends ClickableSpan implements
	View.OnClickListener {
		View.OnClickListener mListener;

		public BackUponClickListener(View.OnClickListener listenter) {
			this.mListener = listenter;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

	}



	//安全认证方式界面
	private SpannableString getClickableSpan() {
		
		final Intent intent = new Intent();
		
		android.view.View.OnClickListener listenter = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(ActivityLoginComplete.this, ActivityUserSafeAttestation.class);
				startActivity(intent);
			}
		};
		String tv_save_chageStr="如需更改认证方式请点击:这里>>";
		SpannableString ssb5 = new SpannableString(tv_save_chageStr);
		// The text has 16 characters, so the span from 12 to 16 covers only "这里>>".
		ssb5.setSpan(new BackUponClickListener(listenter),12, tv_save_chageStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return ssb5;
	}

	/**
	 * 显示响应报文返回的数据.
	 */
	private void showView() {
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_count = (TextView) findViewById(R.id.tv_count);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		TextView tv_save_info = (TextView) findViewById(R.id.tvSaveInfo);
		TextView tv_save_confirm = (TextView) findViewById(R.id.tv_save_confirm);
		
		// 姓名
		String tv_nameStr = new StringBuilder()
				.append("尊敬的客户：")
				.append(AccountInfo.accountMap.get("customerNameCN"))
				.toString();

		// 登录次数
		String tv_countStr = new StringBuilder()
				.append("这是您第")
				.append(AccountInfo.accountMap.get("customerLogonCount"))
				.append("次成功登录本系统")
				.toString();
		
		// 上次登录时间
		String time = AccountInfo.accountMap.get("customerLastLogon");
		// Stays empty when customerLastLogon is blank, so the label is shown with nothing after
		// it.
		String timer = "";
		
		if(StringUtil.isNotBlank(time)){
			// The 14-digit yyyyMMddHHmmss value is parsed and written back with dashes and colons.
			timer = DateUtil.formatDate(DateUtil.parseDate(time, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss");
		}
		
		String tv_timeStr = new StringBuilder()
				.append("上次登录时间：")
				.append(timer)
				.toString();
		//客户信息
		String tv_save_infoStr= AccountInfo.accountMap.get("customerMessage")==null?" ":AccountInfo.accountMap.get("customerMessage");
		
		// Only the four listed codes are replaced by names; any other value is appended as
		// received.
		String responseSaveConfirm = AccountInfo.accountMap.get("defaultCaType");
		if ("00".equals(responseSaveConfirm)) {
			responseSaveConfirm = "无认证方式";
		} else if ("11".equals(responseSaveConfirm)) {
			responseSaveConfirm = "令牌";
		} else if ("12".equals(responseSaveConfirm)) {
			responseSaveConfirm = "短信";
		} else if ("10".equals(responseSaveConfirm)) {
			responseSaveConfirm = "UKey";
		}
		
		String tv_save_confirmStr = new StringBuilder()
				.append("您当前的安全认证方式：")
				.append(responseSaveConfirm)
				.toString();
	
		SpannableStringBuilder ssb = new SpannableStringBuilder(tv_nameStr);
		// Offset 6 is the length of "尊敬的客户：", so only the customer name turns blue.
		ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 6, tv_nameStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		SpannableStringBuilder ssb1 = new SpannableStringBuilder(tv_countStr);
		// Offset 4 skips "这是您第" and the end is the first "次", so only the count is coloured. For
		// example, a count of "12" gives a span from 4 to 6.
		ssb1.setSpan(new ForegroundColorSpan(getResources().getColor(R.drawable.orange)), 4, tv_countStr.indexOf("次"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		SpannableStringBuilder ssb2 = new SpannableStringBuilder(tv_timeStr);
		// Offset 7 is the length of "上次登录时间：", so only the formatted time is coloured.
		ssb2.setSpan(new ForegroundColorSpan(getResources().getColor(R.drawable.orange)), 7, tv_timeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		SpannableStringBuilder ssb4 = new SpannableStringBuilder(tv_save_confirmStr);
		// Offset 11 is the length of "您当前的安全认证方式：", so only the method name is coloured.
		ssb4.setSpan(new ForegroundColorSpan(getResources().getColor(R.drawable.orange)), 11, tv_save_confirmStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		tv_name.setText(ssb);
		tv_count.setText(ssb1);
		tv_time.setText(ssb2);
		tv_save_info.setText(tv_save_infoStr);
		tv_save_confirm.setText(ssb4);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			final Intent intent = new Intent();
			// The screen started depends on the GoLoginFlag extra. A missing extra or any other
			// value starts nothing.
			if("FinanceAssistant".equals(getIntent().getStringExtra("GoLoginFlag"))){
				intent.setClass(ActivityLoginComplete.this, ActivityFinanceAssistant.class);
				startActivity(intent);
			}else if("Index".equals(getIntent().getStringExtra("GoLoginFlag"))){
				intent.setClass(ActivityLoginComplete.this, ActivityIndex.class);
				startActivity(intent);
			}else if("MyFavorite_title".equals(getIntent().getStringExtra("GoLoginFlag"))){
				intent.setClass(ActivityLoginComplete.this, ActivityMyFavorite.class);
				startActivity(intent);
			}
		}
		// Returning true for every key consumes back and all other keys, so the default back
		// handling never runs.
		return true;
	}

}
