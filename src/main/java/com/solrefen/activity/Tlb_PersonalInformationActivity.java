/*
 * Shows the user's name, bound phone, verification status and saved head image, and lets the user
 * replace the head image or continue to verification. relNameStat is read from BusinessData once,
 * when the activity object is constructed. It sets the label in setInformation and chooses where
 * the verification row leads in onClick. A new head image passes through a chain of activity
 * results: camera or gallery, then a crop request, then setPicToView. setPicToView shows the image
 * and calls submitForm, which writes it to tempFile and records the path in the "SolreFen"
 * preferences so onCreate can load it next time. Logout wipes those preferences except four keys
 * and returns to the login screen.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.gestureview.NoTimingServices;
import com.solrefen.gestureview.TimingServices;
import com.solrefen.invoke.BusinessData;
import com.solrefen.invoke.MyessageCardList;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.PictureProcessingUtil;
import com.solrefen.util.StoreUtil;
import com.melririo.android.widget.BottomPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置个人信息
 *
 */
public class Tlb_PersonalInformationActivity extends SolreFenActivity implements View.OnClickListener {

    private TextView topbar_title_tv;
    private TextView accountName;// 帐号名
    private TextView isAudit; // 审核信息显示
    private TextView bindingPhone; // 绑定的手机号
    private TextView text_message;
    private RelativeLayout back; // 返回上一步
    private RelativeLayout editAudit; // 点击审核
    private RelativeLayout mymess;
    private RelativeLayout setpersonalHead;// 设置头像
    private BottomPopupWindow menuWindow;// 自定义底部菜单
    private SharedPreferences enter;// 登陆服务
    /**
     * The three request codes let onActivityResult tell the camera, gallery and crop results
     * apart.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private ImageView personalHead;// 用户头像
    private Button btLogout;// 退出登陆
    private String custName;// 用户名
    private String path;// 保存路径
    /**
     * number() sends currentPager and pageSize to the server as strings; with these values it asks
     * for page "1" with up to "1000" entries.
     */
    private int currentPager = 1;
    private String pageNo;
    private String pageSize = "1000"; // 页面显示数量
    /**
     * Set by the worker thread in number() just before it posts message 0, so the handler reads a
     * fresh total.
     */
    private String nomessage;
    /**
     * Read once at construction and not refreshed, so later changes in BusinessData do not reach
     * this screen until a new instance is created.
     */
    private String relNameStat = BusinessData.getInstance().getRelNameStat();
    /**
     * bmp holds the compressed head image, photo the raw crop result, and bm the image decoded
     * from the saved path; the exit paths recycle bmp and bm.
     */
    private Bitmap bmp = null, photo = null, bm = null;
    /**
     * Set in onCreate to headimg.png under AndroidUtil.getSDPath(); the camera writes its photo
     * here and submitForm overwrites it with the cropped image.
     */
    private File tempFile;
    private File[] uploadfiles;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so text_message can be changed here. Only what 0 is handled: "0" hides the
     * badge, a total of four or more characters shows "...", and a shorter one is shown as is, for
     * example 12 shows "12" and 1500 shows "...".
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            if (msg.what == 0) {
                if (nomessage.equals("0")) {
                    text_message.setVisibility(View.INVISIBLE);
                } else {
                    if (nomessage.length() >= 4) {
                        text_message.setVisibility(View.VISIBLE);
                        text_message.setText("...");
                    } else if (nomessage.length() < 4) {
                        text_message.setVisibility(View.VISIBLE);
                        text_message.setText(nomessage);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlb_personal_information);
        ExitApplication.getInstance().addActivity(this);

        text_message = (TextView) findViewById(R.id.text_message);
        personalHead = (ImageView) findViewById(R.id.iv_personalHead);
        setpersonalHead = (RelativeLayout) findViewById(R.id.set_personalHead);
        accountName = (TextView) findViewById(R.id.account_Name);
        bindingPhone = (TextView) findViewById(R.id.binding_phone);
        isAudit = (TextView) findViewById(R.id.is_Audit);
        editAudit = (RelativeLayout) findViewById(R.id.edit_Audit);
        mymess = (RelativeLayout) findViewById(R.id.my_mess);
        back = (RelativeLayout) findViewById(R.id.head_Back);
        topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
        topbar_title_tv.setText(R.string.title_personnal_inf);
        // The same "SolreFen" preferences are read here, written by submitForm and partly wiped by
        // logout.
        enter = getSharedPreferences("SolreFen",
                Constans.MODE);
        btLogout = (Button) findViewById(R.id.logout_button);
        // The default "未认证" covers a missing key, and the check below also replaces an empty
        // stored name with it.
        custName = enter.getString("custName", "未认证");
        if (custName.equals("")) {
            custName = "未认证";
        }
        // "null" is a string sentinel, not a Java null, so the image is decoded only when a path
        // has been saved.
        path = enter.getString("headPath", "null");
        Log.i("TAG", "path===========>" + path);
        tempFile = new File(AndroidUtil.getSDPath(), "headimg.png");
        if (!path.equals("null")) {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves
            // the image view empty.
            bm = BitmapFactory.decodeFile(path);
            personalHead.setImageBitmap(bm);
        }

        setInformation(); // 初始化设置，对认证信息展示
        // The message row and the logout button are hidden here, although their click handlers
        // stay wired below.
        mymess.setVisibility(View.GONE);
        btLogout.setVisibility(View.GONE);
        setpersonalHead.setOnClickListener(this);
        editAudit.setOnClickListener(this);
        back.setOnClickListener(this);
        btLogout.setOnClickListener(this);

        // 初始化用户名
        accountName.setText(custName);

        // 初始化手机号
        bindingPhone.setText(StoreUtil.get(
                getApplicationContext(), "useriphone"));
    }

    // 从服务器获取数量
    public void number() {
        // The request runs on a new thread so the network call stays off the main thread, and
        // results go back through the handler. An item with msgType "00" sets message_xt_number
        // and any other type sets message_jy_number, so a later item of the same type overwrites
        // an earlier one; for example, {00, 3} and {01, 2} give nomessage "5". When totalCnt is
        // "0", both counters are reset but no message is posted, so the badge keeps its last
        // state. Any exception, including a missing JSON key, is printed and swallowed.
        new Thread() {
            public void run() {
                pageNo = String.valueOf(currentPager);
                try {
                    MyessageCardList Nomessage = new MyessageCardList();
                    String nomessageback = Nomessage.Nomessage(
                            Tlb_PersonalInformationActivity.this,
                            Constans.APP_SERVER_URL1,
                            StoreUtil.get(
                                    Tlb_PersonalInformationActivity.this, "userId"),
                            pageSize, pageNo);
                    if (nomessageback != null) {
                        JSONObject res = new JSONObject(nomessageback);
                        if (res.getString("respCode").equals("00000")) {

                            String totle = res.getString("totalCnt");
                            if (!totle.equals("0")) {
                                JSONArray arr = res.getJSONArray("msgList");
                                JSONObject msgItem;// 构造JSON对象
                                for (int i = 0; i < arr.length(); i++) {
                                    msgItem = arr.getJSONObject(i);
                                    if (msgItem.getString("msgType").equals("00")) {
                                        Constans.message_xt_number = msgItem.getInt("hvntViewNo");
                                    } else {
                                        Constans.message_jy_number = msgItem.getInt("hvntViewNo");
                                    }
                                }
                                nomessage = String.valueOf(Constans.message_jy_number + Constans.message_xt_number);
                                handler.sendEmptyMessage(0);
                            } else {
                                Constans.message_xt_number = 0;
                                Constans.message_jy_number = 0;
                            }
                        }
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                }
            }
        }.start();
    }

    // 认证审核设置
    private void setInformation() {
        // Maps status codes to labels; a null status or any other code leaves the label as the
        // layout set it.
        Log.i("tag", "relNameStat==================>" + relNameStat);
        if (relNameStat != null) {
            if (relNameStat.equals("00")) {
                isAudit.setText("已系统认证");
            } else if (relNameStat.equals("01")) {
                isAudit.setText("人工认证待审核");
            } else if (relNameStat.equals("02")) {
                isAudit.setText("人工审核未通过");
            } else if (relNameStat.equals("03")) {
                isAudit.setText("已人工认证");
            } else if (relNameStat.equals("99") || relNameStat.equals("50025")) {
                isAudit.setText("未认证");
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.set_personalHead) {
            // A new BottomPopupWindow is built on each click, wired to itemsOnClick, and shown at
            // the bottom centre of linear_personal_information.
            menuWindow = new BottomPopupWindow(this, itemsOnClick);
            menuWindow.showAtLocation(
                    findViewById(R.id.linear_personal_information), Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v.getId() == R.id.edit_Audit) {// 认证，认证状态00，认证状态02

            // Status "00" or "02" opens the ID card screen and "99" opens the payment password
            // screen; "01", "03" and "50025" only show a toast, and any other code does nothing.
            // Both navigating branches finish this screen and then recycle the bitmaps, since it
            // will not be shown again.
            if (relNameStat != null) {
                if (relNameStat.equals("00") || relNameStat.equals("02")) {
                    intent.setClass(Tlb_PersonalInformationActivity.this,
                            Tlb_IdendityCardAuditActivity.class);
                    this.startActivity(intent);
                    this.finish();
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }

                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                    }
                } else if (relNameStat.equals("01")) {// 审核中
                    Toast.makeText(getApplicationContext(), "正在人工审核，请勿重复认证",
                            Toast.LENGTH_SHORT).show();
                } else if (relNameStat.equals("03")) {// 已经认证
                    Toast.makeText(getApplicationContext(), "您已通过认证，请勿重复认证",
                            Toast.LENGTH_SHORT).show();
                } else if (relNameStat.equals("99")) {
                    // 跳转界面到设置支付密码
                    intent.setClass(Tlb_PersonalInformationActivity.this,
                            Tlb_PayPwdAuditActivity.class);
                    this.startActivity(intent);
                    this.finish();
                    overridePendingTransition(R.anim.activityleft,
                            R.anim.activityright);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }

                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                    }
                } else if (relNameStat.equals("50025")) {
                    Toast.makeText(getApplicationContext(), "账户不存在",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null status is reported to the user as a network timeout.
                Toast.makeText(getApplicationContext(), "网络超时", Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (v.getId() == R.id.head_Back) {
            this.finish();
            overridePendingTransition(0, R.anim.activityright);
            // The image view is cleared before the bitmaps are recycled, so it no longer
            // references bitmaps that are about to be freed.
            personalHead.setImageDrawable(null);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }

            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        } else if (v.getId() == R.id.logout_button) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否退出登录？");
            builder.setPositiveButton("退出",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sets Constans.status to "0", then stops TimingServices when
                            // Constans.Usersm is true and NoTimingServices otherwise.
                            Constans.status = "0";
                            if (Constans.Usersm) {
                                Intent intentserive2 = new Intent();
                                intentserive2
                                        .setClass(
                                                Tlb_PersonalInformationActivity.this,
                                                TimingServices.class);
                                stopService(intentserive2);
                            } else {
                                Intent intentserive = new Intent();
                                intentserive
                                        .setClass(
                                                Tlb_PersonalInformationActivity.this,
                                                NoTimingServices.class);
                                stopService(intentserive);
                            }
                            // Four values are read before clear() and written back afterwards, so
                            // every other key in "SolreFen" is wiped. A key that was absent comes
                            // back as the default "null" or "0".
                            String path = enter.getString("headPath", "null");
                            String uuid = enter.getString("uuid", "null");
                            String moblNo = enter.getString("moblNo", "null");
                            String qrCodeBackIdx = enter.getString("qrCodeBackIdx", "0");
                            enter.edit().clear().commit();
                            enter.edit().putString("uuid", uuid).commit();
                            enter.edit().putString("moblNo", moblNo).commit();
                            enter.edit().putString("headPath", path).commit();
                            enter.edit().putString("qrCodeBackIdx", qrCodeBackIdx).commit();
                            // 设置登陆状态未登陆状态
                            StoreUtil.removeUserInfo(Tlb_PersonalInformationActivity.this);
                            Intent intent = new Intent();
                            intent.setClass(
                                    Tlb_PersonalInformationActivity.this,
                                    Tlb_LoginActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                            // login activity in the task, so back from the login screen does not
                            // return into the signed-in screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, R.anim.activityright);
                            dialog.dismiss();
                        }

                    });
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });
            builder.create().show();
        }

    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // The popup is dismissed after launching either picker; clicks on any other view leave it
        // open.
        public void onClick(View v) {
            if (v.getId() == R.id.take_phone) {
                startCamearPicCut();
                menuWindow.dismiss();
            } else if (v.getId() == R.id.phone_album) {
                startImageCaptrue();
                menuWindow.dismiss();
            }
        }
    };

