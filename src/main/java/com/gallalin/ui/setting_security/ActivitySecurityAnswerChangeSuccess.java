/*
 * Final screen of the answer-change flow. The finish button, the title back button and the
 * hardware back key all lead to ActivityUserSetup rather than back through the change screens.
 */
package com.gallalin.ui.setting_security;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityUserSetup;

public class ActivitySecurityAnswerChangeSuccess extends ActivityBase {
    private Button mSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_answer_change_success);
        setTitle(getResources().getString(R.string.SECURITY_QUESTION_CHANGE));
        setBtnTitleRight();
        // The title back button goes to ActivityUserSetup instead of the previous confirm screen.
        setBtnBackToPlace(ActivityUserSetup.class);
        mSuccess = (Button) findViewById(R.id.btn_finish);
        mSuccess.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivitySecurityAnswerChangeSuccess.this, ActivityUserSetup.class);
                // flagLogin "0" is passed to ActivityUserSetup with the finish button; the back
                // paths pass no such extra.
                intent.putExtra("flagLogin", "0");
                startActivity(intent);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to ActivityUserSetup and is consumed; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback(ActivityUserSetup.class);
            return true;
        } else {
            return false;
        }
    }
}
