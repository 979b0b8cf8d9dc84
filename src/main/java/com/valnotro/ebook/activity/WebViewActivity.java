/*
 * Shows one web page whose URL comes from the "url" extra, with a title chosen by matching that
 * URL against the known page constants.
 */
package com.valnotro.ebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.manager.APIManager;

public class WebViewActivity extends BaseNormalViewActivity<WebViewActivity> {

    @BindView(R.id.webView)
    WebView webView;
    private String url;

    public static void goActivity(Activity fromActivity, String url) {
        Intent intent = new Intent(fromActivity, WebViewActivity.class);
        intent.putExtra("url", url);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        // url must not be null, because switching on a null String throws NullPointerException.
        // Any URL other than PAGE_AGREEMENT or PAGE_ABOUT gets the generic title.
        url = getIntent().getStringExtra("url");
        // 标题要根据url来确定
        String title;
        switch (url) {
            case APIManager.PAGE_AGREEMENT:
                title = "用户协议";
                break;
            case APIManager.PAGE_ABOUT:
                title = "关于";
                break;
            default:
                title = "标题";
        }
        initTopView(R.color.color_primary, title);
    }

    @Override protected void initData() {
        // Loads the same url that chose the title, so the header always matches the page that was
        // requested.
        webView.loadUrl(url);
        //重写一下WebView默认的WebViewClient就能保证我们点击了webview连接它后还会继续显示在webview上面而不是跑到一个未知的地方去了
        webView.setWebViewClient(new WebViewClient());
    }
}
