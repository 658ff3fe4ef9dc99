package com.gallalin.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.util.StringUtil;

/**
 * 理财产品说明
 *
 * Shows the explanation page of one wealth product: config.financialProductExplainUrl (the
 * FinancialProductExplain-url node of netpath.xml) followed by the product code. The detail
 * screens set codeProduct before starting this screen; the web bridge passes it as the
 * "codeProduct" extra instead, which then wins.
 */
public class ActivityFinancialProductExplain extends ActivityBase {

	public static String codeProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_product_explain);
		setTitle(getResources().getString(R.string.FINANCIAL_PRODUCT_EXPLAIN));
		setBtnBack();

		if (StringUtil.isNotBlank(getIntent().getStringExtra("codeProduct"))) {
			codeProduct = getIntent().getStringExtra("codeProduct");
		}
		final ProgressBar pb = (ProgressBar) findViewById(R.id.pb);
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				pb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		webView.loadUrl(TLApplication.config.financialProductExplainUrl + StringUtil.nullToEmpty(codeProduct));
	}
}
