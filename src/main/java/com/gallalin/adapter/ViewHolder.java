/*
 * Holds the name, tel and selected checkbox views of one row.
 */
package com.gallalin.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class ViewHolder {
	TextView name;
	TextView tel;
	CheckBox selected;
}
