/*
 * Shows a static explanation page for electronic cash, using its own layout and title, with the
 * standard back button and right-hand title button.
 */
package com.gallalin.ui.electroncash;

import android.os.Bundle;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

public class ActivityElectronicCashExplain extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electronic_cash_explain);
        initView();
    }

    private void initView() {
        this.setTitle(this.getResources().getString(R.string.ELECTRONIC_CASH_EXPLAIN));
        setBtnBack();
        setBtnTitleRight();
    }

}
