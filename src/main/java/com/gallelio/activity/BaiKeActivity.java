/*
 * Shows the Baidu Baike entry for a piece of selected text in a WebView. goActivity passes the
 * text as an intent extra, and onCreate reads it back and loads the mobile item page with the text
 * URL-encoded as UTF-8.
 */
package com.gallelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gallelio.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaiKeActivity extends AppCompatActivity {

    private WebView webView;

    private String selectText;

    public static void goActivity(Activity activity, String selectText) {
        Intent intent = new Intent(activity, BaiKeActivity.class);
        intent.putExtra("selectText", selectText);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baike);
        initObject();
        initView();
        initData();
    }

    private void initObject() {
        selectText = getIntent().getStringExtra("selectText");
    }

    private void initView() {
        findViewById(R.id.ivTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvTopTitle)).setText("百度百科");
        webView = findViewById(R.id.webView);
        try {
            // URLEncoder escapes non-ASCII characters and turns spaces into "+"; UTF-8 is a
            // charset every Java platform must support.
            webView.loadUrl("https://wapbaike.baidu.com/item/" + URLEncoder.encode(selectText, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
    }

    private void initData() {

    }
}
