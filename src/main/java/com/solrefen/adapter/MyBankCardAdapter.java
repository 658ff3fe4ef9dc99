/*
 * Shows the user's bank cards as list rows with bank name, last four card digits, card type, a red
 * or blue background and a bank logo. getView binds text and color on the UI thread and looks up
 * the logo in a soft-reference memory cache keyed by logo path. On a miss it queues an
 * ImageLoadTask and wakes a worker thread. The worker loads the bitmap from the app cache
 * directory or over HTTP, then passes the task through handler back to the UI thread, which finds
 * the logo view by its position tag. The worker keeps running until stopThread is called.
 */
package com.solrefen.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.entity.BankCardDetails;
import com.solrefen.util.BitmapUtils;
import com.solrefen.util.Constans;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 我的银行卡适配器
 * @Title:MyBankCardAdapter.java 
 */
public class MyBankCardAdapter extends BaseAdapter {

	 /**
	  * Value the worker puts in Message.what when a load finishes, whether or not a bitmap came
	  * back; handleMessage acts only on this value.
	  */
	 public static final int HANDLER_LOAD_IMAGE_SUCCESS = 0;
	 /**
	  * Remembers the color chosen for each position (0 red, 1 blue), so a row bound again, for
	  * example after scrolling back, keeps its first color instead of recomputing it from the
	  * current run state.
	  */
	 private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
	 /**
	  * Bank name of the row whose color was decided last; it is compared with the next undecided
	  * row to tell whether a run of the same bank continues.
	  */
	 private String shangban;
	 
	 class ViewHolder{
		 ImageView bankLogo; //银行logo
		 TextView bankName;  //银行名称
		 TextView cardId;    //银行卡号
		 TextView cardType;  //银行卡类型
		 LinearLayout bank_color;//显示银行卡颜色
	}
	/**
	 * 图片加载任务
	 *
	 */
	class ImageLoadTask{
		String path; //加载地址
		int position; //要更新listView中的条目的位置，用于确定ImageView
		Bitmap bitmap; //加载的图片
		
