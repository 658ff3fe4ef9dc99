/*
 * Shows the security-centre screen: it labels the user's authentication level from the account
 * rank and lists three management entries, each opening its own screen. The rank is read from
 * AccountInfo.accountMap and the default method from UserInfo.defaultCaType; both are static state
 * that this class reads but never writes. mAttestation runs from initView for the three strong
 * ranks and again on every onResume, so the method label is refreshed whenever the user comes back
 * from a sub-screen.
 */
package com.gallalin.ui.safe_setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityUserSafeAttestation;
import com.gallalin.ui.safe_setup.ring_setting.ActivityUserRingIndex;
import com.gallalin.ui.safe_setup.ukey_setting.ActivityUkeySettingsIndex;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;

public class ActivitySafeSetupIndex extends ActivityBase {

	private ImageView iv_attestation;
	private TextView iv_attestation_type;
	private String attestationType;
	private TextView tv_attestation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safe_setup_index);
		initView();
	}

	/**
	 * 初始化控件对象
	 */
	private void initView() {

		setTitle(getResources().getString(R.string.SAFE_CENTER));

		setBtnBack();

		setBtnTitleRight();

		tv_attestation = (TextView) findViewById(R.id.tv_attestation);
		
		iv_attestation_type = (TextView) findViewById(R.id.iv_attestation_type);

		iv_attestation = (ImageView) findViewById(R.id.iv_attestation);

		// Ranks other than the five checked leave the image and text as the layout defines them. A
		// null rank takes the same path, because equals is called on the literals.
		String mbUserRank = AccountInfo.accountMap.get("mbUserRank");

		if ("00".equals(mbUserRank)) {
			iv_attestation.setImageResource(R.drawable.non_auth_image);
			tv_attestation.setText("无认证");
		} else if ("01".equals(mbUserRank)) {
			iv_attestation.setImageResource(R.drawable.weak_auth_image);
			tv_attestation.setText("弱认证");
		} else if ("10".equals(mbUserRank) || "11".equals(mbUserRank)
				|| "12".equals(mbUserRank)) {
			iv_attestation.setImageResource(R.drawable.strong_auth_image);
			tv_attestation.setText("强认证");
			//显示认证方式
			this.mAttestation();
		}

		// 用于显示列表bean条目的集合对象
		ListView lv_credit_card_manager = (ListView) findViewById(R.id.lv_credit_card_manager);

		// 适配器对象
		CommenAdapter ca = new CommenAdapter(this, getQueryServiceList());

		// The adapter shows rows in list order, so positions 0, 1 and 2 in the click handler match
		// the three labels built by getQueryServiceList; reordering one needs the other reordered
		// too.
		lv_credit_card_manager.setAdapter(ca);

		lv_credit_card_manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();

						switch (position) {
						case 0:
							// 认证方式管理
							intent.setClass(ActivitySafeSetupIndex.this,
									ActivityUserSafeAttestation.class);
							startActivity(intent);
							break;
						case 1:
							// 令牌管理
							intent.setClass(ActivitySafeSetupIndex.this,
									ActivityUserRingIndex.class);
							startActivity(intent);
							break;
						// The UKey screen opens only when UserInfo.clipType is not blank;
						// otherwise a hint dialog is shown and the user stays on this screen.
						case 2:
							// UKey管理
							if (StringUtil.isNotBlank(UserInfo.clipType)) {
								intent.setClass(ActivitySafeSetupIndex.this,
										ActivityUkeySettingsIndex.class);
								startActivity(intent);
							} else {

								Common.showHintDialog(
										ActivitySafeSetupIndex.this, "您还未开通UKey");
							}
							break;

						default:
							break;
						}
					}
				});
	}
	
	@Override
	protected void onResume() {
		this.mAttestation();
		super.onResume();
	}

	/**
	 * 将页面需要显示的条目加入到集合中方便循环遍历添加
	 */
	private ArrayList<String> getQueryServiceList() {

		ArrayList<String> queryServiceList = new ArrayList<String>();
		String[] mItems = { "认证方式管理", "令牌管理", "UKey管理" };
		for (String item : mItems) {

			queryServiceList.add(item);

		}
		return queryServiceList;
	}
	
	/**
	 * 认证方式的显示
	 */
	private void mAttestation(){
		// Codes 10, 11 and 12 map to the UKey, token and SMS labels. Any other code leaves
		// attestationType unchanged, so after a later onResume the previous label stays on screen.
		if("10".equals(UserInfo.defaultCaType)){
			attestationType = "UKey";
		}else if("11".equals(UserInfo.defaultCaType)){
			attestationType = "令牌";
		}else if("12".equals(UserInfo.defaultCaType)){
			attestationType = "短信";
		}
		
		iv_attestation_type.setText(attestationType);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(event != null && keyCode == KeyEvent.KEYCODE_BACK){
			// 返回
			goback();
		}
		// Returns true for every key, so no key event reaches the default handling; only back,
		// with a non-null event, triggers goback.
		return true;
	}
}
