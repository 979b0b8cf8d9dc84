/*
 * Searches news articles by keyword and shows the results in a list that grows one page at a time.
 * The keyboard's search action empties the list, resets offset to 0 and calls getNews. The
 * load-more callback raises offset and calls getNews again. getNews sends the trimmed keyword with
 * offset and limit, appends each returned page to newsList, which the adapter shares, and rolls
 * offset back when a load-more fails.
 */
package com.valnotro.ebook.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;
import com.valnotro.ebook.adapter.NewsAdapter;
import com.valnotro.ebook.base.BaseActivity;
import com.valnotro.ebook.domain.Article;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.utils.InputUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 搜索新闻
 */
public class NewsSearchActivity extends BaseActivity<NewsSearchActivity> {
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout bgaRefreshLayout;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    private NewsAdapter newsAdapter;
    /**
     * Page index sent with each request; 0 is the first page, and each load-more raises it by one.
     */
    private int offset = 0;
    private int limit = 20;
    private Call<List<Article>> newsCall;
    /**
     * Backing list shared with newsAdapter; it is only cleared or appended to in place, never
     * replaced, so the adapter keeps seeing it.
     */
    private List<Article> newsList = new ArrayList<>();


    public static void goActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, NewsSearchActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_news_search;
    }

    @Override
    protected void initView() {
        tvRight.setVisibility(View.GONE);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputUtils.hideSoftInput(etSearch);
                    // The list is emptied and offset reset before fetching, so a new keyword
                    // starts again at page 0 instead of appending to the old results.
                    newsList.clear();
                    newsAdapter.notifyDataSetChanged();
                    offset = 0;
                    getNews();
                    return true;
                }

                // Other editor actions are not consumed and get their default handling.
                return false;
            }
        });

        initBgaRefreshLayout(bgaRefreshLayout);

        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        newsAdapter = new NewsAdapter(mActivity, newsList);
        rvContent.setAdapter(newsAdapter);
    }

    @Override
    protected void initData() {
        // The first load uses whatever text the search field holds at this point, which may be an
        // empty keyword.
        getNews();
    }

    private void getNews() {
        String key = etSearch.getText().toString().trim();
        if (offset == 0) {
            loading.show();
        }
        // A request still pending from an earlier search is cancelled, so its reply is not
        // appended.
        if (newsCall != null) newsCall.cancel();
        newsCall = HttpManager.getCallGsonEmpty().
                getArticleList(null, key, offset, limit);
        HttpManager.enqueue(null, newsCall, new HttpManager.CallBack<List<Article>>() {
            @Override
            public void onSuccess(List<Article> result) {
                newsList.addAll(result);
                newsAdapter.notifyDataSetChanged();
                // The check is needed because this callback also serves first-page and search
                // loads, which load-more did not start.
                if (bgaRefreshLayout.isLoadingMore()) {
                    bgaRefreshLayout.endLoadingMore();
                }
            }

            @Override
            public void onFailure() {
                // The failed page is asked for again on the next load-more.
                if (bgaRefreshLayout.isLoadingMore()) {
                    offset--;
                    bgaRefreshLayout.endLoadingMore();
                }
            }
        }, loading);
    }

    @OnClick(R.id.ivTopBack)
    public void onClick() {
        finish();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging stops once a page comes back short. With limit 20 and offset 0, 15 items gives 15
        // < 20, so no further request is made. Exactly 20 items raises offset to 1 and fetches the
        // second page.
        if (newsList != null && newsList.size() < (offset + 1) * limit) {
            return false;
        } else {
            offset++;
            getNews();
            return true;
        }
    }
}
