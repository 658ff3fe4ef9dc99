package com.gallalin.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.ShowAllActivityAdatper;
import com.gallalin.application.TLApplication;
import com.gallalin.info.CommonInfo;
import com.gallalin.net.HTTPManager;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.IHandleResponseImageDownload;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists every activity from the trxCode 117 reply, keeps the acImages folder in step with that
 * list, and counts activities not yet seen.
 */
public class ActivityShowAllActivity extends ActivityBase
{
	private ListView lv;
	private ArrayList<String> list_title;
	private ArrayList<String> list_date;
	private ArrayList<String> list_imageNameS;
	private ArrayList<String> list_imageNameM;
	private String[] imageNameS;
	private Bitmap[] bitmaps;
	private ShowAllActivityAdatper showAllActivityAdatper;
	private String[] activityNewIndex;
	
	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_all_activity);
		setTitle(getResources().getString(R.string.ACTIVITY));
		setBtnBack(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				// Drops the pending request before leaving this screen.
				HTTPManager.getInstance().killConnection();
				goback();
			}
		});
		lv = (ListView) findViewById(R.id.lv_show_more);
		requestActivityInfo();
	}
	
	
	
	/**
	 * 初始化页面
	 */
	private void initView()
	{
		// Bitmaps are read from local files named by imageNameS, so small images not yet
		// downloaded are read again once updateActivitySmallImage finishes.
		bitmaps = Common.read2setImage2RoundCorner(this, imageNameS, 1);
		showAllActivityAdatper = new ShowAllActivityAdatper(this, list_title, list_date, bitmaps, activityNewIndex);		
		lv.setAdapter(showAllActivityAdatper);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			//ListView事件
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				intent.setClass(ActivityShowAllActivity.this, ActivityShowActivity.class);
				// The position indexes CommonInfo.list_activity_no, which is filled in the same
				// order as list_title, so row i opens activity i.
				intent.putExtra("acNo", CommonInfo.list_activity_no.get(position));
				startActivityForResult(intent, 11);
			}
		});
	}
	
	/**
	 * 请求活动列表
	 */
	private void requestActivityInfo()
	{
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
		{
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "SONmlETFMcJYqGkvAPps";
		rbi.customerId = "";
		rbi.srcChannel = "MBC";
		rbi.appKey = "";
		rbi.log_opType = "4";
		rbi.trxCode = "117";
		rbi.defaultCaType = "";
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse()
		{
			public void handleResponse(ResponseBaseInfo responseBaseInfo)
			{
				// IDs of activities already seen are stored as one string, so the unread check
				// below is a substring test on it.
				String activityAllIndex = getSharedPreferences("activity", MODE_WORLD_READABLE).getString("activity", "");
				// The counter and the shared number list are reset before the ec check, so a
				// failed reply leaves both empty.
				CommonInfo.unReadActivityNum = 0;
				CommonInfo.list_activity_no.clear();
				
				//错误码为0，请求成功；，显示从服务器端请求的信息
				if ("0".equals(responseBaseInfo.map.get("ec")))
				{
					if(responseBaseInfo.listInfo != null && responseBaseInfo.listInfo.size() > 0)
					{
							list_title = new ArrayList<String>();
							list_date = new ArrayList<String>();
							list_imageNameS = new ArrayList<String>();
							list_imageNameM = new ArrayList<String>();
							// All three arrays have the size of listInfo, so index i refers to the
							// same activity in each.
							imageNameS = new String[responseBaseInfo.listInfo.size()];
							CommonInfo.imageNameM = new String[responseBaseInfo.listInfo.size()];
							activityNewIndex = new String[responseBaseInfo.listInfo.size()];
							
							StringBuffer useFileNameAll = new StringBuffer();
							for(int i=0;i<responseBaseInfo.listInfo.size();i++)
							{
								list_title.add(responseBaseInfo.listInfo.get(i).get("acTitle"));
								list_date.add(StringUtil.changeStr(responseBaseInfo.listInfo.get(i).get("acBegin")) + " 至 " 
										+ StringUtil.changeStr(responseBaseInfo.listInfo.get(i).get("acEnd")));
								CommonInfo.list_activity_no.add(responseBaseInfo.listInfo.get(i).get("acNo"));
								
								imageNameS[i] = responseBaseInfo.listInfo.get(i).get("imageNameS");
								// Only images missing from acImages are queued for download; files
								// already there are reused.
								if(!Common.isFileExists(Common.getFileDir(ActivityShowAllActivity.this, "acImages") + imageNameS[i]))
								{
									//如果不存在，需要更新本地文件
									list_imageNameS.add(imageNameS[i]);
								}
								CommonInfo.imageNameM[i] = responseBaseInfo.listInfo.get(i).get("imageNameM");
								if(!Common.isFileExists(Common.getFileDir(ActivityShowAllActivity.this, "acImages") + CommonInfo.imageNameM[i]))
								{
									list_imageNameM.add(CommonInfo.imageNameM[i]);
								}
								
								//返回报文中活动的编号，未读过的计入未读数
								activityNewIndex[i] = responseBaseInfo.listInfo.get(i).get("acId");
								// This is a substring test, so an acId found anywhere in the
								// stored text counts as read. For example, "12" counts as read
								// when "112" is stored.
								if(!activityAllIndex.contains(activityNewIndex[i]))
								{
									CommonInfo.unReadActivityNum ++;
								}
								
								// All three image names of every activity are joined with "|", for
								// example "s1|m1|b1|s2|m2|b2|", and the list ends with a
								// separator.
								useFileNameAll.append(responseBaseInfo.listInfo.get(i).get("imageNameS")).append("|");
								useFileNameAll.append(responseBaseInfo.listInfo.get(i).get("imageNameM")).append("|");
								useFileNameAll.append(responseBaseInfo.listInfo.get(i).get("imageNameB")).append("|");
							}
							// Passes every name still referenced, so deleteUselessFile can tell
							// which files in acImages stay.
							Common.deleteUselessFile(Common.getFileDir(ActivityShowAllActivity.this, "acImages"), useFileNameAll.toString());
						// The list is shown before the download, and the loading dialog stays open
						// until the images arrive.
						initView();
						if (list_imageNameS != null & list_imageNameS.size() > 0)
						{
							// 开始下载资源
							updateActivitySmallImage();
						}else
						{
							// Nothing needs downloading, so the loading dialog closes here.
							Common.cancelLoading();
						}
					}else
					{
						// With no activities, the medium names are cleared and an empty keep list
						// is passed for acImages before leaving.
						CommonInfo.imageNameM = null;
						Common.deleteUselessFile(Common.getFileDir(ActivityShowAllActivity.this, "acImages"), "");
						ViewUtil.goback("当前没有正在进行的活动！", ActivityShowAllActivity.this, ActivityMyFavorite.class);
					}
				}
			}
		});
	} 
	
	/**
	 * 更新活动的界面小图片
	 */
	public void updateActivitySmallImage()
	{
		Common.log("loading small images start.");
		// Callers use this only with a non-empty list_imageNameS. An empty list would make the
		// substring below call substring(0, -1) and throw.
		String imageNames = "";
		//拼接需要下载的图片名称
		for (int i = 0; i < list_imageNameS.size(); i++)
		{
			imageNames = imageNames + list_imageNameS.get(i) + "|";
		}
		//去掉最后一个分隔符
		imageNames = imageNames.substring(0, imageNames.length() - 1);
		// Drops the trailing "|": "a|b|" becomes "a|b".
		String requestInfo = "trxCode=117&imageNames=" + imageNames;
		RequestManager.getInstance().requestImageDownload(requestInfo, new IHandleResponseImageDownload()
		{
			public void handleResponse(byte[] responseImageDownload)
			{
				Common.log("loading small images end.");
				// Writes the downloaded bytes for the names in list_imageNameS, then reads every
				// small image again and rebuilds the adapter.
				Common.updateImage(ActivityShowAllActivity.this, list_imageNameS, responseImageDownload);
				bitmaps = Common.read2setImage2RoundCorner(ActivityShowAllActivity.this, imageNameS, 1);
				showAllActivityAdatper = new ShowAllActivityAdatper(TLApplication.currentActivity, list_title, 
						list_date, bitmaps, activityNewIndex);
				lv.setAdapter(showAllActivityAdatper);
				// Cleared after use, so a later download needs requestActivityInfo to fill it
				// again.
				list_imageNameS = null;
				Common.cancelLoading();
			}
		});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			HTTPManager.getInstance().killConnection();
			goback();
		}
		// Returns true for every key, so keys other than back are consumed here as well.
		return true;
	}
}
