/*
 * Shows the transfer-in outcome from the "mapResult" extra built by the confirm screen. It
 * displays the formatted amount, two dates each followed by its week text, and a line whose link
 * opens ActivityLqbTransferInRead. On entry it sets the static ActivityLqbWelcome.mRefresh flag.
 * Both the title back button and the hardware back key return to ActivityLqbIndex instead of the
 * confirm screen.
 */
package com.gallalin.ui.lqb;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

public class ActivityLqbTransferInResult extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_transfer_in_result);
		setTitle(getResources().getString(R.string.LQB_IN));
		setBtnBackToPlace(ActivityLqbIndex.class);
		setBtnTitleRight();
		initData();
	}
	
	private void initData(){	
		// This runs first, so the flag is set before any view or extra is read.
		ActivityLqbWelcome.mRefresh=true;
		TextView tv_complete=(TextView)findViewById(R.id.tv_complete);

		//接受结果传来的map
		
		HashMap<String,String> map=(HashMap<String, String>) getIntent().getSerializableExtra("mapResult");
		String amount=map.get("amount");
		
		TextView tv_first=(TextView)findViewById(R.id.tv_first);
		tv_first.setText("您已成功投资 "+Common.amountFormat(amount)+" 元");
		TextView tv_second=(TextView)findViewById(R.id.tv_second);
		// Each date is reformatted from yyyyMMdd to yyyy-MM-dd, meaning an eight-digit string
		// gains two dashes, and the week text is appended after a space.
		tv_second.setText(DateUtil.formatTime(map.get("IncomeDate"), "yyyyMMdd", "yyyy-MM-dd")+" "+map.get("IncomeWeek"));
		TextView tv_third=(TextView)findViewById(R.id.tv_third);
		tv_third.setText(DateUtil.formatTime(map.get("IncomeRecDate"), "yyyyMMdd", "yyyy-MM-dd")+" "+map.get("IncomeRecWeek"));
		
		TextView tv_third2=(TextView)findViewById(R.id.tv_third2);
		
		tv_third2.setText(getClickableSpan());
		// Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
		// the link would not respond.
		tv_third2.setMovementMethod(LinkMovementMethod.getInstance());

		
		tv_complete.setText("投资成功！");
		
	}
	//绘制可点击超链接
	private SpannableString getClickableSpan() {
		// The intent is final because the anonymous listener below captures it.
		final Intent intent = new Intent();
		
		SpannableString spanableInfo = new SpannableString("收益到账  详情请看《收益查看规则》");
		// Counting 4 characters for 收益到账, 2 spaces and 4 for 详情请看 gives 10, so the link covers
		// 《收益查看规则》 through the end of the string.
		int start = 10;//设置可点击超链接的起始位置
		int end = spanableInfo.length();
		
		View.OnClickListener  listenter= new  View.OnClickListener (){
			public void onClick(View v) {
				intent.setClass(ActivityLqbTransferInResult.this, ActivityLqbTransferInRead.class);
				startActivity(intent);
			}
		};
		spanableInfo.setSpan(new Clickable(listenter), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
	
	/**
	 * ClickableSpan.onClick and View.OnClickListener.onClick share one signature, so this single
	 * method serves both and delegates to mListener.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		View.OnClickListener mListener;

		public Clickable(View.OnClickListener  listenter) {
			mListener=listenter;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//需要重写，不能使用goback()方法，因为需要返回指定activity
			goback(ActivityLqbIndex.class);
		}
		// Returning true consumes every key, so no key event reaches the superclass.
		return true;
	}
}
