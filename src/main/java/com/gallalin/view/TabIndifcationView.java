/*
 * A horizontal segmented tab bar built on RadioGroup from an array of labels. addItem inflates one
 * weighted RadioButton per label. The first, middle and last buttons get different backgrounds,
 * and the first starts checked. On each change, the checked button's text turns white, the others
 * turn back to the title colour, and the change is forwarded to the listener.
 */
package com.gallalin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gallalin.R;

public class TabIndifcationView extends RadioGroup {
	
	private LayoutInflater inflater;
	private onSelectChangeListener listener;
	
	public TabIndifcationView(Context context) {
		super(context);
	}
	
	public TabIndifcationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// inflater is only set by this constructor, so addItem needs a view built from XML.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	/**
	 * Call this once on an empty group: each button's id is its index, and the change listener
	 * finds buttons by getChildAt(checkedId).
	 */
	public void addItem(final String[] radios) {
		this.setOrientation(LinearLayout.HORIZONTAL);
		for(int i = 0;i<radios.length;i++){
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.radiobutton, null);
			rb.setGravity(Gravity.CENTER);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			if(i == 0){
				rb.setBackgroundResource(R.drawable.tab_left_seletor);
				rb.setTextColor(getResources().getColor(R.drawable.white));
				// Checked before the change listener is installed, so this first selection is not
				// reported.
				rb.setChecked(true);
			}else if(i == radios.length -1){
				rb.setBackgroundResource(R.drawable.tab_right_seletor);
				rb.setTextColor(getResources().getColor(R.drawable.title_background));
			}else{
				rb.setBackgroundResource(R.drawable.radio_tab_middle);
				rb.setTextColor(getResources().getColor(R.drawable.title_background));
			}
			rb.setLayoutParams(params);
			rb.setId(i);
			rb.setText(radios[i]);
			addView(rb);
		}
		
		setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for(int i = 0;i<radios.length;i++){
					RadioButton radioButton = (RadioButton) getChildAt(i);
					radioButton.setTextColor(getResources().getColor(R.drawable.title_background));
				}
				RadioButton checkedButton = (RadioButton) getChildAt(checkedId);
				checkedButton.setTextColor(getResources().getColor(R.drawable.white));
				// The listener must be set before the user taps a tab.
				listener.onCheckedChange(group, checkedId);
				
			}
		});
	}

	public void setOnSelectChangeListener(onSelectChangeListener listener){
		this.listener = listener;
	}
	public interface onSelectChangeListener{
		void onCheckedChange(RadioGroup group,int checkedId);
	}
}
