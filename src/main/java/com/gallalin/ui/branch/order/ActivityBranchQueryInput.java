/*
 * Lets the user pick a city and search for branches in it. onCreate calls requestCity; on an ec of
 * "0" with a list, initView fills a popup with city names, preselects the first city and wires the
 * city view and search button. Picking a city sets cityCode from the same response row, and the
 * search button sends requestNetPoint with the current cityCode. A returned list is saved in
 * CommonInfo.branchList and ActivityBranchQueryList is started for result with request code 11.
 */
package com.gallalin.ui.branch.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.CommonInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 网点查询输入页面
 */
public class ActivityBranchQueryInput extends ActivityBase
{
	private TextView	spCity			= null;	// 城市名下拉
	private Button		btnCheck		= null;	// 网点查询按钮
	/**
	 * Set to the first city's code when the list loads, then to the code of whichever city is
	 * picked.
	 */
	private String		cityCode;			// 城市编码
	private int			netPointFlag	= 0;
	private String		flagLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_check_page_order);
		setTitle("排队预约");
		flagLogin = getIntent().getStringExtra("flagLogin");
		setBtnBack();
		setBtnTitleRight();
		// 初始化变量
		initVariable();
		// 初始化页面数据
		initData();
	}

	/**
	 * 变量初始化
	 */
	private void initVariable()
	{
		spCity = (TextView) findViewById(R.id.spCity);
		btnCheck = (Button) findViewById(R.id.btnCheck);
	}

	/**
	 * 页面数据初始化
	 */
	private void initData()
	{

		// 查询城市信息
		requestCity();
	}

	/**
	 * 城市信息初始化
	 */
	private void initView(final com.gallalin.response.ResponseBaseInfo responseBaseInfo)
	{
		// 城市
		ArrayList<String> cityList = new ArrayList<String>();
		// City names keep the response order, so a popup position also indexes
		// responseBaseInfo.listInfo.
		for (int i = 0; i < responseBaseInfo.listInfo.size(); i++)
		{
			cityList.add(responseBaseInfo.listInfo.get(i).get("cityName"));
		}
		// The first city is shown and selected by default, so a search works without opening the
		// popup.
		spCity.setText(responseBaseInfo.listInfo.get(0).get("cityName"));
		cityCode = responseBaseInfo.listInfo.get(0).get("cityCode");
		//初始化弹窗
		initPopWindow(this, "请选择城市", 0, cityList, new ActivityBase.onItemClick()
		{
			@Override
			public void onItemClickListener(String data, int position)
			{
				spCity.setText(data);
				// The same position reads the code from the response, for example position 3 gives
				// the fourth row's cityCode.
				cityCode = responseBaseInfo.listInfo.get(position).get("cityCode");
			}
		});
		spCity.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Opens or closes the popup built by initPopWindow above, anchored to the tapped
				// view.
				mPopWindow.togglePopwindow(v);

			}
		});
		// Wired only after the cities load, so no search can be sent before a cityCode exists.
		btnCheck.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				requestNetPoint(cityCode);
			

			}
		});
	}

	/**
	 * 城市查询请求
	 */
	private void requestCity()
	{
		RequestBaseInfo rbi = new RequestBaseInfo();

		if (rbi.map == null)
		{
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "GjbHAQzzVlQlVNxOzHOi";
		// The city lookup is sent without security, app key or customer id, so it works before
		// login.
		rbi.goSecurity = false;
		rbi.appKey = "";
		rbi.customerId = "";
		rbi.log_opType = "4";
		rbi.trxCode = "016001";

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse()
		{
			@Override
			public void handleResponse(com.gallalin.response.ResponseBaseInfo responseBaseInfo)
			{
				Common.cancelLoading();

				// A response counts only when ec is "0"; otherwise the loading indicator closes
				// and nothing else happens.
				if (responseBaseInfo.map != null && "0".equals(responseBaseInfo.map.get("ec")))
				{

					if (responseBaseInfo.listInfo != null)
					{
						initView(responseBaseInfo);
					} else
					{
						Common.showHintDialog(TLApplication.currentActivity, "查询无记录！");
					}
				}
			}

		});

	}
	
	/**
	 * 网点查询请求
	 */
	private void requestNetPoint(final String cityCode)
	{
		RequestBaseInfo rbi = new RequestBaseInfo();

		if (rbi.map == null)
		{
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "jRxJXqRTPKsuiFFiXajz";
		rbi.goSecurity = false;
		rbi.appKey = "";
		rbi.customerId = "";
		rbi.log_opType = "4";
		rbi.trxCode = "016001";
		// The cityCode argument is the value captured when the button was tapped.
		rbi.map.put("cityCode", cityCode);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse()
		{
			@Override
			public void handleResponse(com.gallalin.response.ResponseBaseInfo responseBaseInfo)
			{
				Common.cancelLoading();

				// Unlike requestCity, this checks only that a list came back, not the ec value.
				if (responseBaseInfo.listInfo != null)
				{
					//保存返回列表
					CommonInfo.branchList = responseBaseInfo.listInfo;
					Intent intent = new Intent();
					intent.setClass(TLApplication.currentActivity, ActivityBranchQueryList.class);
					startActivityForResult(intent,11);
				} else
				{
					Common.showHintDialog(TLApplication.currentActivity, "查询无记录！");
				}
			}

		});
	}
	/**
	 * 监听Back键按下事件[重写基类方法]
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goback();
		}
		return false;
	}
}
