/*
 * Shows the outcome of a successful transfer into the wealth product. It displays the amount and
 * two income dates from the map extra built by ActivityWealthTransferIn, plus a link to the
 * business-rules page. It sets the static ActivityWealthWelcome.mRefresh flag to true, and both
 * the title back button and the hardware Back key lead to ActivityWealthIndex.
 */
package com.gallalin.ui.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

/**
 * 转入显示结果
 * 
 */
public class ActivityWealthTransferInResult extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealth_transfer_in_result);

		setTitle(getResources().getString(R.string.WEALTH_IN));
		setBtnBackToPlace(ActivityWealthIndex.class);
		setBtnTitleRight();
		ActivityWealthWelcome.mRefresh =true;
		
		initData();
	}

	private void initData() {
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("  转入成功！");

		// The extra is the serializable HashMap put by ActivityWealthTransferIn; its keys drive
		// all three text rows.
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("map");

		String amount = map.get("amount");
		TextView tv_first = (TextView) findViewById(R.id.tv_first);
		tv_first.setText("您已成功转入 " + Common.amountFormat(amount) + " 元");

		TextView tv_second = (TextView) findViewById(R.id.tv_second);
		// Dates arrive as yyyyMMdd and are shown reformatted as yyyy-MM-dd, followed by a space
		// and the matching week text from the map.
		tv_second.setText(DateUtil.formatTime(map.get("IncomeDate"), "yyyyMMdd",
				"yyyy-MM-dd") + " " + map.get("IncomeWeek"));

		TextView tv_third = (TextView) findViewById(R.id.tv_third);
		tv_third.setText(DateUtil.formatTime(map.get("IncomeRecDate"),
				"yyyyMMdd", "yyyy-MM-dd") + " " + map.get("IncomeRecWeek"));

		TextView tv_third2 = (TextView) findViewById(R.id.tv_third2);
		tv_third2.setText(getClickableSpan());
		tv_third2.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private SpannableString getClickableSpan() {
		Intent intent = new Intent();
		SpannableString spanableInfo = new SpannableString("收益到账  详情请看《业务规则说明》");
		// The sentence is 18 chars long, so start is 10 and end is 18, covering exactly the 8
		// chars of 《业务规则说明》. The link text must stay at the end with that length.
		int start = spanableInfo.length() - 8;
		int end = spanableInfo.length();

		// Opens ActivityWealthRelevantInformation with a url extra under Config.wealthUrl and
		// request code 11.
		View.OnClickListener listenter = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("url", Config.wealthUrl + "SYSM.html");
				intent.setClass(ActivityWealthTransferInResult.this,
						ActivityWealthRelevantInformation.class);
				startActivityForResult(intent, 11);
			}
		};

		spanableInfo.setSpan(new Clickable(listenter), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanableInfo;
	}

	/**
	 * Adapts a plain View.OnClickListener to a ClickableSpan, forwarding the span's tap to the
	 * wrapped listener.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {

		View.OnClickListener mListener;

		public Clickable(View.OnClickListener listenter) {
			mListener = listenter;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	// 返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back navigates to ActivityWealthIndex instead of the previous screen.
			goback(ActivityWealthIndex.class);
		}
		// Returns true for every key, so all key presses are consumed here, not only Back.
		return true;
	}
}
