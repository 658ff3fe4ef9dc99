/*
 * Account-tab fragment that shows a placeholder image sized to the screen and handles the back
 * button in its header. On logout it clears the shared preferences but writes back the uuid,
 * moblNo, headPath and qrCodeBackIdx entries, removes the stored userId and finishes the activity.
 * When Constans.usersqdl is set, it finishes without asking.
 */
package com.solrefen.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrefen.R;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

public class LifeFragment extends Fragment implements View.OnClickListener {
	private SharedPreferences enter;
	private RelativeLayout headBack;
	private ImageView lifeWait;
	private String  moblNo;

	@SuppressLint("SetJavaScriptEnabled") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tlb_fragment_life, null);
		enter = getActivity().getSharedPreferences("SolreFen", Constans.MODE);
		// Read only once here, so logout restores the value that was current when the view was
		// created.
		moblNo =enter.getString("moblNo", "null");
		headBack=(RelativeLayout) view.findViewById(R.id.head_Back);
		lifeWait=(ImageView) view.findViewById(R.id.life_Wait);
		setImg();
		headBack.setOnClickListener(this);
		return view;
	}
	
	private void setImg() {
		// 估算视图高宽
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Makes the image square at four fifths of the screen width and centres it horizontally; a
		// 720 px screen gives 576 x 576.
		p.width = width*4/5;
		p.height = width*4/5;
		p.gravity = Gravity.CENTER_HORIZONTAL;
		lifeWait.setLayoutParams(p);
	}

	/**
	 * Logout clears the preferences only once the confirmation dialog's "确定" is pressed, so
	 * "取消" keeps the session.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			if(!Constans.usersqdl){
				// These values are read before the dialog opens so they can be written back after
				// clear() wipes every entry.
				String path = enter.getString("headPath", "null");
				String uuid =enter.getString("uuid", "null");
				String qrCodeBackIdx =enter.getString("qrCodeBackIdx", "0");
				
				 AlertDialog.Builder builder = new AlertDialog.Builder(
				 getActivity());
				 builder.setTitle("提示").setMessage("确定要退出泰隆宝吗?")
				 .setPositiveButton("确定", new
				 DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					// clear() runs first, then each kept value is written back in its own commit.
					// The activity finishes before the dialog is dismissed.
					enter.edit().clear().commit();
					enter.edit().putString("uuid", uuid).commit();
					enter.edit().putString("moblNo", moblNo).commit();
					enter.edit().putString("headPath", path).commit();
					enter.edit().putString("qrCodeBackIdx", qrCodeBackIdx).commit();
					StoreUtil.removeValue(getActivity(), "userId");
					 getActivity().finish();
					 dialog.dismiss();
				 }
				 }).setNegativeButton("取消", new
				 DialogInterface.OnClickListener() {
				
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
				 }
				 });
				 builder.show();
			}else{
				getActivity().finish();
			}
			
		}
	}

	
	@Override
	public void onStart() {
		// Registers the host activity with ExitApplication every time this fragment starts.
		ExitApplication.getInstance().addActivity(getActivity());
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
}
