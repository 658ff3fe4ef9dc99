/*
 * Holds the name, tel and select checkbox views of one row.
 */
package com.gallalin.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class ViewHolder2 {

	TextView list_name;
	TextView list_tel;
	CheckBox list_select;

}
