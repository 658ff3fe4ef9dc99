/*
 * Shows a ticket web page in a WebView with the tab bar hidden, reports loading on a progress bar,
 * and lets the page pass an order back to native code through a JavaScript bridge named "injs".
 * When the page calls the bridge, the work moves to the main thread. The response is parsed into
 * the shared CommonInfo.orderInfo map, and the user goes to a login screen or an account choice
 * screen depending on UserInfo.SSID. The bridge acts only while the WebView's current host matches
 * the start URL's host. Back, from the title button or the hardware key, steps through web history
 * first, then leaves to a screen chosen by the "GoLoginFlag" extra and shows the tab bar again.
 */
package com.gallalin.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gallalin.R;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityMovieTicket extends ActivityBase {

    private ProgressBar pb;
    Handler handler;
    Animation animation;
    WebView webView;
    private LinearLayout llGone;
    /**
     * Parsed start URL, used only for its host by isTrustedPage.
     */
    private Uri trustedUri;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.phone_pay);
        //调用捆绑本Activity时，需要把导航去掉
        AbsActivityGroup.radioGroup.setVisibility(View.GONE);
        // 修改title
        this.setTitle("电影票");
        // 设置back
        this.setBtnBack(new OnClickListener() {

            // Follows the same order as onKeyDown: web history first, then the extra picks the
            // exit screen. Both exits restore the tab bar that onCreate hid.
            public void onClick(View v) {
                ViewUtil.hideSysKeyboard(ActivityMovieTicket.this);
                if (webView.canGoBack()) {
                    webView.goBack();
                } else if (StringUtil.isNotBlank(getIntent().getStringExtra("GoLoginFlag"))
                        && getIntent().getStringExtra("GoLoginFlag").equals("MyFavorite")) {
                    Intent intent = new Intent();
                    intent.setClass(ActivityMovieTicket.this,
                            ActivityMyFavorite.class);
                    startActivity(intent);
                    AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ActivityMovieTicket.this,
                            ActivityFinanceAssistant.class);
                    startActivity(intent);
                    AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
                }
            }
        });
        //设置title右边按钮
        this.setBtnTitleRight();
        webView = (WebView) findViewById(R.id.web_view);
        webView.requestFocus();
        llGone = (LinearLayout) findViewById(R.id.llGone);
        // Reset on each creation, so an order from an earlier visit does not stay until the bridge
        // fills the map again.
        CommonInfo.orderInfo = new HashMap<>();
        // Created on the main thread, so runnables posted from the bridge run there.
        handler = new Handler();
        String url = "http://test5.gewala.net/touch/partner/zjtlcb/index.xhtml";
        trustedUri = Uri.parse(url);
        webView.setWebViewClient(new WebViewClient() {
            // Keeps every followed link inside this WebView; returning true marks the load as
            // handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                pb = (ProgressBar) findViewById(R.id.pb1);
                pb.setMax(100);
                // At 40 the bar is made visible if it was GONE and set to 40. At 100 it is filled,
                // animated with R.anim.animation, and set INVISIBLE.
                if (newProgress < 100) {
                    if (pb.getVisibility() == View.GONE) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                } else {
                    pb.setProgress(100);
                    animation = AnimationUtils.loadAnimation(ActivityMovieTicket.this, R.anim.animation);
                    pb.startAnimation(animation);
                    pb.setVisibility(View.INVISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches the methods below as window.injs.
        webView.addJavascriptInterface(new InJavaScript(), "injs");
    }

    public final class InJavaScript {

        /**
         * Runs on a WebView background thread, not the main thread.
         */
        @JavascriptInterface
        public void runOnAndroidJavaScript(final String response) {
            // Posted to the handler because getUrl and startActivity must run on the main thread.
            handler.post(new Runnable() {
                public void run() {
                    // Drops the call unless the page shown now is on the start URL's host.
                    if (!isTrustedPage()) {
                        return;
                    }
                    Intent intent = new Intent();
                    String orderInfo = StringUtil.changeResponseStr(response);
                    System.out.println("orderInfo2===" + orderInfo);
                    // Replaces the shared map with the parsed order.
                    CommonInfo.orderInfo = Common.getOrderMap(orderInfo);
                    // A blank SSID opens login and any other SSID opens account choice, so the
                    // intent always gets a target.
                    if (StringUtil.isBlank(UserInfo.SSID)) {
                        //到登录页面
                        intent.setClass(ActivityMovieTicket.this, ActivityPayLogin.class);
                    } else if (StringUtil.isNotBlank(UserInfo.SSID)) {
                        //到账户选择页面
                        intent.setClass(ActivityMovieTicket.this, ActivityAccountChoose.class);
                    }
                    startActivity(intent);
                }
            });

        }
    }


    /**
     * Returns false while there is no current URL. Otherwise it compares hosts without regard to
     * case, so another path on the same host passes, while a different host or a URL without a
     * host fails.
     */
    private boolean isTrustedPage() {
        String current = webView.getUrl();
        if (current == null) {
            return false;
        }
        return trustedUri.getHost() != null
                && trustedUri.getHost().equalsIgnoreCase(Uri.parse(current).getHost());
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is consumed, and it returns true; every other key goes to the base
        // class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if (webView.canGoBack()) {
                    webView.goBack();
                } else if (StringUtil.isNotBlank(getIntent().getStringExtra("GoLoginFlag"))
                        && getIntent().getStringExtra("GoLoginFlag").equals("MyFavorite")) {
                    Intent intent = new Intent();
                    intent.setClass(ActivityMovieTicket.this,
                            ActivityMyFavorite.class);
                    startActivity(intent);
                    AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ActivityMovieTicket.this,
                            ActivityFinanceAssistant.class);
                    startActivity(intent);
                    AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
