/*
 * Holds the name, tel and amount text views of one row.
 */
package com.gallalin.adapter;

import android.widget.TextView;

class ViewHolder3 {
	TextView list_name;
	TextView list_tel;
	TextView list_amt;
}
