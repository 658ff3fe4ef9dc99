/*
 * Builds one shared image gallery with a row of dot indicators and moves it between up to four
 * host layouts. The private constructor loads bitmaps from the names in CommonInfo.imageNameM and
 * sets CommonInfo.isOdds to record whether any were loaded. getInstance records each host's
 * context and layout by index, addGallery moves the single gallery view into one of those layouts,
 * and removeGallery detaches it. startTimer advances the selection every four seconds through a
 * Handler. destoryResouse recycles the bitmaps and drops the instance, so the next getInstance
 * builds a new one.
 */
package com.gallalin.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gallalin.R;
import com.gallalin.adapter.ImageAdapter2;
import com.gallalin.info.CommonInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityShowActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类说明：首页滑动画廊。
 */
public class GalleryUtils {

	private static GalleryUtils galleryUtils = null;

	/**
	 * Four slots indexed by galleryIndex: getInstance writes them, and the click listener reads
	 * the slot for the current gallery_index.
	 */
	private static Context[] contexts;
	private View v;
	private Gallery ga;
	private ImageAdapter2 imgAdapter;
	/** 图片来源，从本地读取的图片*/
	private static Bitmap[] bitmaps;


	/** 定时器延时时间，单位是毫秒 */
	private final long TIME_DELAY = 4000;
	/** 定时器调用时间，单位是毫秒 */
	private final long TIME_PERIOD = 4000;
	private Timer timer;
	private TimerTask task;

	private LinearLayout linear_dian;
	private static RelativeLayout[] gallery_relatives;
	/**
	 * Index of the host set by the last addGallery call; clicks and removeGallery act on this
	 * host.
	 */
	private int gallery_index;

	/**
	 * 构造函数，初始化
	 * 
	 * @param context
	 */
	private GalleryUtils(Context context) {
		// Views are built on the application context so the gallery view can move between hosts;
		// the activity contexts are kept separately in contexts.
		context = context.getApplicationContext();
		// 从目录中读取图片
		if (CommonInfo.imageNameM != null && CommonInfo.imageNameM.length > 0) {
			bitmaps = Common.read2setImage(context, CommonInfo.imageNameM, 0);
		}
		// 每次创建时重新初始化数组
		gallery_relatives = new RelativeLayout[4];
		contexts = new Context[4];
		if (bitmaps != null && bitmaps.length > 0) {
			imgAdapter = new ImageAdapter2(context, bitmaps);
			initGalleryView(context);
			// One dot per bitmap, tagged with its index, so tapping a dot selects the matching
			// gallery position.
			for (int i = 0; i < bitmaps.length; i++) {
				ImageView img = new ImageView(context);
				img.setImageResource(R.drawable.guide_round);
				img.setPadding(8, 8, 8, 8);
				img.setEnabled(true);
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						ga.setSelection(pos);
					}
				});
				img.setTag(i);
				// 将白点添加到view中
				linear_dian.addView(img);

			}
			// isOdds tells addGallery whether to show the gallery or hide the host layout.
			CommonInfo.isOdds = true;
		} else {
			CommonInfo.isOdds = false;
		}
	}

	private void initGalleryView(Context context) {

		v = LayoutInflater.from(context).inflate(R.layout.gallery_view, null);
		ga = (Gallery) v.findViewById(R.id.mygallery);
		linear_dian = (LinearLayout) v.findViewById(R.id.ll_dian);
		ga.setSpacing(0);
		ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is reduced modulo the image count: with 3 images, position 7 maps
				// to image 1 and to that image's activity number.
				int i = position % bitmaps.length;
				Intent intent = new Intent();
				// The new screen is started from the current host's activity, so its result with
				// request code 11 returns there.
				intent.setClass(contexts[gallery_index], ActivityShowActivity.class);
				intent.putExtra("acNo", CommonInfo.list_activity_no.get(i));
				((ActivityBase) contexts[gallery_index]).startActivityForResult(intent, 11);
			}
		});
		ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int i = position % bitmaps.length;
				// Every dot is enabled and then the selected one disabled, which marks it; the
				// check skips this while no dots exist.
				if (linear_dian.getChildCount() != 0) {
					for (int j = 0; j < bitmaps.length; j++) {
						linear_dian.getChildAt(j).setEnabled(true);
					}
					linear_dian.getChildAt(i).setEnabled(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		ga.setAdapter(imgAdapter);
	}

	/**
	 * 对外提供获取GalleryUtils的一个实例化方法
	 * 
	 * @param context
	 * @param re_activity
	 * @param galleryIndex 当前要加载布局的activity的下标
	 * @return GalleryUtils实例
	 */
	public static GalleryUtils getInstance(Context context, RelativeLayout re_activity, int galleryIndex) {
		if (galleryUtils == null) {
			galleryUtils = new GalleryUtils(context);
		}
		// galleryIndex must be 0 to 3. Each call overwrites that slot with the new host, even when
		// the instance already existed.
		contexts[galleryIndex] = context;
		gallery_relatives[galleryIndex] = re_activity;
		return galleryUtils;
	}

	/**
	 * 上下文发生变化，或者界面跳转进行及时的界面处理
	 * 
	 * @param galleryIndex
	 */
	public void addGallery(int galleryIndex) {
		gallery_index = galleryIndex;
		if (CommonInfo.isOdds) {
			if (gallery_relatives[galleryIndex] != null) {
				// 移除所有view
				ViewGroup parent = (ViewGroup) v.getParent();
				if (parent != null) {
					parent.removeAllViews();
				}
				gallery_relatives[galleryIndex].addView(v);
			}
		} else {
			// With no images, the host layout is hidden instead.
			gallery_relatives[galleryIndex].setVisibility(View.GONE);
		}

	}

	/**
	 * 上下文发生变化，或者界面跳转进行及时的界面处理
	 */
	public void removeGallery() {
		if (gallery_relatives[gallery_index] != null && CommonInfo.isOdds) {
			gallery_relatives[gallery_index].removeView(v);
		}
	}

	/**
	 * 启动定时器，调度线程
	 */
	public void startTimer() {
		if (ga != null) {
			// task and timer are created once and reused until stopTimer clears both, so repeated
			// startTimer calls do not start a second schedule.
			if (task == null) {
				task = new TimerTask() {

					@Override
					public void run() {
						Message message = new Message();
						// Computes the next position on the timer thread, wrapping from the last
						// image back to 0: with 3 images, position 2 gives 0.
						if (ga.getSelectedItemPosition() == bitmaps.length - 1) {
							message.what = 0;
						} else {
							message.what = ga.getSelectedItemPosition() + 1;
						}

						// The Handler was created along with this object, so setSelection runs on
						// the thread that built the instance rather than on the timer thread.
						handler.sendMessage(message);
					}
				};
			}
			if (timer == null) {
				timer = new Timer();
				timer.schedule(task, TIME_DELAY, TIME_PERIOD);
			}
		}
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * 用于定时器的计数 Handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ga.setSelection(msg.what, true);
		}
	};

	/**
	 * 销毁占用的资源
	 */
	public static void destoryResouse() {
		// Recycled bitmaps are set to null so a later call skips them; galleryUtils is reset even
		// when there were no bitmaps.
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
					bitmaps[i].recycle();
					bitmaps[i] = null;
				}
			}
			// 调用此方法不一定立刻销毁资源
			System.gc();
		}
		galleryUtils = null;

	}
}