		public String toString() {
			return path;
		}
	}
	//构造方法
	public MyBankCardAdapter(Activity context,int itemLayoutId,List<BankCardDetails> bankcard,
			ListView listView) {
		this.context=context;
		this.bankcard=bankcard;
		this.itemLayoutId=itemLayoutId;
		this.listView=listView;
		this.inflater=LayoutInflater.from(context);
		
		// Worker loop: it takes the oldest queued task, loads its bitmap off the UI thread and
		// hands the task to handler. When the queue is empty it waits on workThread's own monitor
		// until getView or stopThread calls notify.
		workThread = new Thread(){
			@Override
			public void run() {
				while (isLoop) {
					if(!tasks.isEmpty()) {
						ImageLoadTask task = tasks.remove(0);
						String path = task.path;
						try {
							Bitmap bitmap = loadBitmap(path);
							task.bitmap = bitmap;
							Message msg = new Message();
							msg.what = HANDLER_LOAD_IMAGE_SUCCESS;
							msg.obj = task;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							// Waiting must hold the same monitor that getView and stopThread lock
							// before notify, or wait and notify would throw
							// IllegalMonitorStateException.
							synchronized(workThread) {
								workThread.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// Started here, the worker runs for as long as isLoop stays true; in this class only
		// stopThread clears it.
		workThread.start();
  }
	
	/**
	 * 根据路径加载图片，先读文件缓存，再从服务器获取
	 * @param path
	 * @return
	 */
	public Bitmap loadBitmap(String path) throws Exception {
		//首先从文件缓存中获取(应用程序的缓存目录context.getCacheDir())
		String pathname=new File(context.getCacheDir(),path).getAbsolutePath();
		// Looks first for a file named after path under the app cache directory. A hit is also
		// stored in the soft-reference cache, so getView can show it without queueing again.
		Bitmap bitmap = BitmapUtils.loadBitmap(pathname);
		if(bitmap!=null){
			Log.i("info", "该图片从文件中读取...");
			cache.put(path, new SoftReference<Bitmap>(bitmap));
			return bitmap;
		}else{
			//在从网络资源中获取
			HttpURLConnection conn=null;
			try {
				 // The logo path is appended to the base image address. The response must be HTTP
				 // 200 to be decoded, and the connect and read limits are 15 and 10 seconds.
				 URL mURL=new URL(Constans.APP_SHOW_IMG_URL1+path);
				 conn=(HttpURLConnection) mURL.openConnection();
				 conn.setRequestMethod("GET");
				 conn.setConnectTimeout(15 * 1000);
				 conn.setReadTimeout(10 * 1000);
				 conn.connect(); 
				 //请求成功
				 if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
					 bitmap = BitmapUtils.loadBitmap(conn.getInputStream(), 100, 100);
					 //网络请求成功后，将bitmap写到软引用和( /  data/data/包名/cache目录下)
					 cache.put(path, new SoftReference<Bitmap>(bitmap));
					 //获得缓存文件 
					 File targetFile = new File(context.getCacheDir(), path);
					 // Saving the decoded bitmap under the same cache-dir name makes the next load
					 // of this path take the file branch above.
					 BitmapUtils.save(targetFile, bitmap);
					 return bitmap;
				 }else{
					 // This runs on the worker thread, so the toast is posted to the UI thread.
					 // Null is returned, and handler then shows the fallback icon.
					 context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "图片获取失败", Toast.LENGTH_LONG).show();
							}
						});
		      }
				 return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}finally{
				  if (conn != null) {
						conn.disconnect();
					}
			}
		}
}
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * builds the adapter. That must be the UI thread, because handleMessage changes views.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==HANDLER_LOAD_IMAGE_SUCCESS) {
				ImageLoadTask task = (ImageLoadTask)msg.obj;
				// Finds the logo by the Integer tag that getView set. If the row was recycled for
				// another position in the meantime, no view has that tag and the result is
				// dropped, though the bitmap stays cached.
				ImageView iv = (ImageView)listView.findViewWithTag(task.position);
				if(iv!=null) {
					if(task.bitmap!=null)
					    iv.setImageBitmap(task.bitmap);
					else{
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							Toast.makeText(context, "图片获取失败", Toast.LENGTH_LONG).show();
							}
						});
						// A null bitmap, meaning no cached file and a failed download, falls back
						// to the launcher icon.
						iv.setImageResource(R.drawable.ic_launcher);
					}
				}
				
			}
		
			   
		} 
		
	};
	
	
	
	private int itemLayoutId;
	private List<BankCardDetails> bankcard;
	private Activity context;
	private ListView listView;
	private LayoutInflater inflater;
	//图片加载需要使用的缓存,SoftReference软引用 根据文件路径作为key
    private HashMap<String,SoftReference<Bitmap>> cache=new HashMap<String,SoftReference<Bitmap>>();
    //加载任务
    private List<ImageLoadTask>tasks=Collections.synchronizedList(new ArrayList<ImageLoadTask>());
    private Thread workThread; //工作线程
    private boolean isLoop=true; //设置是否加载循环
    /**
     * Color of the row decided last, 0 for red and 1 for blue; it starts at 1 and is set to 0 at
     * position 0.
     */
    private int i_red=1; //设置红色还是蓝色

	@Override
	public int getCount() {
		return bankcard.size();
	}

	@Override
	public Object getItem(int position) {
		return bankcard.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;  //创建viewHolder
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.tlb_my_bank_card_item, null);
			viewHolder=new ViewHolder();
			viewHolder.bank_color=(LinearLayout) convertView.findViewById(R.id.bank_color);
			viewHolder.bankLogo=(ImageView) convertView.findViewById(R.id.iv_bankLogo);
			viewHolder.bankName=(TextView) convertView.findViewById(R.id.bank);
			viewHolder.cardId=(TextView) convertView.findViewById(R.id.bankcard_ID);
			viewHolder.cardType=(TextView) convertView.findViewById(R.id.bankcard_Type);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
		BankCardDetails bc=bankcard.get(position);
		GradientDrawable myGrad = (GradientDrawable)viewHolder.bank_color.getBackground();
		
		  // Color is decided once per position: a run of the same bank name keeps its color, and
		  // each change of name flips it. For names A, A, B, C at positions 0 to 3 the rows become
		  // red, red, blue, red. The decision uses shangban and i_red left by the previously
		  // decided row, so it follows the order in which rows are first bound.
		  if(map.get(position)!=null){
			  if(map.get(position)==0){
				  viewHolder.bank_color.setBackgroundResource(R.drawable.banck_red);
			  }else{
				  viewHolder.bank_color.setBackgroundResource(R.drawable.bank_blue);
			  }
			}else{
				if(position==0){
					 shangban = bc.getBankName();
					 viewHolder.bank_color.setBackgroundResource(R.drawable.banck_red);
			           i_red = 0;
			           map.put(position, i_red);
		        }else if(shangban!=null&&shangban.equals(bc.getBankName())){  //判断银行名称跟上一条是否一样
					    shangban = bc.getBankName(); //把这一个的存在上一个
						if(i_red==0){  //一样的是否要变红蓝呐
							 viewHolder.bank_color.setBackgroundResource(R.drawable.banck_red);
							 i_red = 0;
						}else{
							 viewHolder.bank_color.setBackgroundResource(R.drawable.bank_blue);//是
							 i_red = 1;
						}
						map.put(position, i_red);
					}else{
						 shangban = bc.getBankName();
						   if(i_red==0){           //如果跟上一条的不一样
							   viewHolder.bank_color.setBackgroundResource(R.drawable.bank_blue);
								i_red = 1; 
							}else{
								viewHolder.bank_color.setBackgroundResource(R.drawable.banck_red);
								i_red = 0; 
							}
						   map.put(position, i_red); 
		             }
		  }
		  
		viewHolder.bankName.setText(bc.getBankName());
		String cardNo=bc.getCardId();
		int cardLen=cardNo.length();
		// Shows only the last four characters, so a card number ending in 1234 shows 1234. The
		// number must have at least four characters, or substring throws.
		viewHolder.cardId.setText(cardNo.substring(cardLen-4));
		viewHolder.cardType.setText(bc.getCardType());
		//加载图片
		viewHolder.bankLogo.setTag(position);
		//从缓存中将软引用取出
		SoftReference<Bitmap>srf=cache.get(bc.getIsBankLogo());
		// A soft reference may have been cleared by the garbage collector, so both the entry and
		// its referent are checked. The key is the logo path, which rows with the same logo share.
		if(srf!=null&&srf.get()!=null){
			Bitmap bitmap=srf.get();
			viewHolder.bankLogo.setImageBitmap(bitmap);
			 Log.i("info", "该图片从内存缓存中读取...");
		}else{
			//否则加入加载任务，唤醒工作线程
			ImageLoadTask task=new ImageLoadTask();
			task.path=bc.getIsBankLogo();
			task.position=position;
			// Every miss queues a new task, even when the same path is already queued. notify
			// wakes the worker if it is waiting on an empty queue.
			tasks.add(task);
			synchronized(workThread) {
				workThread.notify();
			} 
		}
		
		return convertView;
	}

	/**
	 * 停止线程
	 */
  public void stopThread() {
	  // Clearing the flag and notifying lets a waiting worker wake, see isLoop false and leave its
	  // loop. A worker in the middle of a load finishes that task first.
	  isLoop = false;
	  synchronized(workThread) {
		workThread.notify();
	 }
	}
}
