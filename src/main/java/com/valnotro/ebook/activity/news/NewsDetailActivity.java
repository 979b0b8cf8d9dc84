/*
 * Shows one news article in a WebView: goActivity puts the article id in the intent, initView
 * reads it back under the same "articleId" key, and initData appends it to the article-detail base
 * URL and loads that page.
 */
package com.valnotro.ebook.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.manager.APIManager;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends BaseNormalViewActivity<NewsDetailActivity> {
    @BindView(R.id.wvContent)
    WebView wvContent;

    private String articleId;

    public static void goActivity(Context mContext, String articleId) {
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        intent.putExtra("articleId", articleId);
        mContext.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "新闻中心");
        articleId = getIntent().getStringExtra("articleId");

    }

    @Override
    protected void initData() {
        // Uses the articleId that initView set, so initView must run first; a null id would be
        // formatted into the URL as the text "null".
        wvContent.loadUrl(String.format("%s%s", APIManager.ARTICLE_DETAIL, articleId));
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        wvContent.setWebViewClient(new WebViewClient());
    }
}
