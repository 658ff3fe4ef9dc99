package com.gallalin.ui.query_service.score_query;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityUserElectronicBankQueryScore;

import java.util.ArrayList;

 /**
 * <p>代码功能描述:积分查询<p>
 */
public class ActivityScoreQuery extends ActivityBase {
	private CommenAdapter adapter;
	private String flag;
	
	
	/**
	* 方法名: onCreate
	* 功   能： 初始上布局文件信息
	* 参   数：@param savedInstanceState
	* 返 回 值: void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_query);
		// intData must run first because it builds the adapter that initView attaches.
		intData();
		initView();
	}

	/** 
	* 方法名: intData
	* 功   能： 数据初始化 
	* 参   数： 
	* 返 回 值: void
	 */
	private void intData() {
		//获取Intent
		flag = getIntent().getStringExtra("flagLogin");
		//设置标题栏文字
		setTitle(getResources().getString(R.string.TITLE_SCORE));
		setBtnBack();
		//设置ListView控件所展现出的条目文字，以及存储成ArrayList,放入CommenAdapter中进行设置
		String [] items = new String[]{"电子银行积分查询","综合积分查询 ","管户人查询 "};
		ArrayList<String> alScore = new ArrayList<String>();
		for (String item : items) {
			alScore.add(item);
		}
		adapter = new CommenAdapter(TLApplication.currentActivity, alScore);
	
	}

	/** 
	* 方法名: initView
	* 功   能： 初始化积分查询列表
	* 参   数： 
	* 返 回 值: void
	 */ 
	private void initView() {
		//获取ListView控件
		ListView lv = (ListView) findViewById(R.id.lv_score);
		//设置ListView中的条目点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//设置Item的点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Positions outside 0 to 2 do nothing, and every screen is started with request
				// code 11.
				switch (position) {
					case 0:
						intent.setClass(ActivityScoreQuery.this, ActivityUserElectronicBankQueryScore.class);
						startActivityForResult(intent,11);
						break;
					case 1:
						intent.setClass(ActivityScoreQuery.this, ActivityIntegralBalanceQuery.class);
						startActivityForResult(intent,11);
						break;
					case 2:
						intent.setClass(ActivityScoreQuery.this, ActivityQueryCstManager.class);
						startActivityForResult(intent,11);
						break;
					default:
						break;
				}
			}
		});
		
		lv.setAdapter(adapter);
	}

	/** 
	* 方法名: onKeyDown
	* 功   能： 按返回键时返回上一界面，并消费所有按键事件
	* 参   数：@param keyCode
	* 参   数：@param event
	* 参   数：@return 
	* 返 回 值: boolean
	 */ 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Because true is returned for every key, no key reaches the superclass handling. Back is
		// handled only through goback().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}

	
	
}
