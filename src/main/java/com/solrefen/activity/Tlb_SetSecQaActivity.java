/*
 * Lets the user pick a security question from a list fetched from the server and submit an answer
 * to it. Tapping the question row runs mibaoques on a Timer thread. That method fills the parallel
 * code and text arrays and then, back on the UI thread, shows a picker whose choice sets
 * mCurrSecQaCd. Typing an answer enables the confirm button, and tapping it sends userId, the
 * chosen code and the answer from another Timer thread. Each reply is JSON whose respCode decides
 * between the success branch and showing respMsg in a toast.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.service.MiBaoQuestionListService;
import com.solrefen.service.MiBaoSuccessfulService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_SetSecQaActivity extends SolreFenActivity implements View.OnClickListener {

    private RelativeLayout accountBack;
    private TextView topbar_title_tv;
    private Intent intent = new Intent();
    private EditText et_mibaoAnswer;
    private ImageView deletemibaoAnswer;
    private Button btSure;
    private LinearLayout setmibaoQuestion;
    private TextView mibaoquestion;

    private String userId;
    /**
     * Filled together by mibaoques in one pass over secQueList, so index i in this array and in
     * mSecQaArr refers to the same question; the picker relies on this to map a tapped row back to
     * its code.
     */
    private String[] mSecQaCdArr;//密保问题编号数组
    private String[] mSecQaArr;//密保问题数组
    /**
     * Set only by the picker dialog's item click; submit sends whatever value it holds, so it
     * keeps the last choice until the user picks again.
     */
    private String mCurrSecQaCd;// 当前选择密保问题编号
    /**
     * Kept in a field so the item click handler, which is created before the dialog object exists,
     * can dismiss it.
     */
    private AlertDialog mibaoDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlb_set_secqa);
        ExitApplication.getInstance().addActivity(this);

        // Read once on creation; every submit sends this stored id.
        userId = StoreUtil.get(this, "userId");

        accountBack = (RelativeLayout) findViewById(R.id.head_Back);
        topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
        topbar_title_tv.setText(R.string.title_set_secqa);

        et_mibaoAnswer = (EditText) findViewById(R.id.mibao_answer);
        deletemibaoAnswer = (ImageView) findViewById(R.id.mibao_answer_delete);
        setmibaoQuestion = (LinearLayout) findViewById(R.id.set_mibaoQuestion);
        mibaoquestion = (TextView) findViewById(R.id.mibao_question);
        btSure = (Button) findViewById(R.id.next_foot);

        accountBack.setOnClickListener(this);
        setmibaoQuestion.setOnClickListener(this);

        // Drives the confirm button from the answer text; onCreate sets no click listener on the
        // button or the clear icon, so they only get one once the text first becomes non-empty.
        et_mibaoAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, including the state right after the clear icon is tapped, hides the
                // clear icon and disables the button with the inactive background.
                if (TextUtils.isEmpty(s)) {
                    deletemibaoAnswer.setVisibility(View.GONE);
                    btSure.setEnabled(false);
                    btSure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
                } else {
                    deletemibaoAnswer.setVisibility(View.VISIBLE);
                    btSure.setEnabled(true);
                    btSure.setBackgroundResource(R.drawable.tlb_circularframelogin);
                    // Re-attached on every non-empty change; setting a listener replaces the
                    // previous one, so the repeats do no harm.
                    deletemibaoAnswer.setOnClickListener(Tlb_SetSecQaActivity.this);
                    btSure.setOnClickListener(Tlb_SetSecQaActivity.this);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.head_Back) {
            Tlb_SetSecQaActivity.this.finish();
            overridePendingTransition(0, R.anim.activityright);
        } else if (v.getId() == R.id.mibao_answer_delete) {
            // Clearing fires afterTextChanged, which disables the button and hides this icon
            // again.
            et_mibaoAnswer.getText().clear();
        } else if (v.getId() == R.id.set_mibaoQuestion) {
            mibaoques();
        } else if (v.getId() == R.id.next_foot) {
            // Disabled before the request so a second tap cannot send a duplicate; the error-code
            // and null-result branches re-enable it, while success finishes the activity.
            btSure.setEnabled(false);

            // The task runs on the Timer's own thread with zero delay, keeping the network call
            // off the UI thread; every UI change from it goes through runOnUiThread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    MiBaoSuccessfulService miBao = new MiBaoSuccessfulService();

                    // Read from the EditText when the task runs on the Timer thread, not when the
                    // button was tapped.
                    String secAns = et_mibaoAnswer.getText().toString();

                    try {
                        // mCurrSecQaCd is still null here if no question was picked before
                        // confirming.
                        String result = miBao.mibaoSet(Tlb_SetSecQaActivity.this, Constans.APP_SERVER_URL1, userId, mCurrSecQaCd, secAns);

                        Log.i("tag", "MiBaoList============>" + result);

                        // A null result is treated as a timeout, and the button is enabled again
                        // so the user can retry.
                        if (result != null) {
                            final JSONObject res = new JSONObject(result);
                            if (res.getString("respCode").equals("00000")) {

                                Tlb_SetSecQaActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_LONG).show();
                                    }
                                });
                                // Records the isSetSecQue flag in the SolreFen preferences before
                                // closing; commit writes synchronously, which is acceptable on
                                // this background thread.
                                getSharedPreferences("SolreFen", Constans.MODE).edit().putString("isSetSecQue", "0").commit();
                                Tlb_SetSecQaActivity.this.finish();
                            } else {
                                Tlb_SetSecQaActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btSure.setEnabled(true);
                                        try {
                                            Toast.makeText(getApplicationContext(), res.getString("respMsg"), Toast.LENGTH_LONG).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } else {
                            Tlb_SetSecQaActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btSure.setEnabled(true);
                                    Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0L);
        }
    }


    /**
     * 密保问题查询
     */
    private void mibaoques() {
        // Each tap on the question row starts a new fetch and builds a new dialog, replacing the
        // one held in mibaoDialog.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MiBaoQuestionListService miBao = new MiBaoQuestionListService();
                try {

                    String result = miBao.mibaoList(Tlb_SetSecQaActivity.this, Constans.APP_SERVER_URL1, "1", "100");

                    Log.i("tag", "MiBaoList============>" + result);

                    if (result != null) {
                        JSONObject res = new JSONObject(result);
                        if (res.getString("respCode").equals("00000")) {

                            try {
                                //按JSON格式解析所有密保问题
                                JSONArray arr = res.getJSONArray("secQueList");

                                //定义原始密保问题列表
                                List<String> secQaCdList = new ArrayList<String>();
                                List<String> secQaList = new ArrayList<String>();

                                // Both lists grow in the same iteration, so their sizes always
                                // match; a missing secQaCd or secQa key throws JSONException,
                                // which abandons the whole list so that no dialog appears.
                                for (int i = 0; i < arr.length(); i++) {

                                    JSONObject de = (JSONObject) arr.opt(i);

                                    secQaCdList.add(de.getString("secQaCd"));

                                    secQaList.add(de.getString("secQa"));
                                }


                                int size = secQaCdList.size();
                                // An empty secQueList gives zero-length arrays and a dialog with a
                                // title but no items.
                                mSecQaCdArr = secQaCdList.toArray(new String[size]);
                                mSecQaArr = secQaList.toArray(new String[size]);

                                // Both arrays are assigned before this post, so the UI-thread code
                                // reads the finished arrays.
                                Tlb_SetSecQaActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        mibaoDialog = new AlertDialog.Builder(Tlb_SetSecQaActivity.this)
                                                .setItems(mSecQaArr, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        // which is the tapped row index and is valid in both
                                                        // arrays because they were built in step; for
                                                        // example, tapping row 2 shows mSecQaArr[2] and
                                                        // stores mSecQaCdArr[2].
                                                        mibaoquestion.setText(mSecQaArr[which]);
                                                        mCurrSecQaCd = mSecQaCdArr[which];
                                                        mibaoDialog.dismiss();


                                                    }
                                                }).create();


                                        // 得到当前的密保问题设置框
                                        mibaoDialog.setTitle("密保问题");
                                        mibaoDialog.show();

                                        //取得窗口的大小
                                        DisplayMetrics dm = new DisplayMetrics();
                                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                                        //得到屏幕的高和宽
                                        int screenWidth = dm.widthPixels;
                                        int screenHeight = dm.heightPixels;

                                        //设置当前窗口的大小
                                        WindowManager.LayoutParams layoutParams = mibaoDialog.getWindow().getAttributes();
                                        layoutParams.width = screenWidth;
                                        layoutParams.height = screenHeight * 1 / 2;
                                        Window window = mibaoDialog.getWindow();
                                        window.setAttributes(layoutParams);

                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {

                            // A non-success code shows the server's respMsg; it is read here on
                            // the Timer thread so the Runnable only captures a final String.
                            final String errMsg = res.getString("respMsg");
                            Tlb_SetSecQaActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        Tlb_SetSecQaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0L);
    }
}
