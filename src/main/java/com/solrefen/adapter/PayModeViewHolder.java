/*
 * Keeps a payment row's text view so PayModeAdapter can skip repeated lookups.
 */
package com.solrefen.adapter;

import android.widget.TextView;

/**
 * 付款方式的ViewHolder
 * @Title:PayModeViewHolder.java 
 */
class PayModeViewHolder {
	TextView bankCard;
}
