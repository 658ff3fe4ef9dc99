/*
 * Builds a page with the user's QR code from the "SolreFen" preferences under a tip line, with the
 * head picture embedded in the code; with no stored code only the tip is shown.
 */
package com.solrefen.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.util.BitmapUtils;
import com.solrefen.util.Constans;
import com.solrefen.zxing.encoding.EncodingHandler;

/**
 * 扫码转账的生成码页: shows the user's receive code (prefs qrCode) for the payer to scan.
 */
public class ShengChengMaFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView tip = new TextView(getActivity());
		tip.setGravity(Gravity.CENTER);
		layout.addView(tip);
		String qrCode = getActivity().getSharedPreferences("SolreFen", Constans.MODE)
				.getString("qrCode", "");
		// An empty string, stored or the default, stops here before any encoding.
		if (qrCode.length() == 0) {
			tip.setText("二维码数据为空,请重新登录");
			return layout;
		}
		tip.setText("向我付款时请扫描二维码");
		// The text "null" is the default when no picture path is stored, which selects the
		// built-in head image.
		String path = getActivity().getSharedPreferences("SolreFen", Constans.MODE)
				.getString("headPath", "null");
		Bitmap head = path.equals("null") ? BitmapUtils.readBitMap(getActivity(),
				R.drawable.tlb_headportrait) : BitmapFactory.decodeFile(path);
		ImageView image = new ImageView(getActivity());
		try {
			// The code's side is four fifths of the screen width, e.g. 1080 px gives 864 px.
			int size = getResources().getDisplayMetrics().widthPixels * 4 / 5;
			image.setImageBitmap(EncodingHandler.createQRCode(qrCode, size, head, 0));
		} catch (Exception e) {
			e.printStackTrace();
			tip.setText("二维码生成失败");
		}
		layout.addView(image);
		return layout;
	}
}
