/*
 * Shows the payee list passed in through the "menListJSON" extra and lets the user either pick a
 * payee or delete one. onCreate parses the "usualPayeeList" array into ProceedsMan objects, drops
 * entries with repeated phone numbers and binds the list in setAdapter. Tapping a row returns that
 * payee's name and phone to the caller and finishes. A long press or the swipe menu item opens a
 * confirmation dialog, and confirming calls delet. delet sends the request on a Timer thread; on
 * success it posts message 1001 so handler removes the row on the main thread. proceedsMans is the
 * one list shared by the adapter, delet and handler.
 */
package com.solrefen.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solrefen.R;
import com.solrefen.adapter.ProceedsManAdapter;
import com.solrefen.entity.ProceedsMan;
import com.solrefen.invoke.CommonRecieveDeleteService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers lint's warning about the anonymous Handler subclass held in the handler
 * field.
 */
@SuppressLint("HandlerLeak")
public class Tlb_TreasureProceedsmanListActivity extends SolreFenActivity implements
        SwipeMenuListView.OnMenuItemClickListener,View.OnClickListener{
    private SwipeMenuListView lv_Proceedsman;
    private Intent intent = new Intent();
    private ProceedsManAdapter proceedsadapter;
    /**
     * This list is filled in onCreate and handed to the adapter. Later it is shrunk only inside
     * handler, which runs on the main thread.
     */
    private ArrayList<ProceedsMan> proceedsMans = new ArrayList<ProceedsMan>();
    /**
     * The creator is built in onCreate and attached in setAdapter, so it must be assigned before
     * setAdapter is called.
     */
    private SwipeMenuCreator creator;
    private RelativeLayout headBack;
    /**
     * errMsg is written on the timer thread and read later inside the runOnUiThread runnable that
     * shows the toast.
     */
    private String errMsg;
    /**
     * delet sets this on the main thread before scheduling the task, and the timer thread reads it
     * when it sends the request.
     */
    private String payeeUserId;
    private TextView topbar_title_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlb_treasure_proceedsman_list);
        ExitApplication.getInstance().addActivity(this);
        headBack = (RelativeLayout) findViewById(R.id.head_Back);
        topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
        topbar_title_tv.setText(R.string.title_treasure_proceedsman);
        lv_Proceedsman = (SwipeMenuListView) findViewById(R.id.lv_Proceedsman);
        WindowManager wm = getWindowManager();
        // The width is read once, and the swipe delete item takes a fifth of it; for example, a
        // 1080 px wide display gives a 216 px item.
        final int width = wm.getDefaultDisplay().getWidth();
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        Tlb_TreasureProceedsmanListActivity.this);
                // onMenuItemClick switches on the item index, not this id, so this single item
                // arrives there as index 0.
                deleteItem.setId(1);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setWidth(width / 5);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        String menList = getIntent().getStringExtra("menListJSON");
        JSONArray receiptArr;
        try {
            // If parsing fails partway, the JSONException is caught below and the entries added so
            // far are still shown.
            receiptArr = new JSONObject(menList).getJSONArray("usualPayeeList");
            for (int i = 0; i < receiptArr.length(); i++) {
                JSONObject man = (JSONObject) receiptArr.opt(i);
                proceedsMans.add(new ProceedsMan(man.getString("payeeNm"), man
                        .getString("payeePhone"),man
                        .getString("payeeUsrId")));
            }
            // drop later entries whose phone number repeats an earlier one
            for(int i=0;i<proceedsMans.size();i++){  
                // j walks down from the end, so removing index j never shifts an index that is
                // still to be checked. For example, phones A,B,A,A: with i=0 it removes index 3,
                // then index 2, which leaves A,B.
                for(int j=proceedsMans.size()-1;j>=i+1;j--){  
                    if(proceedsMans.get(i).getProceedsmanPhone().equals(proceedsMans.get(j).getProceedsmanPhone())){  
                    proceedsMans.remove(j);  
                    }  
                }  
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the list is filled and creator is assigned, because setAdapter depends
        // on both.
        setAdapter();
        headBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("TAG","onResume()===============>onResume()");
    }
    private void setAdapter() {
        int resourceId = R.layout.tlb_proceedsman_item;
        proceedsadapter = new ProceedsManAdapter(this, resourceId, proceedsMans);
        lv_Proceedsman.setAdapter(proceedsadapter);
        lv_Proceedsman.setMenuCreator(creator);
        lv_Proceedsman.setDivider(null);
        // 单击监听
        lv_Proceedsman.setOnMenuItemClickListener(this);
        lv_Proceedsman.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked item comes from the adapter, so it matches the row as currently
                // displayed.
                ProceedsMan man=(ProceedsMan) parent.getItemAtPosition(position);
                String payeeNm=man.getProceedsMan();
                String payeePhone=man.getProceedsmanPhone();
                Intent i=new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("payeePhone", payeePhone);
                bundle.putString("payeeNm", payeeNm);
                i.putExtras(bundle);
                // Only the name and phone go back to the caller; the payee's user id stays here.
                setResult(RESULT_OK, i);
                finish();
            }
        });
        lv_Proceedsman.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {
                // Returning true consumes the long press, so the regular item click does not also
                // fire and return a result.
                showdele(position);
                return true;
            }
        });
    }
    protected void showdele(final int pos) {
        AlertDialog.Builder  builder = new AlertDialog.Builder(Tlb_TreasureProceedsmanListActivity.this);
        builder.setMessage("确认删除吗？");
        builder.setTitle("提示");
        //取消，不做任何处理
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //确定，删除本条记录
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The request is sent only when the user confirms; cancel just closes the dialog.
                delet(pos);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    private void delet(final int position) {
        // The account id is read from the list on the main thread before the background task
        // starts.
        payeeUserId=proceedsMans.get(position).getProceedsmanAccount();
        Timer timer=new Timer();
        // A delay of 0 runs the request at once on the Timer's own thread, which keeps network
        // work off the main thread.
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                CommonRecieveDeleteService deleteService=new CommonRecieveDeleteService();
                String userId=StoreUtil.get(Tlb_TreasureProceedsmanListActivity.this, "userId");
                try {
                    String result=deleteService.deleteUseral(Tlb_TreasureProceedsmanListActivity.this, Constans.APP_SERVER_URL1,
                            userId,payeeUserId);
                    if(result!=null){
                        JSONObject res = new JSONObject(result);
                        Log.i("tag","SaoYiSaoPayDetailsSecondActivity================>"+result);
                        if (res.getString("respCode").equals("00000")){
                            Log.i("tag","proceedsMansDEL================>"+proceedsMans);
                            Message msg=new Message();
                            msg.what=1001;
                            // The position is boxed into msg.obj and unboxed in handler, which
                            // removes that index after the server reports success.
                            msg.obj=position;
                            handler.sendMessage(msg);
                        }else{
                            errMsg = res.getString("respMsg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Other failures are only logged, and the list stays unchanged.
                    e.printStackTrace();
                }

            }

        },0);
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1001 is the only message this handler acts on: the row is removed locally, and the
            // adapter is given the updated list.
            if(msg.what==1001){
                int pos=(Integer) msg.obj;
                proceedsMans.remove(pos);
                proceedsadapter.updatelistview(proceedsMans);
            }
        }
    };
    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            // Index 0 is the only menu item the creator adds, the delete item, so it opens the
            // same confirmation as a long press.
            case 0:
                showdele(position);
                break;
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.head_Back){
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
        finish();
    }
}
