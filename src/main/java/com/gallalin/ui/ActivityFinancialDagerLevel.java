/*
 * Shows a risk-assessment questionnaire, records the chosen answers and submits them. onCreate
 * takes the flat question rows from the "list" extra. initData groups those rows into one map per
 * question before initView builds a text line and a RadioGroup for each question. Each group's
 * listener writes its answer into the shared list4result slot and rebuilds the comma-joined lists
 * in sendMap. The confirm button checks sendMap and then calls questionSubmit, which sends the
 * lists and opens the result screen with the response map.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityFinancialDagerLevel extends ActivityBase{
	/**
	 * One map per question, built by initData: questionNo, title and optionNum, plus
	 * riskOption<k>, score<k> and subject<k> for each option k counted from 0.
	 */
	private List<Map<String, String>> list = null;
	/**
	 * Parallel to list: slot i starts as an empty map and receives optionValue, questionNoValue
	 * and scoreValue once question i is answered.
	 */
	private List<Map<String, String>>list4result = null;
	/**
	 * Holds QuestionList, OptionList and ScoreList, rebuilt on every answer change; the confirm
	 * check and questionSubmit both read it.
	 */
	private HashMap<String,String> sendMap  =null;
	private Button btn_confirm;
	/**
	 * Set by initData and used as the loop bound in initView, so initData must run first.
	 */
	private int questionNum;
	private ArrayList<HashMap<String, String>> replistInfo = null;

	LinearLayout.LayoutParams mLineparams;
	RadioGroup.LayoutParams mRadioParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_dager_level);
		setTitle(getResources().getString(R.string.FINANCIAL_DAGER_GESS));
		setBtnBack();
		setBtnTitleRight();
		// Raw rows as returned by the question request; the first row also supplies ClientGroup
		// and PaperNo at submit time.
		replistInfo = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("list");
		initData(replistInfo);
		initView();
	}
	private void initView() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		LinearLayout mLinearlayout = (LinearLayout) findViewById(R.id.my_ll);//插入题目的LinearLayout容器
		mLineparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//循环所有题目
		for (int i = 0; i < questionNum; i++) {
			HashMap<String, String> questionInfo = (HashMap<String, String>) list.get(i);
			// 每个题目的选项个数
			int optionNum = Integer.parseInt(questionInfo.get("optionNum"));
			RadioButton[] mRadio = new RadioButton[optionNum];
			//循环创建问题
			TextView mTextView1 = new TextView(this);
			mTextView1.setTextSize(16);
			mTextView1.setPadding(10, 0, 40, 0);
			mTextView1.setText(questionInfo.get("questionNo")+ "、" + questionInfo.get("title"));
			// The hint carries the bare question number, so the listener can read it back from the
			// view without looking up list.
			mTextView1.setHint(questionInfo.get("questionNo"));
			mTextView1.setTextColor(Color.BLACK);
			mLinearlayout.addView(mTextView1, mLineparams);
			// 添加对如选项的分类，即每个小的radiogroup
			RadioGroup mRadioGroup1 = new RadioGroup(this);
			mRadioGroup1.setOrientation(LinearLayout.VERTICAL);
			// A fresh params object for the group; the question TextView was already added with
			// the previous instance.
			mLineparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLinearlayout.addView(mRadioGroup1, mLineparams);
			//循环创建每个radio
			for (int j = 0; j < optionNum; j++) {
				mRadio[j] = new RadioButton(this);
				mRadio[j].setTextSize(14);
				mRadio[j].setPadding(75, 0, 40, 0);
				mRadio[j].setText(questionInfo.get("subject"+ j));
				mRadio[j].setTextColor(Color.BLACK);
				// Ids 1001+j repeat in every group; they are unique only within one group, and the
				// listener compares checkedId only against its own group's buttons.
				mRadio[j].setId(1001+j);
				// Packs the option code and score as "code|score", for example "B|10"; setValues
				// splits this back apart.
				mRadio[j].setHint(questionInfo.get("riskOption"+ j)+"|"+questionInfo.get("score"+ j));
				mRadioParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				mRadioGroup1.addView(mRadio[j], mRadioParams);
			}
			//给当前的radiogroup添加选项选择事件
			mRadioGroup1.setOnCheckedChangeListener(new myOnCheckedChangeListener(i, mTextView1, mRadio));
		}
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String questionNoValueTemp = sendMap.get("OptionList");
				// Each answered question adds a comma and its option value. With three questions
				// and one-character codes, ",A,B,C" has length 6 = 3*2, so the check relies on
				// single-character option codes; null means no answer has been chosen yet.
				if (questionNoValueTemp==null ||(questionNoValueTemp.length() != questionNum * 2)) {
					Common.showHintDialog(TLApplication.currentActivity, "您还没有答完所有题目！");
					return;
				}
				questionSubmit(replistInfo.get(0));
			}
		});
	}
	/**
	 * The server sends one flat list in which a row whose RiskOption is "0" opens a question and
	 * the rows after it are that question's options. The first pass counts the opening rows; the
	 * second pass fills one map per question from a shared position cursor.
	 */
	private void initData(ArrayList<HashMap<String, String>> responseList) {
		list = new ArrayList<Map<String, String>>();
		list4result = new ArrayList<Map<String, String>>();
		sendMap = new HashMap<String, String>();
		//统计题目个数
		int len =responseList.size();
		questionNum =0;
		for (int i = 0; i < len; i++) {
			if("0".equals(responseList.get(i).get("RiskOption"))){
				questionNum++;
			}
		}
		int position =0;
		for (int i = 0; i < questionNum; i++) {
			Map<String, String> maptmp =new HashMap<String, String>();
			Map<String, String> maptmp4result =new HashMap<String, String>();
			boolean isFirstFlag =true;
			int k =0;
			// Example: rows [Q1, A, B, Q2, C]. Pass 0 consumes rows 0–2 and stops at row 3 with
			// k=2. Pass 1 starts at row 3 and ends with k=1.
			for (int j = position; j < len ; j++) {
				if("0".equals(responseList.get(j).get("RiskOption"))){
					// A second opening row begins the next question. The break comes before
					// position++, so the next outer pass starts on that opening row.
					if(isFirstFlag ==false){
						break;
					}
					isFirstFlag =false;
					k =0;
					maptmp.put("questionNo",responseList.get(j).get("Question"));
					maptmp.put("title",responseList.get(j).get("Subject"));
				}else{
					maptmp.put("riskOption"+k,responseList.get(j).get("RiskOption"));
					maptmp.put("score"+k,responseList.get(j).get("Score"));
					maptmp.put("subject"+k,responseList.get(j).get("Subject"));
					k++;
				}
				position++;
			}
			// k counts the option rows taken for this question; initView sizes its RadioButton
			// array from this value.
			maptmp.put("optionNum",k+"");
			list.add(maptmp);
			list4result.add(maptmp4result);
		}
	}
	private void questionSubmit(HashMap<String,String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "iXRoagoCwHfKHNJFbnpJ";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType="4";
		rbi.trxCode = "010007";
		rbi.map.put("ClientType", "1");
		rbi.map.put("Account", "");
		rbi.map.put("CstNo", UserInfo.SSID);
		rbi.map.put("CertNo", "");
		rbi.map.put("CardNo", "");
		rbi.map.put("AccType", "1");
		rbi.map.put("IdType", "");
		rbi.map.put("ClientNo", "");
		rbi.map.put("BankAcc", "");
		// These values keep their leading comma; only the on-screen copies remove it.
		rbi.map.put("QuestionList", sendMap.get("QuestionList"));
		rbi.map.put("ScoreList", sendMap.get("ScoreList"));
		rbi.map.put("OptionList", sendMap.get("OptionList"));

		// ClientGroup and PaperNo come from the first raw question row passed in by the caller.
		rbi.map.put("ClientGroup",  map.get("ClientGroup"));
		rbi.map.put("PaperType", "0");//0
		rbi.map.put("PaperNo", map.get("PaperNo"));

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(
					ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				Intent intent = new Intent();
				// The whole response map is forwarded; the result screen reads LastScore and
				// RiskLevel from it.
				intent.putExtra("map", responseBaseInfo.map);
				intent.setClass(ActivityFinancialDagerLevel.this, ActivityFinancialDataModificationComplete.class);
				startActivityForResult(intent, 11);
			}
		});
	}
	class myOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		private int optionPostion;
		private RadioButton[] mRadio;
		private TextView mTextView1;
		public myOnCheckedChangeListener(int i, TextView mTextView1,RadioButton[] mRadio) {
			optionPostion=i;
			this.mRadio = mRadio;
			this.mTextView1 = mTextView1;
		}
		/**
		 * These persist across changes within this group. If a hint does not split into exactly
		 * two parts, setValues leaves the previous values in place.
		 */
		String optionValue =null;
		String questionNoValue =null;
		String scoreValue =null;
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			questionNoValue =mTextView1.getHint().toString();
			for (int k = 0; k < mRadio.length; k++) {
				if(checkedId == mRadio[k].getId()){
					setValues(mRadio[k]);
				}
			}
			list4result.get(optionPostion).put("optionValue", optionValue);
			list4result.get(optionPostion).put("questionNoValue",questionNoValue);
			list4result.get(optionPostion).put("scoreValue",scoreValue);

			String questionList="";
			String optionList="";
			String scoreList="";
			// Rebuilds all three lists in question order from every answered slot, skipping blank
			// ones, so changing an answer replaces that question's entry instead of appending a
			// new one.
			for (int j = 0; j < list4result.size(); j++) {
				if(!StringUtil.isBlank(list4result.get(j).get("questionNoValue"))){
					questionList= questionList+","+list4result.get(j).get("questionNoValue");
					optionList= optionList+","+list4result.get(j).get("optionValue");
					scoreList= scoreList+","+list4result.get(j).get("scoreValue");
				}
			}
			sendMap.put("QuestionList",questionList);
			sendMap.put("OptionList",optionList);
			sendMap.put("ScoreList",scoreList);

			TextView tv_questionList =(TextView)findViewById(R.id.tv_questionList);
			TextView tv_scoreList =(TextView)findViewById(R.id.tv_scoreList);
			TextView tv_optionList =(TextView)findViewById(R.id.tv_optionList);

			// Drops only the leading comma, for example ",1,2" becomes "1,2".
			tv_questionList.setText(questionList.replaceFirst(",", ""));
			tv_scoreList.setText(scoreList.replaceFirst(",", ""));
			tv_optionList.setText(optionList.replaceFirst(",", ""));
		}
		private void setValues(RadioButton radio) {
			// split takes a regex, so the pipe must be escaped to match the literal separator.
			String[] array = radio.getHint().toString().split("\\|");
			if (array.length == 2) {
				optionValue=array[0];
				scoreValue=array[1];
			}
		}
	}
}
