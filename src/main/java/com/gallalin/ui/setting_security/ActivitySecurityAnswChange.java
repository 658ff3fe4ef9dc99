/*
 * Shows the user's current security question and checks their existing answer with the server
 * before the answer can be changed. onCreate calls initView and then fills the question from the
 * "question" and "questionNo" intent extras. Tapping the confirm button sends the trimmed answer
 * with actionFlag "1". When the server returns ec "0", the question and its number are handed on
 * to ActivitySecurityAnswerChangeConfirm. initData can instead load the question from the server's
 * questionPersonal list and overwrite both fields.
 */
package com.gallalin.ui.setting_security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySecurityAnswChange extends ActivityBase {
    private Button mNext;
    private EditText edAnswer;
    private TextView tvQuestion;
    /**
     * Filled from the intent in onCreate, or from the server in initData, and forwarded unchanged
     * to the confirm screen on success.
     */
    private String question, questionNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_answer_change);
        setTitle(getResources().getString(R.string.SECURITY_QUESTION_CHANGE));
        setBtnTitleRight();
        setBtnBack();

        // initView assigns tvQuestion, so it must run before the setText below or that call would
        // dereference null.
        initView();
        // These extra keys match the ones ActivitySecurityIndex puts when it opens this screen.
        question = getIntent().getStringExtra("question");
        questionNo = getIntent().getStringExtra("questionNo");
        tvQuestion.setText(question);
    }

	private void initView(){
		tvQuestion = (TextView) findViewById(R.id.tv_mibao);
		edAnswer = (EditText) findViewById(R.id.edit_mibao);
		mNext = (Button) findViewById(R.id.btn_confirm);
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestBaseInfo rbi = new RequestBaseInfo();
				// Guards against a RequestBaseInfo whose map starts out null, so the put calls
				// below always have a map to write into.
				if (rbi.map == null) {
					rbi.map = new HashMap<String, String>();
				}
				rbi.messageID = "HDTmAnRrTjUuNaaAaTeb";
				rbi.log_opType = "11";
				rbi.trxCode = "001012";
				rbi.appKey = AccountInfo.accountMap.get("appKey");
				rbi.customerId = UserInfo.SSID;
				rbi.map.put("actionFlag", "1");
				rbi.map.put("privateQuestionNo", questionNo);
				// A blank or whitespace-only answer shows a hint asking for the original security
				// answer and sends no request, so no loading dialog is opened.
				if(StringUtil.isBlank(edAnswer.getText().toString().trim())){
					Common.showHintDialog(ActivitySecurityAnswChange.this, "请输入原密保答案");
				}else{
					rbi.map.put("privateQuestionAnswer", edAnswer.getText().toString().trim());		
					Common.showLoading(ActivitySecurityAnswChange.this);
					// The request is asynchronous; the loading dialog stays up until
					// handleResponse runs.
					RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
						@Override
						public void handleResponse(ResponseBaseInfo responseBaseInfo) {
							// Cancelled before the result is checked, so the dialog closes on both
							// success and error.
							Common.cancelLoading();
							// Only ec "0" counts as a correct answer; any other code shows the
							// server's em message and the user stays on this screen.
							if("0".equals(responseBaseInfo.map.get("ec"))){
								Intent intent = new Intent(ActivitySecurityAnswChange.this,ActivitySecurityAnswerChangeConfirm.class);
								// The extras are renamed to privateQuestionNo and privateQuestion,
								// the keys the confirm screen reads.
								intent.putExtra("privateQuestionNo", questionNo);
								intent.putExtra("privateQuestion", question);
								startActivity(intent);
							}else{
								Common.showHintDialog(ActivitySecurityAnswChange.this, responseBaseInfo.map.get("em"));
							}
						}
					});
				}
			}
		});
	}

    private void initData() {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "zoyxLOxfDkbzPHkZMFHv";
        rbi.log_opType = "4";
        rbi.trxCode = "001012";
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.customerId = UserInfo.SSID;
        rbi.map.put("actionFlag", "1");

        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                Common.cancelLoading();
                if ("0".equals(responseBaseInfo.map.get("ec"))) {
                    // privateQuestionState "0" means no question is configured, so the user only
                    // gets a hint and the shown question is left as it was.
                    if(responseBaseInfo.map.get("privateQuestionState").equals("0")){
                    	Common.showHintDialog(ActivitySecurityAnswChange.this, "您还没设置密保问题，请先设置密保问题");
                    }else{
                    	String data = responseBaseInfo.map.get("questionPersonal");
                    	try {
							// questionPersonal is parsed as a JSON array and each element
							// overwrites both fields, so the last entry wins. For example, with
							// two entries the second question is displayed. If parsing fails, the
							// stack trace is printed and the earlier values stay.
							JSONArray jsonArray = new JSONArray(data);
							int iSize = jsonArray.length();

							for (int i = 0; i < iSize; i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								question = jsonObj.getString("privateQuestion");
								questionNo = jsonObj.getString("privateQuestionNo");
								tvQuestion.setText(question);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}                    	
                    }
                } else {
                    Common.showHintDialog(ActivitySecurityAnswChange.this, responseBaseInfo.map.get("em"));
                }
            }
        });
    }
}
