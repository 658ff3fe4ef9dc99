/*
 * Settings screen for the gesture password, with an on/off toggle image plus "change" and "forgot"
 * rows. onResume reads Constans.Usersm and whether a gesture is saved for the user, then sets the
 * toggle image, row visibility and the selected flag. When the toggle is off, tapping it opens
 * GestureEditActivity to create a gesture; when on, tapping it opens GestureVerifyActivity.
 * "Forgot" shows a dialog whose handler, on message 1, stops TimingServices, wipes the stored
 * gesture and login data and opens the login screen. A single Intent field is reused for these
 * navigations, so extras put on it for one target stay on it for later ones.
 */
package com.solrefen.gestureview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.activity.SolreFenActivity;
import com.solrefen.activity.Tlb_AccountSafetyActivity;
import com.solrefen.activity.Tlb_LoginActivity;
import com.solrefen.dolog.ApplyProgressDialog;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

public class PasswordsmActivity extends SolreFenActivity implements View.OnClickListener{
	 private RelativeLayout accountBack;
	private TextView topbar_title_tv;
	private ImageView passwordimg ;
    /**
     * True when the toggle shows "off" (Usersm false); a tap then leads to creating a gesture
     * rather than verifying one.
     */
    private boolean selected=false;
    private Intent intent = new Intent();
    private SharedPreferences enter;
    private boolean isserven=false;
    private LinearLayout passwordsmxg,passwordsmwj;
    private ApplyProgressDialog applyProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwordsm);
		ExitApplication.getInstance().addActivity(this);
		accountBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText("手势密码绘制");
		
		enter = this.getSharedPreferences("SolreFen", Constans.MODE);
		// 设置返回按钮
		accountBack.setOnClickListener(this);
		 
		 
		passwordimg = (ImageView) findViewById(R.id.password_sm_img);
		
	 
		
		passwordimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(selected){
					intent.setClass(PasswordsmActivity.this, GestureEditActivity.class);
					startActivity(intent);
                    overridePendingTransition(R.anim.activityleft, R.anim.activityright);
					// Shows "on" right away; onResume recomputes the image from Constans.Usersm
					// when the user comes back.
					passwordimg.setBackgroundResource(R.drawable.button_on2);
					selected=false;
					
				  
				}else{
					intent.setClass(PasswordsmActivity.this, GestureVerifyActivity.class);
					intent.putExtra("GestureVerifyActivity", "passwordsm"); 
					startActivity(intent);
					overridePendingTransition(R.anim.activityleft, R.anim.activityright);
				 
				}
			}
		});
		passwordsmxg = (LinearLayout) findViewById(R.id.password_sm_xg);
		passwordsmwj = (LinearLayout) findViewById(R.id.password_sm_wj);
		passwordsmxg.setOnClickListener(this);
		passwordsmwj.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isserven is true only when the value stored under the key held in "userId" is non-null
		// and non-empty.
		if (StoreUtil.get(getApplicationContext(), StoreUtil.get(getApplicationContext(),
				"userId"))==null||StoreUtil.get(getApplicationContext(), StoreUtil.get(getApplicationContext(),
						"userId")).equals("")){
			isserven=false;
		}else{
		  isserven=true;
		}
			if(Constans.Usersm){
				// If Usersm is set but no saved gesture was found, the screen swaps the timers: it
				// starts TimingServices and stops NoTimingServices. isserven is recomputed on
				// every resume, so this repeats each time while the stored value stays empty.
				if(!isserven){
					intent.setClass(PasswordsmActivity.this, TimingServices.class);
					startService(intent);
					Intent intentserive = new Intent();
					intentserive.setClass(PasswordsmActivity.this, NoTimingServices.class);
					stopService(intentserive);
					isserven=true;
				}
				passwordimg.setBackgroundResource(R.drawable.button_on2);
				selected=false;
				passwordsmwj.setVisibility(View.VISIBLE);
				passwordsmxg.setVisibility(View.VISIBLE);
			}else{
				passwordimg.setBackgroundResource(R.drawable.button_off2);
				selected=true;
				passwordsmwj.setVisibility(View.GONE);
				passwordsmxg.setVisibility(View.GONE);
			}
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.password_sm_xg) {
			intent.setClass(getApplicationContext(), GestureupdateActivity.class);
			 startActivity(intent);
			  
		}else if(v.getId() == R.id.password_sm_wj){
			getsurefinsh();
		}else if(v.getId() ==R.id.head_Back){
			// Back opens the account safety screen explicitly instead of only finishing.
			intent.setClass(this, Tlb_AccountSafetyActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}
	}
	public void getsurefinsh(){
		// The dialog reports its result through mhandler.
		applyProgressDialog=  new ApplyProgressDialog(this,mhandler,"忘记手势密码，需要重新登录","重新登录","取消");
	    applyProgressDialog.show();
	}
	Handler mhandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(msg.what==1){
				Intent intentserive = new Intent();
				intentserive.setClass(PasswordsmActivity.this, TimingServices.class);
				stopService(intentserive);
				// Writes "" under the user's gesture key and removes that key further down.
				// "userId" is still present at both points, so both calls resolve to the same key.
				StoreUtil.save(PasswordsmActivity.this, StoreUtil.get(getApplicationContext(), "userId"), "");
				String path = enter.getString("headPath", "null");
				String uuid = enter.getString("uuid", "null");
				String moblNo = enter.getString("moblNo", "null");
				String qrCodeBackIdx = enter.getString("qrCodeBackIdx", "0");
				// Clears the preferences but keeps uuid, moblNo, headPath and qrCodeBackIdx;
				// missing ones are written back as their default strings.
				enter.edit().clear().commit();
				enter.edit().putString("uuid", uuid).commit();
				enter.edit().putString("moblNo", moblNo).commit();
				enter.edit().putString("headPath", path).commit();
				enter.edit().putString("qrCodeBackIdx", qrCodeBackIdx).commit();
                StoreUtil.removeValue(PasswordsmActivity.this, StoreUtil.get(getApplicationContext(), "userId"));
                Intent intent1 = new Intent();
                intent1.setClass(PasswordsmActivity.this,
                        Tlb_LoginActivity.class);
                // CLEAR_TOP removes activities above an existing login screen in this task before
                // showing it.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                finish();
                overridePendingTransition(0, R.anim.activityright);
			}
			 applyProgressDialog.dismiss();
		}
	};
}
