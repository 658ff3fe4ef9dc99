package com.solrefen.activity;

import android.app.Activity;
import android.view.View;

import com.torvatec.ifm.core.log.FmLog;
import com.torvatec.ifm.core.log.FmLogFactory;

/**
 * 泰隆宝界面的基类.
 */
public class SolreFenActivity extends Activity {

	protected FmLog log = FmLogFactory.getFmLog(getClass());

	/**
	 * A plain View, as the screens cast it (the generic one is ambiguous for
	 * PopupWindow.showAtLocation).
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
