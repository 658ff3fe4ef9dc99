/*
 * Shows the static explanation page for interbank collection: it loads the layout and sets the
 * title plus the back and right title buttons.
 */
package com.gallalin.ui.interbank;

import android.os.Bundle;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

public class ActivityQuickCollectionExplain extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quicky_collection_explain);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.ELECTRONIC_CASH_EXPLAIN));
		setBtnBack();
		setBtnTitleRight();
	}
}
