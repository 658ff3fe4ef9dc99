/*
 * Builds the "mine" screen: a grid of six shortcuts to account pages, a header with the customer
 * name and type, a locally stored avatar and an exit button. While the view is created, a one-shot
 * Timer task queries the logged-in user's profile off the main thread. It copies the returned
 * fields into the SolreFen SharedPreferences, StoreUtil and the BusinessData singleton, then posts
 * the header update back to the UI thread. The avatar bitmap is decoded from the stored headPath,
 * recycled in onStop and decoded again in onStart. The exit button either finishes the activity
 * directly or, after a confirmation dialog, clears the preferences while carrying a few keys
 * across.
 */
package com.solrefen.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.activity.Tlb_AccountSafetyActivity;
import com.solrefen.activity.Tlb_InvtCodeActivity;
import com.solrefen.activity.Tlb_MchtInitActivity;
import com.solrefen.activity.Tlb_MyBankCardActivity;
import com.solrefen.activity.Tlb_PersonalInformationActivity;
import com.solrefen.activity.Tlb_RedListActivity;
import com.solrefen.activity.Tlb_SetSecQaActivity;
import com.solrefen.adapter.MainGridViewAdapter;
import com.solrefen.entity.MainGridView;
import com.solrefen.invoke.BusinessData;
import com.solrefen.invoke.GetUserInfoService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.ToolsUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 我的界面
 */
