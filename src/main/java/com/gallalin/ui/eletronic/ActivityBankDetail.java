/*
 * Shows one bound bank card of an electronic account and offers to unbind it. All data comes from
 * the launching intent: the card row ("map"), the number of bound cards ("size"), the electronic
 * account number and the full account list. The unbind button refuses when exactly one card is
 * bound. Otherwise it forwards the card row, tagged with the account number, to the unbind screen.
 */
package com.gallalin.ui.eletronic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.unbind.ActivityUnbindAccount;
import com.gallalin.util.Common;

import java.util.HashMap;
import java.util.List;

/**
 * 银行详细信息
 * 
 */
public class ActivityBankDetail extends ActivityBase
{

	private int size;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_ac_bank_detail);

		initView();
	}

	@SuppressWarnings("unchecked")
	private void initView()
	{
		setBtnBackForBg(R.drawable.back_eletric);
		setTitleWithId(R.string.ELE_AC_TITLE);
		setBtnRightForBg(R.drawable.home_eletronic);

		final HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("map");

		// This defaults to 0 when the extra is absent, and 0 does not trigger the single-card
		// refusal below.
		size = getIntent().getIntExtra("size", 0);

		final String accountNo = getIntent().getStringExtra("accountNo");

		final List<HashMap<String, String>> list = (List<HashMap<String, String>>) getIntent()
				.getSerializableExtra("list");

		TextView tvBankName = (TextView) findViewById(R.id.tv_bank);

		TextView tvBankAccount = (TextView) findViewById(R.id.tv_account);

		ImageView mingBankLog = (ImageView) findViewById(R.id.img_tailong_log);

		Button btnUnbind = (Button) findViewById(R.id.btn_bind);

		tvBankAccount.setText(Common.subAccount1(map.get("bindAccount")));

		// An accFlag of "0" selects a fixed institution name. Any other value, including a missing
		// flag, uses the row's accountOpenNodeName.
		if ("0".equals(map.get("accFlag")))
		{
			tvBankName.setText("示例金融机构");
		}
		else
		{
			tvBankName.setText(map.get("accountOpenNodeName"));
		}

		mingBankLog.setImageBitmap(Common.getBitmapByResouce(map.get("accountOpenBankLog"),
				ActivityBankDetail.this));

		btnUnbind.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (size == 1)
				{
					Common.showHintDialog(ActivityBankDetail.this, "只有一个绑定账户时，不允许解绑");
				}
				else
				{
					Intent intent = new Intent(ActivityBankDetail.this, ActivityUnbindAccount.class);
					// This writes the account number into the same card map read from the intent,
					// so repeated clicks reuse that altered map.
					map.put("accountNo", accountNo);
					intent.putExtra("map", map);
					startActivity(intent);
				}
			}
		});
	}
}
