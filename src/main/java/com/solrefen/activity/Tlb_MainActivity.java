/*
 * Hosts the main screen: a ViewPager with three fragments (TreasureFragment, LifeFragment,
 * MineFragment) that stays in step with three radio buttons, plus gesture-password and exit
 * handling. onCreate registers a receiver for the "broadclas" action, binds the radio buttons and
 * builds the pager. onStart, which relies on those views already existing, attaches the
 * checked-change and page-change listeners and reads the stored mobile number. sspassword looks up
 * a gesture password for the current user id and either starts the timing service or asks the user
 * to set one. Every touch resets a shared idle counter, and exit() quits only on a second call
 * within two seconds.
 */
package com.solrefen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.dolog.ApplyProgressDialog;
import com.solrefen.fragment.LifeFragment;
import com.solrefen.fragment.MineFragment;
import com.solrefen.fragment.TreasureFragment;
import com.solrefen.gestureview.GestureEditActivity;
import com.solrefen.gestureview.NoTimingServices;
import com.solrefen.gestureview.TimingServices;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 *
 */
public class Tlb_MainActivity extends FragmentActivity implements
        CompoundButton.OnCheckedChangeListener {
    private MyPagerAdapter adapter;
    private ArrayList<Fragment> fragments;
    private RadioButton rb_treasureuncheck;
    private RadioButton rb_lift;
    private RadioButton rb_mine;
    private ViewPager viewPager;
    private int app_home = 0;
    /**
     * True between the first exit() call and the delayed reset two seconds later; a second exit()
     * seen while it is true performs the real exit.
     */
    private Boolean isExit = false;
    private SharedPreferences enter;
    private String moblNo;
    private  ApplyProgressDialog applyProgressDialog;
    /**
     * Reusable intent whose target class is overwritten by setClass before each service or
     * activity start.
     */
    private  Intent intent=new Intent();
    /**
     * Static reference set in onCreate so other classes can reach the running main screen.
     */
    public static Tlb_MainActivity mainActivity;
    public   TimerTask task;
    public Timer time;
    /**
     * 广播接收者
     */
   private Loginbroad loginbroad;
    /**
     * 重置退出标记
     */
    Handler handler = new Handler() {

        // Receives the message exit() posts with a 2000 ms delay, so the double-press window
        // closes and the next single press starts over.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
/**
 * Passed to ApplyProgressDialog by sspassword; it repeats the gesture-password check when the
 * dialog sends what 1.
 */
Handler mhandler =new Handler(){

    @Override
    public void dispatchMessage(Message msg) {

            super.dispatchMessage(msg);
        if (msg.what==1){
            // The inner StoreUtil.get returns the stored user id, and the outer call uses that id
            // as the key for the gesture password. The password counts as set only when that value
            // is neither null nor empty.
            if (StoreUtil.get(Tlb_MainActivity.this, StoreUtil.get(Tlb_MainActivity.this, "userId"))!=null&&!StoreUtil.get(Tlb_MainActivity.this, StoreUtil.get(Tlb_MainActivity.this, "userId")).equals("")){
                // Records that a gesture password exists; exit() reads this flag to decide which
                // timing service to stop.
                Constans.Usersm=true;
                intent.setClass(Tlb_MainActivity.this, TimingServices.class);
                startService(intent);
                Intent intentserive=new Intent();
                intentserive.setClass(Tlb_MainActivity.this, NoTimingServices.class);
                stopService(intentserive);
            }else {
                // No password was found, so the user is taken to the gesture setup screen.
                intent.setClass(Tlb_MainActivity.this, GestureEditActivity.class);
                startActivity(intent);

            }

        }
         // Runs for every message, whatever its what value, so any answer closes the dialog.
         applyProgressDialog.dismiss();
    }

};
    /**
     * 程序入口
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlb_main);
        // Registers this activity with ExitApplication so that exit() can close it along with the
        // others.
        ExitApplication.getInstance().addActivity(this);
        mainActivity = this;
        // Order matters: the receiver is registered first, then the radio buttons and the pager
        // are created, because onStart uses both.
        adddate();
        setViews();
        setAdapter();

    }
    /**
     * If a gesture password is stored for the current user, starts TimingServices and stops
     * NoTimingServices. Otherwise it shows a dialog, and mhandler handles the user's answer.
     */
    public void sspassword(){
        if (StoreUtil.get(this, StoreUtil.get(this, "userId"))!=null&&!StoreUtil.get(this, StoreUtil.get(this, "userId")).equals("")){
            Constans.Usersm=true;
            intent.setClass(Tlb_MainActivity.this, TimingServices.class);
            startService(intent);
            Intent intentserive=new Intent();
            intentserive.setClass(Tlb_MainActivity.this, NoTimingServices.class);
            stopService(intentserive);

        }else {
            applyProgressDialog = new ApplyProgressDialog(Tlb_MainActivity.this, mhandler,"您还未设置手势密码，为了您的账户安全，请您先设置手势密码","立即设置","取消");
            applyProgressDialog.show();
        }

    }
    /**
     * 添加广播
     */
    protected void adddate() {
        loginbroad = new Loginbroad();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("broadclas");
        // Stays registered for the whole life of the activity and is unregistered in onDestroy.
        registerReceiver(loginbroad, intentFilter1);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginbroad);
    }
    @Override
    protected void onStart() {
        super.onStart();
        rb_treasureuncheck.setOnCheckedChangeListener(this);
        rb_lift.setOnCheckedChangeListener(this);
        rb_mine.setOnCheckedChangeListener(this);
        setListener();
        enter = getSharedPreferences("SolreFen", Constans.MODE);
        // The "null" string is the default when no number is stored; onBackPressed writes this
        // value back after clearing the preferences.
        moblNo = enter.getString("moblNo", "null");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild its pages
        // when the user comes back to the screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("TAG","onResume called.");

    }

    private void setListener() {
        // A swipe checks the matching radio button, which fires onCheckedChanged and moves the
        // pager to the same index, so taps and swipes always agree.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 当页面状态变更时被调用
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            // arg0索引位置上的页面被选中
            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        rb_treasureuncheck.setChecked(true);
                        break;
                    case 1:
                        rb_lift.setChecked(true);
                        break;
                    case 2:
                        rb_mine.setChecked(true);
                        break;
                    // The pager holds only three fragments, so index 3 does nothing.
                    case 3:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

    // paper的适配
    private void setAdapter() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        FragmentManager fm = getSupportFragmentManager();
        // Marks the main screen as active; exit() sets it back to "0".
        Constans.status="1";
        fragments = new ArrayList<Fragment>();
        fragments.add(new TreasureFragment());
        fragments.add(new  LifeFragment());
        fragments.add(new MineFragment());
        // The adapter reads the fragments list, so the list must be filled before the pager gets
        // its adapter.
        adapter = new MyPagerAdapter(fm);
        viewPager.setAdapter(adapter);
    }

    private void setViews() {
        rb_treasureuncheck = (RadioButton) findViewById(R.id.ft_rd_treasureuncheck);
        rb_lift = (RadioButton) findViewById(R.id.ft_rd_lift);
        rb_mine = (RadioButton) findViewById(R.id.ft_rd_mine);
        // The listeners are attached only in onStart, so checking the first tab here does not move
        // the pager; page 0 is shown by default anyway.
        rb_treasureuncheck.setChecked(true);

    }

    /**
     * 监听返回按键退出客户端
     */
    @Override
    public void onBackPressed() {
        // 当用户注销的时候，保留之前登录时的uuid、电话号码及头像路径用于下次登录使用
        String path = enter.getString("headPath", "null");
        // Missing values fall back to the defaults shown, and those defaults are what gets written
        // back.
        String uuid = enter.getString("uuid", "null");
        String qrCodeBackIdx = enter.getString("qrCodeBackIdx", "0");
        // Clears every stored preference, then writes back uuid, mobile number, head path and QR
        // background index, each with its own commit.
        enter.edit().clear().commit();
        enter.edit().putString("uuid", uuid).commit();
        enter.edit().putString("moblNo", moblNo).commit();
        enter.edit().putString("headPath", path).commit();
        enter.edit().putString("qrCodeBackIdx", qrCodeBackIdx).commit();

        // Removing the user id and finishing makes Back log the user out of this screen; it does
        // not end the process.
        StoreUtil.removeValue(this,"userId");
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ExitApplication.getInstance().addActivity(this);
        // Ignores buttonView and isChecked and reads the current button states instead. Every
        // callback, whether a button is turning on or off, therefore moves the pager to the button
        // that is checked at that moment, for example mine → item 2.
        if (rb_treasureuncheck.isChecked()) {
            viewPager.setCurrentItem(0);
        } else if (rb_lift.isChecked()) {
            viewPager.setCurrentItem(1);
        } else if (rb_mine.isChecked()) {
            viewPager.setCurrentItem(2);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 真正的退出
     */
    public void exit() {
        // First call: shows a toast and schedules the reset after 2000 ms. A second call inside
        // that window stops the right timing service, clears the user info, returns to the home
        // screen, closes all registered activities and ends the process.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再点一次返回退出", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Constans.status="0";
            // Stops TimingServices when a gesture password was found, otherwise NoTimingServices.
            if (Constans.Usersm){//判断密码是否设置
                Intent  intentserive2=new Intent();
                intentserive2.setClass(Tlb_MainActivity.this, TimingServices.class);
                stopService(intentserive2);

            }else {
                Intent intentserive=new Intent();
                intentserive.setClass(Tlb_MainActivity.this,NoTimingServices.class);
                stopService(intentserive);
            }

            StoreUtil.removeUserInfo(this);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            ExitApplication.getInstance().exit();//退出所有的层次
            System.exit(0);
        }
    }
    /**
     * 处理所有的手势和点击事件，重置手势密码的计时
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The switch has only a default branch, so every touch action (down, move, up) resets
        // Constans.dotime to 0, which restarts the gesture-password timing.
        switch (ev.getAction()) {
            default:
                Constans.dotime=0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    class Loginbroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("broadclas")) {
                boolean dologis = Constans.dologis;
            }
        }
    }


    /**
     * Returns the fragments built in setAdapter rather than creating new ones. The count is the
     * list size, which is three.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            System.out.println("每次都会加载的吗？");
            return fragments.get(position);
        }


        @Override
        public int getItemPosition(Object object) {
            // Tells the pager that every page may have changed, so notifyDataSetChanged in
            // onRestart refreshes all pages.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


}
