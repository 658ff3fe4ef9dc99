package com.solrefen.adapter;

import android.widget.TextView;

/**
 * Holds the status, amount and time views of one red packet row.
 */
class ViewHolder {
	TextView redStat;// 红包状态
	TextView redAmt;// 金额
	TextView getTime;// 时间
}
