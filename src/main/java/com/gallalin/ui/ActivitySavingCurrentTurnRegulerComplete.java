/*
 * Shows the outcome of a finished demand-to-time transfer from the "map" extra and offers a draw
 * button when the server returns a draw URL. onCreate sets
 * ActivitySavingCurrentRegulerIndex.transfSuccess so the input form resets on return, then
 * requestDraw asks for the URL. Only after that answer does initView fill the fields and the
 * ll_layout container become visible.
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

public class ActivitySavingCurrentTurnRegulerComplete extends ActivityBase {
    HashMap<String, String> map = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.savings_current_turn_reguler_complete);

        setTitle(getResources().getString(
                R.string.SAVINGS_CURRENT_TURN_REGULER_COMPLETE));
        setBtnBackToPlace(ActivitySavingCurrentRegulerIndex.class);
        // Set as soon as the screen opens, so the input form is rebuilt however the user leaves
        // this screen.
        ActivitySavingCurrentRegulerIndex.transfSuccess = true;
        setBtnTitleRight();

        // The keys read from this map are outAccountNum, savingType, inAccountNum and outAmount.
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        requestDraw();
    }

    private void requestDraw() {
        RequestBaseInfo rbi = Common.getRequestDraw("008001", map.get("outAmount"));
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                        // Without a response map neither branch runs, so the loading dialog stays
                        // up and the layout stays hidden.
                        if (responseBaseInfo.map != null) {
                            final String drawURL = Common.getDrawURL(responseBaseInfo.map);
                            // With a URL, a second request to it must answer before the view is
                            // shown; a blank URL shows the view straight away without the draw
                            // button.
                            if (StringUtil.isNotBlank(drawURL)) {
                                RequestManager.getInstance().requestBaseInfo4Third(
                                        drawURL, new IHandleResponse() {
                                            public void handleResponse(
                                                    ResponseBaseInfo responseBaseInfo) {
                                                initView(drawURL);
                                                Common.cancelLoading();
                                                findViewById(R.id.ll_layout)
                                                        .setVisibility(
                                                                View.VISIBLE);
                                            }
                                        });
                            } else {
                                initView(drawURL);
                                Common.cancelLoading();
                                findViewById(R.id.ll_layout).setVisibility(
                                        View.VISIBLE);
                            }
                        }
                    }
                });
    }

    private void initView(final String drawURL) {
        TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
        TextView tv_out_account = (TextView) findViewById(R.id.tv_out_account);
        TextView tv_save_type = (TextView) findViewById(R.id.tv_save_type);
        TextView tv_in_account = (TextView) findViewById(R.id.tv_in_account);
        TextView tv_out_amount = (TextView) findViewById(R.id.tv_out_amount);
        Button btn_draw = (Button) findViewById(R.id.btn_draw);
        if (StringUtil.isNotBlank(drawURL)) {
            btn_draw.setVisibility(View.VISIBLE);
        }

        tv_complete.setText("活期转定期成功");
        tv_out_account.setText(map.get("outAccountNum"));
        String savingType = map.get("savingType");
        // Type "6" takes its name from the accountType bundle, all others from bsnType; then the
        // same 定期 to 整存整取 prefix swap as on the input form applies.
        if ("6".equals(savingType)) {// 一本通类型需特殊处理
            savingType = Common.getBundle("accountType", "6");
        } else {
            savingType = Common.getBundle("bsnType", savingType);
        }

        if (savingType.length() > 2
                && "定期".equals(savingType.substring(0, 2))) {
            savingType = "整存整取" + savingType.substring(2, savingType.length());
        }
        tv_save_type.setText(savingType);
        tv_in_account.setText(map.get("inAccountNum"));

        tv_out_amount.setText(Common.amountFormat(map.get("outAmount")));
        
        btn_draw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivitySavingCurrentTurnRegulerComplete.this, ActivityDraw.class);
				// Opens ActivityDraw for a result under request code 11.
				startActivityForResult(intent, 11);
			}
		});
    }

    /**
     * Every key is reported as handled; back also sets transfSuccess again and returns to
     * ActivitySavingCurrentRegulerIndex.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivitySavingCurrentRegulerIndex.transfSuccess = true;
            goback(ActivitySavingCurrentRegulerIndex.class);
        }
        return true;
    }
}
