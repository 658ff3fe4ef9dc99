/*
 * Shows a single-choice contact picker: it loads the device's phone contacts asynchronously, lists
 * them with a letter bar and a search filter, and returns the tapped row's name and number with
 * result code 11. onCreate calls initData before initView. That order is required, because
 * initData creates handler and finds et_search, and initView uses et_search. An empty address book
 * sends the screen back with a notice instead of binding a list. The letter overlay is added in
 * initView and removed in onDestroy.
 */
package com.gallalin.ui.aa.initiate;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.ContactPerson4RadioAdapter;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.MyLetterListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择手机通讯录号码（单选）
 */
public class ActivityPayerlists4mpRadio extends ActivityBase implements BusinessService
{
        private ListView lv_aa_phone_info;
        private MyLetterListView letterListView = null;

        private TextView overlay;
        /**
         * Created in initData; holds the full contact list that searchContact filters.
         */
        private MyAsyncQueryHandler asyncQuery;
        private OverlayThread overlayThread;// 隐藏首字母提示
        private EditText et_search;
        String searchInfo;
        /**
         * Filtered copy, rebuilt by each search and bound to the adapter.
         */
        List<PhoneInfo> lists=new ArrayList<PhoneInfo>();
        ContactPerson4RadioAdapter adapter;

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.aa_read_phoneinfo);
                setBtnBack();
                setBtnTitleRight();
                // initData must run first: it finds et_search, which initView dereferences when it
                // registers the text listener.
                initData();
                initView();

        }

        @Override
        public void initView()
        {
                lv_aa_phone_info = (ListView) findViewById(R.id.lv_aa_phone_info);
                letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);// 右边几个字母
                LayoutInflater inflater = LayoutInflater.from(this);
                overlay = (TextView) inflater.inflate(R.layout.overlay, null);// 居中显示的大字母
                overlay.setVisibility(View.INVISIBLE);
                letterListView.setOnTouchingLetterChangedListener(new MyOnTouchingLetterListener());// 处理右边的A---Z
                // The overlay window ignores touch and focus, so the list and the letter bar stay
                // usable while the big letter is shown.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                // 获取WindowManager
                WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(overlay, lp);
                overlayThread = new OverlayThread();
                adapter = new ContactPerson4RadioAdapter(this);// listView数据
                lv_aa_phone_info.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                                // The result is read from the tapped row's tv_Name and tv_Number
                                // text, trimmed, and returned under phoneName and phoneNumber with
                                // result code 11.
                                Intent intent = new Intent();
                                intent.putExtra("phoneName", ((TextView) view.findViewById(R.id.tv_Name)).getText().toString().trim());
                                intent.putExtra("phoneNumber", ((TextView) view.findViewById(R.id.tv_Number)).getText().toString().trim());
                                gobackWithResult(11, intent);
                        }
                });
                // Each text change refilters from the handler's full list.
                et_search.addTextChangedListener(new EditTextChangListener()
                {

                        @Override
                        public void callRestult(CharSequence changeStr)
                        {
                                searchContact(changeStr.toString());
                        }
                });

        }

        @Override
        public void initData()
        {
        	// The title comes from the caller's title extra; a missing extra yields null.
        	String title = getIntent().getStringExtra("title");
            setTitle(title);
                handler = new Handler();
                Uri uri = Uri.parse("content://com.android.contacts/data/phones");
                String[] projection = { "_id", "display_name", "data1", "sort_key" };
                // A null preload list means the handler holds only device contacts; an empty
                // result goes back through ViewUtil.startActivity4goback with a notice instead of
                // binding.
                asyncQuery = new MyAsyncQueryHandler(getContentResolver(), null, new MyAsyncQueryHandler.ContactList()
                {
                        @Override//完成联系人数据的异步加载
                        public void resultCall(List<PhoneInfo> lists)
                        {
                                if (lists.size() == 0)
                                {
                                        ViewUtil.startActivity4goback("通讯录为空", ActivityPayerlists4mpRadio.this);
                                }else{
                                	adapter.bindData(lists);
                                    lv_aa_phone_info.setAdapter(adapter);
                                }
                                
                        }
                });
                // The columns are ordered so that the handler's indices 1 and 2 read display_name
                // and data1.
                asyncQuery.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
                // et_search is looked up here because initView registers its listener right after
                // this method returns.
                et_search = (EditText) findViewById(R.id.et_search);

        }

        /**
         * Created in initData; the letter listener uses it to schedule hiding the overlay.
         */
        private Handler handler = null;

        // 按关键字过滤并刷新列表
        public void searchContact(String searchInfo)
        {
                // lists is rebuilt from scratch on each call.
                lists.clear();
                if (StringUtil.isBlank(searchInfo))
                {
                        for (int index = 0; index < asyncQuery.getContactList().size(); index++)
                        {
                                lists.add(asyncQuery.getContactList().get(index));
                        }
                        adapter.bindData(lists);
                        adapter.notifyDataSetChanged();//更新
                } else
                {
                        // Non-blank text keeps rows whose name or number contains it; for example,
                        // 138 keeps a row numbered 13812345678.
                        for (int index = 0; index < asyncQuery.getContactList().size(); index++)
                        {
                                if (asyncQuery.getContactList().get(index).getPhoneName().contains(searchInfo))
                                {
                                        lists.add(asyncQuery.getContactList().get(index));
                                } else if (asyncQuery.getContactList().get(index).getPhoneNumber().contains(searchInfo))
                                {
                                        lists.add(asyncQuery.getContactList().get(index));
                                }
                        }
                        adapter.bindData(lists);
                        adapter.notifyDataSetChanged();

                }

        }

        /**
         * 滑动开始的时候显示弹出框
         */
        class MyOnTouchingLetterListener implements MyLetterListView.OnTouchingLetterChangedListener
        {

                @Override
                public void onTouchingLetterChanged(String s)
                {
                        Log.i("a", "=================");
                        // Letters absent from the adapter's index are ignored; otherwise the list
                        // jumps to that letter's first row and the overlay shows the section at
                        // that position.
                        if (adapter.getAlphaIndexer().get(s) != null)
                        {
                                int position = adapter.getAlphaIndexer().get(s);
                                lv_aa_phone_info.setSelection(position);
                                overlay.setText(adapter.getSections()[position]);
                                overlay.setVisibility(View.VISIBLE);
                                // Removing any pending hide before reposting keeps the overlay up
                                // until one second after the last touch.
                                handler.removeCallbacks(overlayThread);
                                // 延迟一秒后执行，让overlay为不可见
                                handler.postDelayed(overlayThread, 1000);
                        }
                }

        }

        /**
         * 设置overlay不可见
         */
        private class OverlayThread implements Runnable
        {

                @Override
                public void run()
                {
                        overlay.setVisibility(View.GONE);
                }

        }

        /**
         * The overlay is removed without a check because onCreate always adds it through initView.
         */
        @Override
        protected void onDestroy()
        {
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
                super.onDestroy();
        }

}
