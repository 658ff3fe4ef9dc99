/*
 * Shows an opened red envelope's amount and description from the "redAmt" and "redDesc" intent
 * extras. Leaving by the header back button or the back key sets RESULT_OK before finishing, which
 * makes Tlb_RedListActivity reload its list.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;

public class Tlb_RedOpenedActivity extends SolreFenActivity implements View.OnClickListener {

    private RelativeLayout ivHeadBack;
    private TextView tvRedAmt;
    private TextView tvRedDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlb_red_opened);



        ExitApplication.getInstance().addActivity(this);

        ivHeadBack=(RelativeLayout)findViewById(R.id.head_Back);
        tvRedAmt = (TextView)findViewById(R.id.open_red_amt);
        tvRedDesc = (TextView)findViewById(R.id.tv_red_desc);
        ivHeadBack.setOnClickListener(this);

        Intent intent=getIntent();
        // "redAmt" goes through NumberMode.transFenToYuan and then fomatMoney, the same path the
        // list screen uses for its total.
        tvRedAmt.setText(NumberMode.fomatMoney(NumberMode.transFenToYuan(intent.getStringExtra("redAmt")).doubleValue()));
        tvRedDesc.setText(intent.getStringExtra("redDesc"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_Back:
                Intent intent = new Intent();

                // RESULT_OK is what Tlb_RedListActivity.onActivityResult checks before it reloads
                // the list.
                setResult(RESULT_OK, intent);//通过intent对象返回结果
                //setResult(resultCode, data)第一个参数表示结束子Activity时的
                //返回码，一般为RESULT_OK或者RESULT_CANCELED，第二个参数为
                //带有返回值的Intent对象
                finish();//结束子Activity
                this.overridePendingTransition(0, R.anim.activityright);
                break;
        }

    }

    /**
     * 重写响应back键的事件方法
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        // Sets the same RESULT_OK as the header button, so the list reloads however this screen is
        // left. The event is still passed to super after finish.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent();

            setResult(RESULT_OK, intent);//通过intent对象返回结果
            //setResult(resultCode, data)第一个参数表示结束子Activity时的
            //返回码，一般为RESULT_OK或者RESULT_CANCELED，第二个参数为
            //带有返回值的Intent对象
            finish();//结束子Activity
            this.overridePendingTransition(0, R.anim.activityright);
        }
        return super.onKeyDown(keyCode,event);
    }

}
