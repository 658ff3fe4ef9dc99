package com.gallalin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallalin.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 风险等级测试
 */
public class RiskQuestionAdapter extends BaseAdapter {
	Activity context;
	ArrayList<HashMap<String, String>> arrMap;
	LayoutInflater mInflater;
	/**
	 * Number of question rows, counted once in the constructor.
	 */
	int questionCount=0;
	/**
	 * Id of the most recently checked option button, or -1 when none is checked. Ids are set to row positions.
	 */
	private int lastCheckedId=-1;
	/**
	 * Checked option id for each question, keyed by the "Question" value.
	 */
	private HashMap<String, Integer> checkedMap = new HashMap<String, Integer>();
	public RiskQuestionAdapter(Activity context, ArrayList<HashMap<String, String>> arrMap) {
		
		this.context = context;
		this.arrMap = arrMap;
		this.mInflater = LayoutInflater.from(context);
		getQuestionNum();
	}

	public int getCount() {
		return arrMap.size();
	}

	public Object getItem(int arg0) {
		// Always returns null; row data is reachable only through arrMap.
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vh = null;
		String RiskOption=arrMap.get(position).get("RiskOption");
		final String question=arrMap.get(position).get("Question");
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_rist_level_question_item, null);
			vh = new ViewHolder();
			vh.text = (TextView) convertView.findViewById(R.id.tvNum);
			vh.rb = (RadioButton) convertView.findViewById(R.id.rbQuestion);
			vh.rb.setChecked(false);
			
			convertView.setTag(vh);
			
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if("0".equals(RiskOption)){
			//显示题目和题号
			vh.text.setText(arrMap.get(position).get("Question")+"、"+arrMap.get(position).get("Subject"));
			vh.rb.setVisibility(View.GONE);
		}else{
			//显示选项
			vh.text.setText(arrMap.get(position).get("RiskOption"));
			vh.rb.setVisibility(View.VISIBLE);
			vh.rb.setText(arrMap.get(position).get("Subject"));
			// The button id becomes the row position, so lastCheckedId and the findViewById lookup both
			// work by position.
			vh.rb.setId(position);
			vh.rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean isChecked) {
					// Checking one option unchecks the previously checked button of the same question,
					// if it is still on screen, which keeps a single choice per question.
					if (isChecked) {
						Integer prev = checkedMap.get(question);
						if (prev != null && prev != arg0.getId()) {
							RadioButton tempButton = (RadioButton) context.findViewById(prev);
							if (tempButton != null) {
								tempButton.setChecked(false);
							}
						}
						checkedMap.put(question, arg0.getId());
						lastCheckedId = arg0.getId();
					}
				}
				
			});
			// Runs after the listener is attached, so checking here can trigger onCheckedChanged
			// again.
			Integer checked = checkedMap.get(question);
			if(checked != null && position==checked){
				vh.rb.setChecked(true);
			}else{
				vh.rb.setChecked(false);
			}
		}
		System.out.println("postion"+position);

		return convertView;
	}
	 class ViewHolder {
		TextView text;
		RadioButton rb;
	}
	 
	 //获取问题的数量
	private void  getQuestionNum(){
		for (int i = 0; i < arrMap.size(); i++) {
			String RiskOption=arrMap.get(i).get("RiskOption");
			if("0".equals(RiskOption)){
				System.out.println("题目"+i);
				questionCount++;
			}else{
				System.out.println("question"+i);
			}	
		}
		System.out.println("questionNum"+questionCount);
	}

	
}
