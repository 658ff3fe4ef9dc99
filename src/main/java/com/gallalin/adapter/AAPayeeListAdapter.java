/*
 * Lists payees with a checkbox each, keeping their checked state in mChecked, a list that runs
 * parallel to the rows and starts with every entry true. Checking a box records the new state at
 * once. Unchecking one opens a confirm dialog, and the dialog's buttons decide the final state. A
 * row whose name is "#" and whose mobile number is blank is shown as an error line with no
 * checkbox or phone. A row whose rem is neither "--" nor blank also hides its checkbox.
 */
package com.gallalin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AAPayeeListAdapter extends BaseAdapter {

	public List<HashMap<String, String>> listPerson = new ArrayList<HashMap<String, String>>();
	Context context;

	/**
	 * Indexed by row position and sized to the list at construction, so rows added to the list
	 * later have no entry here.
	 */
	public List<Boolean> mChecked;

	public AAPayeeListAdapter(List<HashMap<String, String>> list,
			Context context) {
		this.listPerson = list;
		this.context = context;
		mChecked = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			mChecked.add(true);
		}
	}

	@Override
	public int getCount() {
		return listPerson.size();
	}

	@Override
	public Object getItem(int position) {
		return listPerson.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		if (null == convertView) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (View) inflater.inflate(R.layout.lv_aa_payee_item,
					null);
			holder = new ViewHolder2();
			holder.list_name = (TextView) convertView
					.findViewById(R.id.list_name);
			holder.list_tel = (TextView) convertView.findViewById(R.id.list_tel);
			holder.list_select = (CheckBox) convertView.findViewById(R.id.list_select);
			// Attached once per inflated view; the row position comes from the checkbox tag, which
			// is rewritten on every bind, so a recycled checkbox always acts on the row it
			// currently shows.
			holder.list_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// Unchecking is not recorded here; showNotice4delete stores the outcome once
					// the dialog is answered.
					if (false == cb.isChecked()) {
						showNotice4delete((CheckBox) v, (Integer) v.getTag());
					} else {
						mChecked.set((Integer) v.getTag(), cb.isChecked());
					}
				}
			});
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		holder.list_select.setTag(position);
		// A "#" name with a blank mobile number marks a number that could not be matched; such
		// rows show only the error text.
		if ("#".equals(listPerson.get(position).get("customerNameCN"))
				&& StringUtil.isBlank(listPerson.get(position).get("mobileNo"))) {
			holder.list_name
					.setText("该手机号码输入错误或该手机号码不是泰隆手机银行或个人网银手机号码！");
			holder.list_select.setVisibility(View.GONE);
			holder.list_tel.setVisibility(View.GONE);
		} else {
			// Visibility is restored on every normal bind because a recycled view may have been
			// hidden by an earlier error row.
			holder.list_select.setVisibility(View.VISIBLE);
			holder.list_tel.setVisibility(View.VISIBLE);
			holder.list_name.setText(listPerson.get(position).get(
					"customerNameCN"));
			holder.list_tel.setText(listPerson.get(position).get("mobileNo"));
			
			
			// Only rows with rem "--" or blank get a checkbox bound to mChecked; any other rem
			// hides it, and setChecked is not called for that row.
			if ("--".equals(listPerson.get(position).get("rem"))
					|| StringUtil.isBlank(listPerson.get(position).get("rem"))) {
				holder.list_select.setChecked(mChecked.get(position));
			} else {
				holder.list_select.setVisibility(View.GONE);
			}
			
		}

		return convertView;
	}
	/**
	 * Confirm keeps the box unchecked and cancel re-checks it; either way mChecked at the captured
	 * position is updated to match the box.
	 */
	private void showNotice4delete(final CheckBox cb , final int position){
		Common.showDoubleBtnDialog(context,
				"确认删除该付款人！", "确定", "取消",
				new Common.mCustomDialogCallBack() {
					@Override
					public void onSubmit(Dialog dialog) {
						cb.setChecked(false);
						mChecked.set(position, cb.isChecked());
					}

					@Override
					public void onCancle() {
						cb.setChecked(true);
						mChecked.set(position, cb.isChecked());
					}
				});
	}
}
