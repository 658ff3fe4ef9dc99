/*
 * Shows the share screen with two actions. One opens ActivityBlogShare; the other opens the zxing
 * CaptureActivity with the extra "jumpFlag" set to "dimensioncode", and both are started for a
 * result with request code 11. While the buttons are set up, a business-status request with code
 * "112" is sent under a loading indicator. Common.checkBusinessOpen, given ActivityMore.class,
 * then decides from the reply what happens next.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gallalin.R;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;

import zxing.view.CaptureActivity;

/**
 * 二维码分享Activity
 *
 */
public class ActivityTwoDimensionCode extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.two_dimension_code);
        initView();
    }

    private void initView() {
        // Hides the shared bottom radio group of AbsActivityGroup while this screen is shown.
        AbsActivityGroup.radioGroup.setVisibility(View.GONE);
        setTitle(getResources().getString(R.string.share));
        setBtnBack();

        Button btn_blog_share = (Button) findViewById(R.id.btn_blog_share);
        btn_blog_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityTwoDimensionCode.this, ActivityBlogShare.class);
                startActivityForResult(intent, 11);
            }
        });

        Button btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityTwoDimensionCode.this, CaptureActivity.class);
                intent.putExtra("jumpFlag", "dimensioncode");
                startActivityForResult(intent, 11);
            }
        });

        //校验业务是否正常
        checkBussinessClosed();
    }

    /**
     * 校验业务是否正常
     */
    private void checkBussinessClosed() {
        RequestBaseInfo rbi = Common.getRequestBaseInfo("112");
        // The loading indicator stays up until the reply arrives, and it is cancelled only when
        // checkBusinessOpen returns true.
        Common.showLoading(ActivityTwoDimensionCode.this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if (Common.checkBusinessOpen(responseBaseInfo, ActivityTwoDimensionCode.this, ActivityMore.class)) {
                    Common.cancelLoading();
                }
            }
        });
    }
}
