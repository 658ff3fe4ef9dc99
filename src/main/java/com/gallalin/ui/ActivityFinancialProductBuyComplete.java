/*
 * Shows the result of a product purchase whose details arrive in the "map" intent extra. On
 * creation it sends a draw request built from the amount and shows a loading indicator. When the
 * reply carries a non-blank draw URL, a third-party request to that URL must finish before the
 * views are filled. Otherwise the views are filled at once. Either way the loading indicator is
 * cancelled and the hidden layout is revealed only after the views hold data.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

/**
 * 产品申购-申购完成
 * 
 */
public class ActivityFinancialProductBuyComplete extends ActivityBase
{
	/**
	 * Purchase details from the intent ("amount", "BankAcc", "PrdCode", "PrdName", "StatusName").
	 * Both requestDraw and initView read it, so it must be assigned before requestDraw runs.
	 */
	HashMap<String, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.financial_product_buy_complete);
		setTitle(getResources().getString(R.string.FINANCIAL_PRODUCT_COMPLETE));
		setBtnBackToTop(this, ActivityFinancialProduct.class);
		setBtnTitleRight();

		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

		requestDraw();
	}

	private void requestDraw()
	{
		// Only the purchase amount from the map goes into the draw request, which is why the map
		// has to be loaded first.
		RequestBaseInfo rbi = Common.getRequestDraw("010001", map.get("amount"));

		Common.showLoading(this);

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse()
		{
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo)
			{
				// A reply without a map skips everything below, so the layout stays hidden.
				if (responseBaseInfo.map != null)
				{
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);

					if (StringUtil.isNotBlank(drawURL))
					{
						// 三方支付
						RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse()
						{
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo)
							{
								initView(drawURL);

								Common.cancelLoading();

								findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
							}
						});
					}
					else
					// 非三方支付
					{
						initView(drawURL);

						Common.cancelLoading();

						findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void initView(final String drawURL)
	{
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		TextView tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);
		TextView tv_product_code = (TextView) findViewById(R.id.tv_product_code);
		TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		TextView tv_start_amount = (TextView) findViewById(R.id.tv_start_amount);
		TextView tv_state = (TextView) findViewById(R.id.tv_state);
		Button btn_draw = (Button) findViewById(R.id.btn_draw);

		// The draw button is made visible only for a non-blank URL. The direct branch passes a
		// blank URL, so there the button keeps its layout visibility.
		if (StringUtil.isNotBlank(drawURL))
		{
			btn_draw.setVisibility(View.VISIBLE);
		}

		tv_complete.setText("  购买申请成功!");
		tv_bank_account.setText(map.get("BankAcc"));
		tv_product_code.setText(map.get("PrdCode"));
		tv_product_name.setText(map.get("PrdName"));
		tv_start_amount.setText(Common.amountFormat(map.get("amount")));
		tv_state.setText(map.get("StatusName"));

		btn_draw.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(ActivityFinancialProductBuyComplete.this, ActivityDraw.class);
				// Opens the draw screen with request code 11.
				startActivityForResult(intent, 11);
			}
		});
	}

	/**
	 * Back returns to the product list with "flagLogin" set to "0". Returning true for every key
	 * code also consumes all other keys.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			intent.putExtra("flagLogin", "0");
			intent.setClass(this, ActivityFinancialProduct.class);
			startActivity(intent);
		}
		return true;
	}

}
