/*
 * Third level of the favourites tree: it lists the children of child postion of top-level entry
 * data and uses that child's name as the title. A tapped row with an empty child list is toggled
 * in place (tick image, check flag, and an SPInfos entry added to or removed from spInfo.item). A
 * row with children opens ActivityMyFavoriteFour with data, postion, the tapped index as
 * "postionFour", info and spInfo. Done stores the Info tree through check(), passes spInfo to
 * Common.getInfo and returns to ActivityMyFavorite.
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
import com.gallalin.adapter.MyFavoriteAdapterThree;
import com.gallalin.application.TLApplication;
import com.gallalin.info.GsonTools;
import com.gallalin.info.Info;
import com.gallalin.info.SPInfo;
import com.gallalin.util.Common;
import com.gallalin.util.ViewUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivityMyFavoriteThree extends ActivityBase {

	private Info info;
	private MyFavoriteAdapterThree adapter;
	private ListView listView;

	/**
	 * data selects the top-level entry and postion its child; both come from
	 * ActivityMyFavoritePhoneOrMobileLife.
	 */
	private int data;
	private int postion;
	/**
	 * Same list object as spInfo.item, so toggles here change the spInfo forwarded to the next
	 * level or to Common.getInfo.
	 */
	private LinkedList<SPInfo.SPInfos> splist;
	Map<String, Object> map;
	private SPInfo spInfo;
	private SharedPreferences spfileslist;
	private SharedPreferences spfilesgrid;
	private int count;
	int target;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorite_item);
		// 获取主界面传过来的数据
		data = (Integer) getIntent().getSerializableExtra("data");
		// These casts unbox, so both "data" and "postion" extras are required.
		postion = (Integer) getIntent().getSerializableExtra("postion");
		info = (Info) getIntent().getSerializableExtra("info");
		spInfo = (SPInfo) getIntent().getSerializableExtra("spInfo");

		// The loop sets the title to the name at index postion, so postion 1 gives the second
		// child's name; an out-of-range postion sets no title.
		List<Info.infoss> infoss = info.item.get(data).item;
		for (int i = 0; i < infoss.size(); i++) {
			if (i == postion) {
				setTitle(infoss.get(i).name);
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
				ViewUtil.hideSysKeyboard(ActivityMyFavoriteThree.this);
				Intent intent = new Intent();
				// Saves the Info tree with its updated check flags before spInfo goes to
				// Common.getInfo.
				check();
				// 把已经添加的列表的数据通过sp保存在本地
				Common.getInfo(ActivityMyFavoriteThree.this, spfilesgrid, spInfo);
				// 跳回我的最爱首页
				intent.setClass(ActivityMyFavoriteThree.this,
						ActivityMyFavorite.class);
				startActivity(intent);
				// 底部菜单显示
				AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
			}
		});

		initView();
	}

	private void initView() {

		listView = (android.widget.ListView) findViewById(R.id.lv_my_favorite);

		// Must precede the click listener, which adds to and removes from splist.
		splist = spInfo.item;
		adapter = new MyFavoriteAdapterThree(this, info.item.get(data).item
				.get(postion).item);

		listView.setAdapter(adapter);

		// listView设置点击监听（添加到收藏夹还是再进行）
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int postionInner,
					long id) {
				ImageView iv_selected = (ImageView) view
						.findViewById(R.id.iv_selected1);

				// 给集合添加数据
				List<Info.infos> infos = info.item;
				// A row counts as a leaf when its child list prints as "[]", i.e. is empty; only
				// leaves are selected or deselected here.
				List<Info.infosss> infosss = infos.get(data).item.get(postion).item;
				Info.infosss infosssss = infosss.get(postionInner);
				// 没有下级菜单时直接选中或取消
				if ("[]".equals(infosss.get(postionInner).item.toString())) {
					// 先判断有没有点击过
					if (iv_selected.getVisibility() == View.GONE) {

						iv_selected.setVisibility(View.VISIBLE);
						iv_selected.setBackgroundResource(R.drawable.ok);

						// A GONE tick means unselected: the item is flagged and its image, name,
						// classes and login are copied into a new SPInfos appended to splist.
						infosss.get(postionInner).check = true;
						SPInfo.SPInfos spInfos = new SPInfo.SPInfos();

						spInfos.image = infosss.get(postionInner).image;
						spInfos.name = infosss.get(postionInner).name;
						spInfos.classes = infosss.get(postionInner).classes;
						spInfos.login = infosss.get(postionInner).login;
						splist.addLast(spInfos);

						System.out.println("集合大小" + splist.size());
						target = splist.size();

					} else {
						// Items with nonDeleteFlag set cannot be deselected; a hint dialog is
						// shown instead.
						if (!infosss.get(postionInner).nonDeleteFlag) {
						
							iv_selected.setVisibility(View.GONE);
							
							// 删除

							for (int i = 0; i < splist.size(); i++) {

								// Removal matches by classes and stops after the first hit, so
								// only one of several equal entries is removed.
								if (splist.get(i).classes
										.equals(infosss.get(postionInner).classes)) {
									splist.remove(i);
									break;
								}

							}
							// The flag is cleared after the removal loop; the loop does not read
							// it, so the order has no effect.
							infosss.get(postionInner).check = false;

							System.out.println("集合大小" + splist.size());
							target = splist.size();
						} else {
							Common.showHintDialog(TLApplication.currentActivity,

							getResources().getString(R.string.NUNDELETENOTICE));
						}

					}
				} else {
					// 有下级菜单，进入下一级
					Intent intent = new Intent();

					intent.putExtra("info", info);
					intent.putExtra("data", data);

					intent.putExtra("postion", postion);

					// The tapped index becomes the fourth-level index; together with data and
					// postion it locates the grandchild whose children ActivityMyFavoriteFour
					// lists.
					intent.putExtra("postionFour", postionInner);

					intent.putExtra("spInfo", spInfo);

					intent.setClass(ActivityMyFavoriteThree.this,
							ActivityMyFavoriteFour.class);
					startActivity(intent);

				}

			}
		});

	}

	// 判断数据是否已经添加
	// 判断classses
	public boolean haveMoreToAdd(String classes) {
		// Scans splist linearly; the first equal classes shows a hint and returns true, and an
		// empty list returns false.
		for (int i = 0; i < splist.size(); i++) {
			if (splist.get(i).classes.equals(classes)) {
				Common.showHintDialog(ActivityMyFavoriteThree.this, "已经添加");
				return true;
			}

		}

		return false;
	}

	public void check() {
		// Serializes the whole Info tree with Gson, logs it under tag "qr" and commits it
		// synchronously under key "str" in the private "list" preferences file.
		spfileslist = getSharedPreferences("list", Context.MODE_PRIVATE);
		String str = GsonTools.toJsonWithGson(info);
		Log.i("qr", str);
		spfileslist.edit().putString("str", str).commit();

	}
}
