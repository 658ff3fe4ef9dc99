/*
 * Reads the asset "agreement.txt" through Common.getData, decodes it as UTF-8, and shows it as the
 * registration agreement text. The confirm button leaves through goback.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.io.UnsupportedEncodingException;

public class ActivityRegisterAgreeMent extends ActivityBase{
	private Button btn_confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_agreement);
		setTitle("手机银行注册协议");
		setBtnBack();
		setBtnTitleRight();
		byte[] b = Common.getData(this, "agreement.txt");
		// Stays empty if decoding throws.
		String agreeMent = "";
		try {
			agreeMent = new String(b,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TextView tv_agreeMent = (TextView) findViewById(R.id.tv_agreeMent);
		tv_agreeMent.setText(agreeMent);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});
	}
	

}