public class MineFragment extends Fragment implements View.OnClickListener,
        TextWatcher {
    private RelativeLayout headBack;
    private GridView gv;
    private TextView mineCustomerName, tvCustomerType, tvSecQaSet;
    private ArrayList<MainGridView> mineList;
    private ImageView touxiang;
    /**
     * Avatar file path read from headPath; kept in a field so onStart can decode the bitmap again
     * after onStop has recycled it.
     */
    private String path;
    // 头像位图对象
    private Bitmap bm;
    /**
     * Preferences file opened in onCreateView; the exit branch of onClick also uses it, so clicks
     * are only valid after the view has been created.
     */
    private SharedPreferences enter;
    /**
     * Profile values assigned on the timer thread in onCreateView; the posted UI runnable reads
     * custName, usrRole, merAuthStat and isSetSecQue after they have been set.
     */
    private String moblNo, userStat, acctBal, acctBalDouble, certType, certNo,
            custName, usrRole, merAuthStat, merFailResn, isSetSecQue, invtCode,
            relNameStat, authLevel;
    private View view;
    private LinearLayout llSecQaHint;

    // 界面佈局
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tlb_fragment_mine, null);
        headBack = (RelativeLayout) view.findViewById(R.id.head_Back);
        mineCustomerName = (TextView) view.findViewById(R.id.customer_Name);
        gv = (GridView) view.findViewById(R.id.mine_gridView);
        tvCustomerType = (TextView) view.findViewById(R.id.tv_customer_type);
        llSecQaHint = (LinearLayout) view.findViewById(R.id.ll_secqa_hint);
        tvSecQaSet = (TextView) view.findViewById(R.id.tv_secqa_set);
        // getData must run before setadapter, because setadapter hands mineList to the adapter; in
        // the reverse order the adapter would receive null.
        getData();
        setadapter();
        // 查询登录用户信息
        enter = getActivity().getSharedPreferences("SolreFen",
                Constans.MODE);
        // The literal string "null" is the not-found default, and later checks compare against
        // that string rather than Java null.
        moblNo = enter.getString("moblNo", "null");
        // A delay of 0 runs the task at once on the Timer's own thread, so the network call stays
        // off the UI thread; every view change inside it is posted with runOnUiThread.
        new Timer().schedule(new TimerTask() {
            private String oprFlag;

            @Override
            public void run() {
                // 查询登录用户信息
                GetUserInfoService userInfo = new GetUserInfoService();
                // 取userId登录唯一的标志
                String userId = StoreUtil.get(getActivity(), "userId");
                // A stored userId takes precedence: oprFlag becomes "0" with a userId, otherwise
                // "1" if a mobile number was stored. With neither, oprFlag stays null and is
                // passed as null.
                if (userId != null) {
                    oprFlag = "0";
                } else if (!moblNo.equals("null")) {
                    oprFlag = "1";
                }
                try {
                    // 执行个人用户信息查询
                    String result = userInfo.getUserInfo(getActivity(),
                            Constans.APP_SERVER_URL1, userId, moblNo, oprFlag);
                    Log.i("TAG", "personalres=================>" + (result != null ? result.length() : 0));
                    if (result != null) {
                        JSONObject res = new JSONObject(result);
                        // respCode selects one of three outcomes: 00000 stores the profile and
                        // updates the header, 50025 only records that code as the real-name
                        // status, and any other code toasts respMsg. getString throws when a key
                        // is absent, so a missing required field jumps to the catch and skips
                        // every step after it.
                        String returnCode = res.getString("respCode");
                        if ("00000".equals(returnCode)) {
                            relNameStat = res.getString("relNameStat");
                            authLevel = res.getString("authLevel");
                            moblNo = res.getString("moblNo");
                            userStat = res.getString("userStat");
                            usrRole = ToolsUtil.getJsonString(res, "usrRole");
                            merAuthStat = ToolsUtil
                                    .getJsonString(res, "merAuthStat");
                            isSetSecQue = ToolsUtil.getJsonString(res,
                                    "isSetSecQue");
                            invtCode = ToolsUtil.getJsonString(res,
                                    "invtCode");
                            // 实名认证成功
                            if (!relNameStat.equals("99")) {
                                // 账户余额
                                acctBal = res.getString("acctBal");
                                // 证件类型
                                certType = res.getString("certType");
                                // 证件号码
                                certNo = res.getString("certNo");
                                System.out.println("证件号已获取");
                                // 姓名
                                custName = res.getString("custName");
                            } else if (relNameStat.equals("99")) {
                                // With relNameStat 99 no balance or identity fields are read. The
                                // balance becomes 0.00 and the name blank, so the header shows an
                                // empty name.
                                acctBal = "0.00";
                                acctBalDouble = "0.00";
                                custName = "";
                            }
                            // merFailResn is stored only for merAuthStat 03; for any other state
                            // the preference keeps whatever value it already had.
                            if (merAuthStat.equals("03")) {
                                merFailResn = ToolsUtil.getJsonString(res,
                                        "merFailResn");
                                enter.edit().putString("merFailResn", merFailResn)
                                        .commit();
                            }
                            // Constans.status and the BusinessData balance are static or singleton
                            // state, set only on this success path.
                            Constans.status = "1";
                            BusinessData.getInstance().setAcctBal(acctBal);
                            // Each key gets its own edit and commit, so each is a separate
                            // synchronous disk write, made here on the background thread.
                            enter.edit().putString("moblNo", moblNo)
                                    .commit();
                            enter.edit().putString("userStat", userStat)
                                    .commit();
                            enter.edit().putString("usrRole", usrRole)
                                    .commit();
                            enter.edit().putString("merAuthStat",
                                    merAuthStat).commit();
                            enter.edit().putString("isSetSecQue", isSetSecQue).commit();
                            enter.edit().putString("invtCode", invtCode).commit();
                            enter.edit().putString("custName", custName).commit();

                            BusinessData.getInstance().setRelNameStat(relNameStat);
                            StoreUtil.save(getActivity(), "userRole", usrRole);
                            // Views may only be changed on the main thread, so the header update
                            // is posted there.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mineCustomerName
                                            .setText(custName);
                                    // Label precedence: usrRole 01 always shows 认证商户; otherwise
                                    // merAuthStat 01 or 03 picks the label and any other value
                                    // shows 普通用户. For example, usrRole 00 with merAuthStat 03
                                    // shows 商户认证未通过.
                                    if (usrRole.equals("01")) {
                                        tvCustomerType.setText("认证商户");
                                    } else {
                                        if (merAuthStat.equals("01")) {
                                            tvCustomerType.setText("商户认证中");
                                        } else if (merAuthStat.equals("03")) {
                                            tvCustomerType.setText("商户认证未通过");
                                        } else {
                                            tvCustomerType.setText("普通用户");
                                        }
                                    }
                                    // The hint is only ever made visible here, never hidden, so
                                    // when isSetSecQue is not 1 its visibility is whatever the
                                    // layout defines.
                                    if (isSetSecQue.equals("1")) {
                                        // 显示设置安全问题的提示
                                        llSecQaHint.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                        } else if ("50025".equals(returnCode)) {
                            // For this code only the status is recorded; no preferences, views or
                            // other fields change.
                            relNameStat = "50025";
                            BusinessData.getInstance().setRelNameStat(relNameStat);
                        } else {
                            // The message is copied into a local variable so the posted runnable
                            // can capture it.
                            String errMsg = res.getString("respMsg");
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), errMsg,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // A null result from the service is reported to the user as a network
                        // timeout.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "网络超时...",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {

                    // Any failure, including JSON parsing errors, is only printed, and the header
                    // keeps its layout defaults.
                    e.printStackTrace();
                }
            }
        }, 0);

        touxiang = (ImageView) view.findViewById(R.id.touxiang);
        // 显示用户头像（本地显示）
        path = enter.getString("headPath", "null");
        // The avatar is decoded only when a path was saved. decodeFile returns null for an
        // unreadable file, which leaves the ImageView without an image.
        if (!path.equals("null")) {
            bm = BitmapFactory.decodeFile(path);
            touxiang.setImageBitmap(bm);
        }
        touxiang.setOnClickListener(this);
        headBack.setOnClickListener(this);
        tvSecQaSet.setOnClickListener(this);
        return view;
    }

    // 设置适配器
    private void setadapter() {
        // The adapter receives the list built by getData; positions in the grid follow the
        // insertion order of mineList.
        MainGridViewAdapter myAdapter = new MainGridViewAdapter(getActivity(),
                mineList);
        gv.setAdapter(myAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each grid item carries its own Intent. Items without one are ignored, and a
                // started activity gets the activityleft and activityright transition animations.
                MainGridView gvInfo = (MainGridView) parent.getAdapter()
                        .getItem(position);
                if (gvInfo.getIntent() != null) {
                    startActivity(gvInfo.getIntent());
                    getActivity().overridePendingTransition(
                            R.anim.activityleft,
                            R.anim.activityright);
                }
            }
        });
    }

    // 数据准备
    public void getData() {
        // Each entry pairs an id, a label, an icon and a prebuilt Intent. getActivity() must be
        // attached when this runs, which holds because it is called from onCreateView.
        mineList = new ArrayList<MainGridView>();
        mineList.add(new MainGridView("1", "个人信息",
                R.drawable.tlb_mineinformation, new Intent(getActivity(),
                Tlb_PersonalInformationActivity.class)));
        mineList.add(new MainGridView("2", "账户安全", R.drawable.tlb_idsafety,
                new Intent(getActivity(), Tlb_AccountSafetyActivity.class)));
        mineList.add(new MainGridView("3", "我的银行卡", R.drawable.tlb_minecard,
                new Intent(getActivity(), Tlb_MyBankCardActivity.class)));
        mineList.add(new MainGridView("4", "我的红包", R.drawable.tlb_minereadbag,
                new Intent(getActivity(), Tlb_RedListActivity.class)));
        mineList.add(new MainGridView("5", "我要开店", R.drawable.tlb_shop,
                new Intent(getActivity(), Tlb_MchtInitActivity.class)));
        mineList.add(new MainGridView("6", "邀请码", R.drawable.tlb_invitation,
                new Intent(getActivity(), Tlb_InvtCodeActivity.class)));
    }

    // 监听绑定
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.head_Back) {
            // The stored uuid, mobile number, avatar path and qrCodeBackIdx are read before
            // clear() wipes the file, then written back. They are the only keys that survive.
            // Clearing happens only when the exit is confirmed, so choosing Cancel leaves the
            // keys in place.
            if (Constans.usersqdl == false) {
                String path = enter.getString("headPath", "null");
                String uuid = enter.getString("uuid", "null");
                String qrCodeBackIdx = enter.getString("qrCodeBackIdx", "0");
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle("提示")
                        .setMessage("确定要退出泰隆宝吗?")

                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        // 清空数据
                                        enter.edit().clear().commit();
                                        enter.edit().putString("uuid", uuid).commit();
                                        // moblNo here is the field, not a value read before the
                                        // dialog, so the number returned by the background query
                                        // is the one kept after the clear.
                                        enter.edit().putString("moblNo", moblNo).commit();
                                        enter.edit().putString("headPath", path).commit();
                                        enter.edit().putString("qrCodeBackIdx", qrCodeBackIdx).commit();

                                        // The activity is finished before the dialog is dismissed,
                                        // and the avatar bitmap is freed right away.
                                        getActivity().finish();
                                        dialog.dismiss();
                                        if (bm != null && !bm.isRecycled()) {
                                            bm.recycle();
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        dialog.dismiss();
                                    }
                                });
                builder.show();
            } else {
                // When Constans.usersqdl is true the activity finishes at once, with no dialog and
                // no clearing of preferences.
                getActivity().finish();
            }
        } else if (v.getId() == R.id.touxiang) {
            // Tapping the avatar opens the same page as the first grid item.
            intent.setClass(getActivity(), Tlb_PersonalInformationActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_secqa_set) {
            intent.setClass(getActivity(), Tlb_SetSecQaActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The TextWatcher callbacks are empty, and nothing in this class registers the fragment as a
     * watcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {


    }

    @Override
    public void onStart() {
        // Registers the host activity with ExitApplication on every start.
        ExitApplication.getInstance().addActivity(getActivity());
        // Restores the avatar after onStop recycled it. A recycled bitmap is decoded again from
        // path, which onCreateView has already set.
        if (bm != null && bm.isRecycled() && touxiang != null) {
            bm = BitmapFactory.decodeFile(path);
            touxiang.setImageBitmap(bm);
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Frees the bitmap's pixel memory when the fragment stops. Drawing a recycled bitmap
        // throws, so onStart must decode it again before the view is shown.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
