/*
 * First screen of adding favourites: it lists the top-level entries of the Info tree from the
 * "Info" extra, and a tapped row opens ActivityMyFavoritePhoneOrMobileLife with the row index as
 * "phone" plus the info and spInfo objects. Back and Done both start ActivityMyFavorite and show
 * the bottom radio group again; nothing is saved on this screen.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.MyFavoriteAdapter;
import com.gallalin.info.Info;
import com.gallalin.info.SPInfo;
import com.gallalin.util.ViewUtil;

public class ActivityMyFavoriteItem extends ActivityBase {

	private ListView listView;
	/**
	 * Read under the extra key "Info" with a capital I, while the next screen receives it as
	 * "infos".
	 */
	private Info info;
	SPInfo spInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorite_item);

		setTitle("添加我的最爱");

		// 底部菜单消失
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		// 返回按钮
		setBtnBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityMyFavoriteItem.this);
				Intent intent = new Intent();
				// 跳回我的最爱首页
				intent.setClass(ActivityMyFavoriteItem.this,
						ActivityMyFavorite.class);
				// Starts ActivityMyFavorite with a new Intent; this screen does not call finish.
				startActivity(intent);
				// 底部菜单显示
				AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);

			}
		});

		// 完成
		setBtnTitleRight("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityMyFavoriteItem.this);
				Intent intent = new Intent();
				// 跳回我的最爱首页
				intent.setClass(ActivityMyFavoriteItem.this,
						ActivityMyFavorite.class);
				startActivity(intent);
				// 底部菜单显示
				AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
			}
		});

		// 已经添加的数据传递过来
		info = (Info) getIntent().getSerializableExtra("Info");
		spInfo = (SPInfo) getIntent().getSerializableExtra("spInfo");

		// Must run after info and spInfo are read, because the adapter is built from info.item.
		initView();
	}

	private void initView() {
		listView = (android.widget.ListView) findViewById(R.id.lv_my_favorite);

		MyFavoriteAdapter adapter = new MyFavoriteAdapter(this, info.item);

		listView.setAdapter(adapter);

		// listView设置点击监听（添加到收藏夹还是再进行）
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The tapped row index becomes the next screen's data index; row 1 makes it list
				// info.item.get(1).item.
				intent.putExtra("phone", position);

				intent.putExtra("infos", info);
				intent.putExtra("spInfo", spInfo);

				intent.setClass(ActivityMyFavoriteItem.this,
						ActivityMyFavoritePhoneOrMobileLife.class);
				startActivity(intent);

			}
		});

	}

}