    // 从相册中选择
    protected void startImageCaptrue() {
        // ACTION_PICK on the external images collection returns the chosen image's Uri in the
        // result data, which onActivityResult passes to the crop step.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    // 拍摄图片
    protected void startCamearPicCut() {
        Log.i("tag", "tempFile================>" + tempFile);
        // EXTRA_OUTPUT makes the camera write the full image to tempFile rather than into the
        // result, which is why onActivityResult checks the file instead of data.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        // 保存图片
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code and by whether tempFile or data is present;
        // resultCode is not examined.
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            if (tempFile.exists()) {
                // The size 300 becomes outputX and outputY below, so the crop result is 300 by
                // 300.
                startPhotoZoom(Uri.fromFile(tempFile), 300);
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {

                startPhotoZoom(data.getData(), 300);
                Log.i("TAG", "path===========>" + data.getData());
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                setPicToView(data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片
     */
    private void startPhotoZoom(Uri uri, int size) {
        // aspectX and aspectY of 1 give a square crop. return-data true asks for the bitmap back
        // in the result extras under "data", which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        Log.i("TAG", "uri.getAbsolutePath()==>" + uri);
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent data) {
        Bundle bundle = data.getExtras();
        // Both the extras bundle and its "data" parcelable can be missing, and in that case
        // nothing is shown or saved.
        if (bundle != null && bundle.getParcelable("data") != null) {
            photo = (Bitmap) bundle.getParcelable("data");
            bmp = PictureProcessingUtil.comp(photo);// 按照尺寸比例进行压缩
            Log.i("tag", "bmp================>" + bmp);
            // The bitmap is shown before submitForm runs, and submitForm then replaces bmp with a
            // newly compressed copy of the same photo.
            Drawable drawable = new BitmapDrawable(bmp);
            personalHead.setImageDrawable(drawable);
            submitForm();
        }
    }

    // 保存图片并记录图片的路径
    private void submitForm() {
        // photo must still be unrecycled here, because it is compressed again from it before it is
        // recycled below.
        uploadfiles = new File[1];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            bmp = PictureProcessingUtil.comp(photo);// 按照尺寸比例进行压缩
            // PNG is lossless, so the quality value of 100 has no effect on the output bytes.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            fos.write(baos.toByteArray());
            fos.flush();
            uploadfiles[0] = tempFile;
            if (!photo.isRecycled()) {
                photo.recycle();
            }

            // Saving headPath lets onCreate decode the image next time, and logout keeps this key.
            enter.edit().putString("headPath", tempFile.toString()).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(0, R.anim.activityright);
        personalHead.setImageDrawable(null);
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * Takes a View so it has the signature of a click handler; it opens Tlb_message and finishes
     * this screen.
     */
    public void my_message(View v) {
        Intent intent = new Intent();
        intent.setClass(this, Tlb_message.class);
        startActivity(intent);
        finish();
    }
}
