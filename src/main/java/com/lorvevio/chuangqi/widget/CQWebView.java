/*
 * Builds a white overlay panel that shows a web page under a close button, for use inside another
 * view group. The constructor stacks three children with RelativeLayout rules: a close image
 * pinned top-right, a one-pixel black line below it, and a WebView filling the rest below the
 * line. The page's JavaScript can reach the CQWebViewInterface object as "tdgame", and both its
 * "close" action and the close image detach this panel from its parent. Call loadUrl after
 * construction to show content.
 */
package com.lorvevio.chuangqi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xy.msjy.R;

public class CQWebView extends RelativeLayout {

    private WebView webView;

    public CQWebView(Context context) {
        this(context, null);
    }

    public CQWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        ImageView imageView = new ImageView(getContext());
        // Id 1 is what the divider's BELOW rule points at, so the two must stay in step.
        imageView.setId(1);
        imageView.setImageResource(R.drawable.wb_close);
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // getParent here is the enclosing CQWebView's parent, so the whole panel is
                // removed; the null check covers a panel that was never added or was already
                // removed.
                ViewGroup parent= (ViewGroup) getParent();
                if(parent!=null){
                    parent.removeView(CQWebView.this);
                }
            }
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(5,5,5,5);
        addView(imageView, layoutParams);

        View view = new View(context);
        view.setId(2);
        view.setBackgroundColor(Color.BLACK);
        // A height of 1 pixel makes this a thin separator; its id 2 anchors the WebView below it.
        LayoutParams viewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        viewLayoutParams.addRule(BELOW,1);
        addView(view, viewLayoutParams);

        webView = new WebView(context);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //点击后还是在当前的webview中响应
        webView.setWebViewClient(new WebViewClient());
        //webView支持javascript alert
        webView.setWebChromeClient(new CQWebChromeClient());
        //webView支持定制的java 脚本接口（方便js调用客户端的一些方法）
        webView.addJavascriptInterface(new CQWebViewInterface(context), "tdgame");
        LayoutParams webLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webLayoutParams.addRule(BELOW,2);
        addView(webView, webLayoutParams);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    class CQWebViewInterface {
        Context mContext;

        CQWebViewInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void actionWithParam(String action) {
            // Only "close" is acted on; any other action string does nothing.
            if(action.equals("close")){
                ViewGroup parent= (ViewGroup) getParent();
                if(parent!=null){
                    parent.removeView(CQWebView.this);
                }
            }

        }
    }

    class CQWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Delegates to the default WebChromeClient handling.
            return super.onJsAlert(view, url, message, result);
        }
    }
}
