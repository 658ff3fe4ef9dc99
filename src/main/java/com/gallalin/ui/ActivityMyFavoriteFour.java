/*
 * Shows the fourth level of the favourites tree: the children of one grandchild in the Info tree,
 * found by the indices data, postion and postionFour taken from the launching Intent. Tapping a
 * row toggles its tick image, sets the item's check flag in the Info tree, and appends an entry to
 * or removes one from spInfo's item list. Done first stores the whole Info tree in preferences
 * through check(), then passes spInfo to Common.getInfo, returns to ActivityMyFavorite and shows
 * the bottom radio group again.
 */
package com.gallalin.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.MyFavoriteAdapterFour;
import com.gallalin.application.TLApplication;
import com.gallalin.info.GsonTools;
import com.gallalin.info.Info;
import com.gallalin.info.SPInfo;
import com.gallalin.util.Common;
import com.gallalin.util.ViewUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivityMyFavoriteFour extends ActivityBase {

	/**
	 * Whole category tree from the Intent; taps change check flags inside it, and check() persists
	 * it.
	 */
	private Info info;
	private MyFavoriteAdapterFour adapter;
	private ListView listView;
	/**
	 * data selects the top-level entry, postion its child and postionFour the grandchild whose
	 * children this screen lists.
	 */
	private int data;
	private int postion;
	private int postionFour;
	/**
	 * Same list object as spInfo.item, so adds and removes here change the list inside the spInfo
	 * handed to Common.getInfo.
	 */
	private LinkedList<SPInfo.SPInfos> splist;
	Map<String, Object> map;
	private SPInfo spInfo;
	private SharedPreferences spfileslist;
	private SharedPreferences spfilesgrid;
	private int count;
	/**
	 * Size of splist after the latest toggle.
	 */
	int target;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorite_item);
		// 获取主界面传过来的数据
		data = (Integer) getIntent().getSerializableExtra("data");
		// The Integer casts unbox, so every index extra must be present or a NullPointerException
		// is thrown; ActivityMyFavoriteThree puts all of them.
		postion = (Integer) getIntent().getSerializableExtra("postion");
		info = (Info) getIntent().getSerializableExtra("info");
		postionFour = (Integer) getIntent().getSerializableExtra("postionFour");
		spInfo = (SPInfo) getIntent().getSerializableExtra("spInfo");

		// The title is set only when data is 1, using the name at index postionFour among the
		// grandchildren; postionFour 2 picks the third name.
		if (data == 1) {
			List<Info.infosss> infosss = info.item.get(data).item.get(postion).item;
			for (int i = 0; i < infosss.size(); i++) {
				if (i == postionFour) {
					setTitle(infosss.get(i).name);
				}

			}

		}
		// 底部菜单消失
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);

		// 返回按钮
		setBtnBack();
		// 完成
		setBtnTitleRight("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityMyFavoriteFour.this);
				Intent intent = new Intent();
				// The Info tree with updated check flags is written before spInfo is passed to
				// Common.getInfo.
				check();
				// 把已经添加的列表的数据通过sp保存在本地
				Common.getInfo(ActivityMyFavoriteFour.this, spfilesgrid, spInfo);
				// 跳回我的最爱首页
				intent.setClass(ActivityMyFavoriteFour.this,
						ActivityMyFavorite.class);
				startActivity(intent);
				// 底部菜单显示
				AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
			}
		});

		// Must follow the Intent reads, since initView builds the adapter from info and spInfo.
		initView();
	}

	private void initView() {

		listView = (android.widget.ListView) findViewById(R.id.lv_my_favorite);

		splist = spInfo.item;

		adapter = new MyFavoriteAdapterFour(this, info.item.get(data).item
				.get(postion).item.get(postionFour).item);

		listView.setAdapter(adapter);

		// listView设置点击监听（添加到收藏夹还是再进行）
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int postionInner, long id) {
				ImageView iv_selected = (ImageView) view
						.findViewById(R.id.iv_selected1);

				// 给集合添加数据
				List<Info.infos> infos = info.item;
				List<Info.infossss> infossss = infos.get(data).item.get(postion).item
						.get(postionFour).item;
				// 先判断有没有点击过
				if (iv_selected.getVisibility() == View.GONE) {

					iv_selected.setVisibility(View.VISIBLE);
					iv_selected.setBackgroundResource(R.drawable.ok);

					// A GONE tick means unselected, so this tap selects: the item is flagged and
					// its image, name, classes and login are copied into a new SPInfos appended at
					// the end.
					infossss.get(postionInner).check = true;
					SPInfo.SPInfos spInfos = new SPInfo.SPInfos();

					spInfos.image = infossss.get(postionInner).image;
					spInfos.name = infossss.get(postionInner).name;
					spInfos.classes = infossss.get(postionInner).classes;
					spInfos.login = infossss.get(postionInner).login;
					splist.addLast(spInfos);

					System.out.println("集合大小" + splist.size());
					target = splist.size();

				} else {
					// Items with nonDeleteFlag set cannot be deselected; a hint dialog is shown
					// and the selection stays.
					if (!infossss.get(postionInner).nonDeleteFlag) {
						iv_selected.setVisibility(View.GONE);
						infossss.get(postionInner).check = false;
						// 删除

						for (int i = 0; i < splist.size(); i++) {

							// Matches by classes, not by object, and stops at the first match, so
							// if two entries share a classes value only one is removed.
							if (splist.get(i).classes
									.equals(infossss.get(postionInner).classes)) {
								splist.remove(i);
								break;
							}

						}

						System.out.println("集合大小" + splist.size());
						target = splist.size();
					} else {
						Common.showHintDialog(TLApplication.currentActivity,

						getResources().getString(R.string.NUNDELETENOTICE));

					}

				}

			}
		});

	}

	// 判断数据是否已经添加
	// 判断classses
	public boolean haveMoreToAdd(String classes) {
		// Linear scan over splist; on the first equal classes it shows a hint and returns true,
		// and an empty list gives false.
		for (int i = 0; i < splist.size(); i++) {

			if (splist.get(i).classes.equals(classes)) {

				Common.showHintDialog(ActivityMyFavoriteFour.this, "已经添加");
				return true;
			}

		}

		return false;
	}

	public void check() {
		// Serializes the entire Info tree with Gson and writes it synchronously with commit()
		// under key "str" in the private "list" preferences file, replacing any earlier value.
		spfileslist = getSharedPreferences("list", Context.MODE_PRIVATE);
		String str = GsonTools.toJsonWithGson(info);
		spfileslist.edit().putString("str", str).commit();

	}
}
