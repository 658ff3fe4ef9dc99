/*
 * A menu with two choices for the payment password: forgotten or change. It reads the account list
 * and index the same way as the other screens. It passes both unchanged to whichever screen the
 * user taps.
 */
package com.gallalin.ui.eletronic.passmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.AccountBeen;
import com.gallalin.util.ViewUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ActivityEletronicAcPSManager extends ActivityBase {
	public List<HashMap<String, String>> listAccounts;

	// 账户序号
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.eletronic_ac_ps_manager);
		setBtnBackForBg(R.drawable.back_eletric);
		setBtnRightForBg(R.drawable.home_eletronic);
		setTitleWithId(R.string.ELETRONIC_AC_PS_MANAGER);

		listAccounts = (List<HashMap<String, String>>) getIntent()
				.getSerializableExtra("list");
		currentIndex = getIntent().getIntExtra("accountIndex", 0);

		if (listAccounts == null) {
			listAccounts = AccountBeen.getAccountList();
			currentIndex = AccountBeen.getAccountIndex();
		}

		initView();

	}

	private void initView() {
		ListView lvPassWordManger = (ListView) findViewById(R.id.lv_ps_manger);
		// The item order matches the switch cases: 0 opens the forgotten-password flow and 1 opens
		// the change screen.
		String[] items = { "忘记支付密码", "修改支付密码" };
		CommenAdapter adapter = new CommenAdapter(ActivityEletronicAcPSManager.this,
				ViewUtil.getList(items));
		lvPassWordManger.setAdapter(adapter);

		lvPassWordManger.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// With only two items, positions 0 and 1 are the only ones that occur.
				switch (position) {
				case 0:
					intent.setClass(ActivityEletronicAcPSManager.this,ActivityEletronicAcForgetPsInput.class);
					intent.putExtra("list", (Serializable) listAccounts);
					intent.putExtra("accountIndex", currentIndex);
					break;
				case 1:
					intent.setClass(ActivityEletronicAcPSManager.this,ActivityEletronicAcModifyPsConfirm.class);
					intent.putExtra("list", (Serializable) listAccounts);
					intent.putExtra("accountIndex", currentIndex);
					break;
				default:
					break;
				}

				startActivity(intent);
			}
		});
	}
}
