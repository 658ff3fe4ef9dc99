/*
 * Displays the user agreement as a scrolling list of images. onCreate records the screen width,
 * then getPic asks AgreementService on a Timer thread for the picture list of agreement "AGRM001".
 * Each picture is downloaded at that width into bitmapList, and only then is the list handed to an
 * ImgListAdapter on the UI thread. The agree button returns result code 10086 with isDeal=true to
 * the caller, while the header back button and the back key drop the list reference and finish
 * without setting a result.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.adapter.ImgListAdapter;
import com.solrefen.service.AgreementService;
import com.solrefen.util.BitmapUtils;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    显示用户协议的界面
 *
 */
public class Tlb_BankCardUserDealActivity extends SolreFenActivity implements View.OnClickListener{

	private Button agreeDeal;//同意协议的按钮
	private RelativeLayout headBack;//头部布局的返回事件
	private TextView topbar_title_tv;
	private ListView lvCustomerDeal;
	private ImgListAdapter adapter;
	private List<Bitmap> bitmapList;
	/**
	 * Only ever set to true, just before it is put into the result bundle.
	 */
	private boolean isDeal;
	private Intent intent=new Intent();
	/**
	 * Screen width in pixels, used as the target width of every downloaded picture and passed to
	 * the adapter.
	 */
	private int width;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_bank_card_user_deal);
		ExitApplication.getInstance().addActivity(this);
		
		
		agreeDeal = (Button) findViewById(R.id.agree_Deal);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);//确定头部返回事件
		topbar_title_tv= (TextView) findViewById(R.id.topbar_title_tv);
		//在代码中设置初始化页面的头部
		topbar_title_tv.setText(R.string.title_user_deal);
		agreeDeal.setOnClickListener(this);
		headBack.setOnClickListener(this);
		
		lvCustomerDeal = (ListView) findViewById(R.id.lv_customer_deal);
		
		WindowManager wm = this.getWindowManager();
		// Must be read before getPic runs, because the background task reads width as soon as it
		// starts.
		width = wm.getDefaultDisplay().getWidth();
		
		//获取协议图片
		getPic();
	}
	
	private void getPic(){
		// The list is created on the UI thread and filled by the timer task; the adapter only
		// receives it after every picture is loaded.
		bitmapList = new ArrayList<Bitmap>();
		// A delay of 0 starts the network work at once on the Timer's own thread, keeping it off
		// the UI thread; toasts and adapter updates are posted back with runOnUiThread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				AgreementService agreementService = new AgreementService();
				try {
					final String result = agreementService.getAgrmPic(Tlb_BankCardUserDealActivity.this, Constans.APP_SERVER_URL1, "AGRM001");
					// A null result from the service is reported as a network error and nothing is
					// shown in the list.
					if(result==null){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(Tlb_BankCardUserDealActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							}
						});
					}else{
						Log.i("Tlb_MchtInfActivity", "result====================>"+result);	
						final JSONObject res = new JSONObject(result);
						// Only a respCode of "00000" goes on to read picList; any other code shows
						// the server's respMsg, or the network-error text if respMsg is missing.
						if(res.getString("respCode").equals("00000")){
							JSONArray arr = ToolsUtil.getJsonArray(res, "picList");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject listItem = arr.getJSONObject(i);
								// Pictures are fetched one after another by picId, so the list
								// appears only after the last download; with three entries, three
								// sequential loads run before setAdapter.
								Bitmap bmPic = BitmapUtils.loadURLBitmap(Tlb_BankCardUserDealActivity.this, ToolsUtil.getJsonString(listItem, "picId"), width, 0);
								bitmapList.add(bmPic);
							}
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// Runs on the UI thread because ListView.setAdapter touches
									// views.
									adapter = new ImgListAdapter(Tlb_BankCardUserDealActivity.this, bitmapList, width);
									lvCustomerDeal.setAdapter(adapter);
									
								}
							});
						}else{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									try {
										Toast.makeText(Tlb_BankCardUserDealActivity.this, res.getString("respMsg"), Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										Toast.makeText(Tlb_BankCardUserDealActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					// Parsing or service exceptions are only printed; no toast appears and the
					// list stays empty.
					e.printStackTrace();
				}
			}
		}, 0);
	}
	
	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		
		// The new Intent carries the result only for the agree button; the shared intent field is
		// not used here.
		Intent i = new Intent();
		if(v.getId() == R.id.agree_Deal){
			//同意协议，返回上个页面。
			Bundle bundle = new Bundle();
			isDeal=true;
			bundle.putBoolean("isDeal", isDeal);
			i.putExtras(bundle);
			// The caller must check for result code 10086 and read the boolean "isDeal" extra from
			// the bundle.
			setResult(10086, i);
			finish();
		}else if(v.getId() == R.id.head_Back){
			// Dropping the reference lets the bitmaps be collected once nothing else holds them,
			// before the screen closes.
			if(bitmapList!=null)
				bitmapList = null;
			System.gc();
			finish();
		}
	}
	/**
	 * 返回时释放图片并关闭界面
	 */
	@Override
	public void onBackPressed() {
		if(bitmapList!=null)
			bitmapList = null;
		System.gc();
		finish();
	}
}
