/*
 * Shows the registered store's details and its review state. onCreate reads merAuthStat from the
 * "SolreFen" preferences to choose which status views to show, then getMchtInf runs a one-shot
 * Timer task on a background thread. That task fetches the store record for the stored userId,
 * fills shopInf and the picture ids, loads the shop photo, and posts the view updates through
 * runOnUiThread. The reopen button passes the fetched data to Tlb_MchtOpenActivity, but only once
 * a successful fetch has set shopInf.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.entity.PictureInf;
import com.solrefen.entity.ShopInf;
import com.solrefen.service.MchtInfService;
import com.solrefen.util.BitmapUtils;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_MchtInfActivity extends SolreFenActivity implements View.OnClickListener{
	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	private LinearLayout llShopState;	//门店状态及失败原因
	private LinearLayout llFailReason;
	private Button btOpenAgain;
	private TextView tvShopState;	//门店审核状态
	private TextView tvStateHint;	//状态提示
	private ImageView ivShopState;	//门店状态图片
	private ImageView ivShopPic;	//门店图片
	private ImageView ivShopStateSucc;	//门店审核成功状态图片
	private TextView tvFailReason;	//失败原因
	private TextView tvShopNm;	//店铺名称
	private TextView tvShopOwn;	//店铺拥有者
	private TextView tvShopAddr;	//店铺地址
	private TextView tvShopPhone;	//店铺电话号码
	private TextView tvShopType;	//店铺类型
	/**
	 * Null until the background fetch succeeds. It is written on the Timer thread and read in
	 * onClick.
	 */
	private ShopInf shopInf;	//保存商户登进平台的信息
	private Bitmap bmShopPic = null;	//绑定门店图片
	/**
	 * An empty string means no picture with that sequence was returned; an empty shopPicId skips
	 * loading the photo.
	 */
	private String shopPicId = "";	//门店照片图片Id
	private String licsPicId = "";	//营业执照图片Id
	private String merAuthStat;	//商户审核状态
	private String merFailResn;	//审核失败原因
	private Intent intent = new Intent();
	private SharedPreferences enter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_mcht_inf);
		ExitApplication.getInstance().addActivity(this);
		headBack = (RelativeLayout)findViewById(R.id.head_Back);
		topbar_title_tv = (TextView)findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_mcht_inf);
		llShopState = (LinearLayout)findViewById(R.id.ll_shop_state);
		llFailReason = (LinearLayout)findViewById(R.id.ll_fail_reason);
		btOpenAgain = (Button)findViewById(R.id.bt_open_mcht_again);
		tvShopState = (TextView)findViewById(R.id.tv_shop_state);
		tvStateHint = (TextView)findViewById(R.id.tv_state_hint);
		ivShopState = (ImageView)findViewById(R.id.iv_shop_state);
		ivShopPic = (ImageView)findViewById(R.id.iv_shop_pic);
		ivShopStateSucc = (ImageView)findViewById(R.id.iv_shop_state_succ);
		tvShopNm = (TextView)findViewById(R.id.tv_mcht_name);
		tvShopOwn = (TextView)findViewById(R.id.tv_mcht_own);
		tvShopAddr = (TextView)findViewById(R.id.tv_mcht_addr);
		tvShopPhone = (TextView)findViewById(R.id.tv_mcht_phone);
		tvShopType = (TextView)findViewById(R.id.tv_mcht_type);
		tvFailReason = (TextView)findViewById(R.id.tv_fail_reason);
		headBack.setOnClickListener(this);
		btOpenAgain.setOnClickListener(this);
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		merAuthStat = enter.getString("merAuthStat", "null");
		// Any other value, including the "null" default, keeps the layout's default visibility.
		// The reopen button stays visible only in the failed state and for unknown values.
		if (merAuthStat.equals("01")) {	//审核中
			ivShopState.setImageResource(R.drawable.tlb_shop_state_wait);
			tvShopState.setText("审核中");
			tvStateHint.setText("请耐心等待，审核流程一般会在3个工作日内完成");
			ivShopStateSucc.setVisibility(View.GONE);
			btOpenAgain.setVisibility(View.GONE);
		}else if (merAuthStat.equals("02")) {	//审核通过
			llShopState.setVisibility(View.GONE);
			btOpenAgain.setVisibility(View.GONE);
			ivShopStateSucc.setImageResource(R.drawable.tlb_shop_state_succ);
		}else if (merAuthStat.equals("03")) {	//审核失败
			// An empty string is the default when no reason is stored.
			merFailResn = enter.getString("merFailResn", "");
			llFailReason.setVisibility(View.VISIBLE);
			tvFailReason.setText(merFailResn);
			llShopState.setVisibility(View.GONE);
			ivShopStateSucc.setImageResource(R.drawable.tlb_shop_state_fail);
		}
		// Fills Constans.MCHT_TYPE before the fetch starts; the UI update later uses it to turn
		// the busTp code into a display name.
		Constans.initMchtType();
		getMchtInf();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			finish();
		}
		if (v.getId() == R.id.bt_open_mcht_again) {
			// Ignores the tap until the fetch has produced shopInf, so an empty form is never
			// opened.
			if (shopInf == null) {
				return;
			}
			intent.setClass(Tlb_MchtInfActivity.this, Tlb_MchtOpenActivity.class);
			// "openAgain" tells the open screen to prefill the fields; Tlb_MchtInitActivity sends
			// "openFirst" instead.
			intent.putExtra("type", "openAgain");
			intent.putExtra("shopName", shopInf.getShopNm());
			intent.putExtra("shopAddr", shopInf.getShopAddr());
			intent.putExtra("shopMobl", shopInf.getShopMobl());
			intent.putExtra("shopType", shopInf.getBusTp());
			intent.putExtra("shopPic", shopPicId);
			intent.putExtra("licsPic", licsPicId);
			startActivity(intent);
		}
	}
	
	/**
	 * 获取已登记门店的信息
	 */
	private void getMchtInf(){
		// A delay of 0 runs the task once, right away, on the Timer's own thread, so the network
		// call does not block the UI thread.
		Timer timer = new Timer();  
        TimerTask task = new TimerTask() {  
            @Override  
            public void run() {  
            	MchtInfService service = new MchtInfService();
            	try {
					String result = service.getMchtInf(Tlb_MchtInfActivity.this, Constans.APP_SERVER_URL1,
							StoreUtil.get(Tlb_MchtInfActivity.this,"userId"));
					// A null result is treated as a network failure and shown as "网络异常".
					if (result != null) {
						Log.i("Tlb_MchtInfActivity", "result====================>" + result);
						final JSONObject res = new JSONObject(result);
						String respCode = res.getString("respCode");
						// Fields are parsed only for "00000". Any other code shows the server's
						// respMsg, or "网络异常" if respMsg is missing.
						if (respCode.equals("00000")) {	//成功获取信息
							shopInf = new ShopInf();
							shopInf.setShopNm(ToolsUtil.getJsonString(res, "shopNm"));
							shopInf.setShopAddr(ToolsUtil.getJsonString(res, "shopAddr"));
							shopInf.setShopMobl(ToolsUtil.getJsonString(res, "shopMobl"));
							shopInf.setBusTp(ToolsUtil.getJsonString(res, "busTp"));
							JSONArray arr = ToolsUtil.getJsonArray(res, "picList");
							PictureInf picInf = null;
							JSONObject listItem = null;
							List<PictureInf> picList = new ArrayList<PictureInf>();
							for(int i = 0; i < arr.length(); i++){
								picInf = new PictureInf();
								listItem = arr.getJSONObject(i);
								picInf.setPicId(ToolsUtil.getJsonString(listItem, "picId"));
								picInf.setPicSeq(ToolsUtil.getJsonString(listItem, "picSeq"));
								picList.add(picInf);
								// When several entries share a sequence, the last one wins. For
								// example, entries (A,"002") and (B,"002") leave shopPicId = B.
								if (picInf.getPicSeq().equals("002")) {	//门店照片图片Id
									shopPicId = picInf.getPicId();
								}else if (picInf.getPicSeq().equals("001")) {	//营业执照图片Id
									licsPicId = picInf.getPicId();
								}
							}
							shopInf.setPicList(picList);
							if (!shopPicId.equals("")) {	//门店照片图片Id不为空，加载门店照片图片
								DisplayMetrics dm = new DisplayMetrics();  
						        getWindowManager().getDefaultDisplay().getMetrics(dm);
								// Requests the bitmap at screen width by half that width; a 1080
								// px wide screen asks for 1080×540.
								bmShopPic = BitmapUtils.loadURLBitmap(Tlb_MchtInfActivity.this,shopPicId,dm.widthPixels,dm.widthPixels/2);
							}
							// Views may only be changed on the UI thread, so the parsed values are
							// handed over here.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									tvShopNm.setText(shopInf.getShopNm());
									tvShopAddr.setText(shopInf.getShopAddr());
									// The owner name comes from local preferences, not from the
									// server response.
									tvShopOwn.setText(enter.getString("custName", "null"));
									tvShopType.setText(Constans.MCHT_TYPE.get(shopInf.getBusTp()));
									tvShopPhone.setText(shopInf.getShopMobl());
									if (bmShopPic != null) {
										ivShopPic.setImageBitmap(bmShopPic);
									}
								}
							});
						}else {	//信息获取失败
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									try {
										String respMsg = res.getString("respMsg");
										Toast.makeText(Tlb_MchtInfActivity.this, respMsg, Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										Toast.makeText(Tlb_MchtInfActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
								}
							});
						}
						
					}else {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(Tlb_MchtInfActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }  
        };  
        timer.schedule(task, 0);
	}
}
