/*
 * Shows a fixed explanation screen: the title, back and title-right buttons, and the
 * CARDLESS_EXPLAIN string in tv_explain.
 */
package com.gallalin.ui.wkqx;

import android.os.Bundle;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

public class ActivityCardlessCashExplain extends ActivityBase{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardless_cash_explain);
		
		initView();
	}

	private void initView(){
		setTitle(getResources().getString(R.string.CARDLESS_CASH_EXPLAIN));
		setBtnBack();
        setBtnTitleRight();
        TextView tv_explain = (TextView) findViewById(R.id.tv_explain);
        tv_explain.setText(getResources().getString(R.string.CARDLESS_EXPLAIN));
	}
}
