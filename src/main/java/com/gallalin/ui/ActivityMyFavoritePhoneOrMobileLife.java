/*
 * Second level of the favourites tree: it lists the children of the top-level entry chosen by the
 * "phone" index. A tapped row with an empty child list is toggled in place (tick image, check
 * flag, and an SPInfos entry added to or removed from spInfo.item). A row with children opens
 * ActivityMyFavoriteThree with the row index as "postion" plus info, data and spInfo. Done stores
 * the Info tree in preferences through check(), passes spInfo to Common.getInfo and returns to
 * ActivityMyFavorite.
 */
package com.gallalin.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.MyFavoriteAdapter1;
import com.gallalin.application.TLApplication;
import com.gallalin.info.GsonTools;
import com.gallalin.info.Info;
import com.gallalin.info.SPInfo;
import com.gallalin.util.Common;
import com.gallalin.util.ViewUtil;

import java.util.LinkedList;
import java.util.List;

public class ActivityMyFavoritePhoneOrMobileLife extends ActivityBase {

	private Info info;
	private ListView listView;
	private MyFavoriteAdapter1 adapter;
	/**
	 * Index of the top-level entry whose children are listed; also chooses the title.
	 */
	private int data;
	private SPInfo spInfo;
	/**
	 * Same list object as spInfo.item, so toggles here change the spInfo that is forwarded or
	 * passed to Common.getInfo.
	 */
	private LinkedList<SPInfo.SPInfos> splist;
	private SharedPreferences spfileslist;
	private SharedPreferences spfilesgrid;
	int target;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorite_item);

		// 获取主界面传过来的数据
		data = (Integer) getIntent().getSerializableExtra("phone");

		info = (Info) getIntent().getSerializableExtra("infos");

		spInfo = (SPInfo) getIntent().getSerializableExtra("spInfo");
		System.out.println("phone:" + data);
		// 判断点击选项
		if (data == 0) {
			// Only indices 0 and 1 get a fixed title; any other index leaves the title unchanged.
			setTitle("移动生活");
		}
		if (data == 1) {
			setTitle("手机银行");
		}
		// 底部菜单消失
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		// 返回按钮
		setBtnBack();
		// 完成
		setBtnTitleRight("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityMyFavoritePhoneOrMobileLife.this);
				Intent intent = new Intent();
				// The Info tree with updated check flags is saved before spInfo is handed to
				// Common.getInfo.
				check();
				// 把已经添加的列表的数据通过sp保存在本地
				Common.getInfo(ActivityMyFavoritePhoneOrMobileLife.this,
						spfilesgrid, spInfo);
				// 跳回我的最爱首页
				intent.setClass(ActivityMyFavoritePhoneOrMobileLife.this,
						ActivityMyFavorite.class);
				startActivity(intent);
				// 底部菜单显示
				AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
			}
		});

		// Depends on info, spInfo and data having been read above.
		initView();
	}

	private void initView() {

		listView = (android.widget.ListView) findViewById(R.id.lv_my_favorite);

		// 获取已保存的数据
		splist = spInfo.item;

		adapter = new MyFavoriteAdapter1(this, info.item.get(data).item);

		listView.setAdapter(adapter);

		// listView设置点击监听（添加到收藏夹还是再进行）
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {

				ImageView iv_selected = (ImageView) view
						.findViewById(R.id.iv_selected1);

				// 给集合添加数据
				List<Info.infos> infos = info.item;
				// A row counts as a leaf when its child list's toString() equals "[]", the printed
				// form of an empty list; only leaves are toggled here.
				List<Info.infoss> infoss = infos.get(data).item;
				// 没有下级菜单时直接选中或取消
				if ("[]".equals(infoss.get(position).item.toString())) {
					// 先判断有没有点击过
					if (iv_selected.getVisibility() == View.GONE) {

						iv_selected.setVisibility(View.VISIBLE);
						iv_selected.setBackgroundResource(R.drawable.ok);

						// The tap selects when the tick is GONE; the item's image, name, classes
						// and login are copied into a new SPInfos appended at the end of splist.
						infoss.get(position).check = true;
						SPInfo.SPInfos spInfos = new SPInfo.SPInfos();

						spInfos.image = infoss.get(position).image;
						spInfos.name = infoss.get(position).name;
						spInfos.classes = infoss.get(position).classes;
						spInfos.login = infoss.get(position).login;
						splist.addLast(spInfos);

						System.out.println("集合大小" + splist.size());
						target = splist.size();

					} else {
						// Items with nonDeleteFlag set cannot be deselected; a hint dialog appears
						// and nothing changes.
						if (!infoss.get(position).nonDeleteFlag) {
							iv_selected.setVisibility(View.GONE);
							infoss.get(position).check = false;
							// 删除
							for (int i = 0; i < splist.size(); i++) {
								
								// Matches by classes and stops at the first hit, so with duplicate
								// classes values only one entry is removed.
								if (splist.get(i).classes
										.equals(infoss.get(position).classes)) {
									splist.remove(i);
									break;
								}
							}

							System.out.println("else集合大小" + splist.size());
							target = splist.size();

						} else {
							Common.showHintDialog(TLApplication.currentActivity,

							getResources().getString(R.string.NUNDELETENOTICE));
						}

					}
				} else {
					// 有下级菜单，进入下一级
					Intent intent = new Intent();
					// ActivityMyFavoriteThree reads these under the same keys: "postion", "info",
					// "data" and "spInfo".
					intent.putExtra("postion", position);

					intent.putExtra("info", info);
					intent.putExtra("data", data);

					intent.putExtra("spInfo", spInfo);

					intent.setClass(ActivityMyFavoritePhoneOrMobileLife.this,
							ActivityMyFavoriteThree.class);
					startActivity(intent);

				}

			}
		});

	}

	// 判断数据是否已经添加
	// 判断classses
	public boolean haveMoreToAdd(String classes) {
		// Returns true and shows a hint at the first entry with equal classes; an empty list gives
		// false.
		for (int i = 0; i < splist.size(); i++) {

			if (splist.get(i).classes.equals(classes)) {

				Common.showHintDialog(
						ActivityMyFavoritePhoneOrMobileLife.this, "已经添加");
				return true;
			}

		}

		return false;
	}

	public void check() {
		// Serializes the whole Info tree with Gson, logs it under tag "qr" and commits it
		// synchronously under key "str" in the private "list" preferences file, overwriting any
		// previous value.
		spfileslist = getSharedPreferences("list", Context.MODE_PRIVATE);
		String str = GsonTools.toJsonWithGson(info);

		Log.i("qr", str);
		spfileslist.edit().putString("str", str).commit();

	}

}
