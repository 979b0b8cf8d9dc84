/*
 * Shows news articles in tabs, one per second-level tag read from the local database under tag
 * "1", plus an "all" tab first. Picking a tab resets paging, empties the list and fetches page
 * zero for that tag. Each load-more from the BGARefreshLayout advances offset and appends the next
 * page. The tab listener, the load-more hook and the HTTP callbacks all share offset, newsList,
 * currentTagId and newsCall. The listener must be registered in initView before initData adds the
 * tabs, because adding a tab is what starts the first load.
 */
package com.valnotro.ebook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;
import com.valnotro.ebook.adapter.NewsAdapter;
import com.valnotro.ebook.base.BaseFragment;
import com.valnotro.ebook.domain.Article;
import com.valnotro.ebook.domain.Tag;
import com.valnotro.ebook.manager.HttpManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class NewsFragment extends BaseFragment<NewsFragment> {
    @BindView(R.id.tlTab)
    TabLayout tlTab;

    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout bgaRefreshLayout;

    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    private NewsAdapter newsAdapter;
    /**
     * The adapter holds this same list, so it is only ever cleared or appended in place, never
     * replaced.
     */
    private List<Article> newsList = new ArrayList<>();

    /**
     * Counts pages, not items, and is sent as the offset query as it is, with limit articles per
     * page.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * Holds the latest request so that a tab switch can cancel it.
     */
    private Call<List<Article>> newsCall;

    /**
     * "-1" marks the "all" tab and is turned into a null tag when the request is built.
     */
    private String currentTagId = "-1";



    @Override
    protected int initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_news;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // When the first tab is added to an empty TabLayout, it becomes selected and this callback
        // fires, so the first page is fetched here rather than in initData.
        tlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTagId = (String) tab.getTag();
                // The list is emptied and redrawn before the fetch, so articles from the previous
                // tag never mix with the new tag's first page.
                offset = 0;
                newsList.clear();
                newsAdapter.notifyDataSetChanged();
                getNews(currentTagId);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initBgaRefreshLayout(bgaRefreshLayout);
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        newsAdapter = new NewsAdapter(mActivity, newsList);
        rvContent.setAdapter(newsAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When the lookup returns null, no tabs are added and no news is ever requested.
        List<Tag> tagList = Tag.getTwoLevelFromDb("1");
        if (tagList != null) {
            TabLayout.Tab tabAll = tlTab.newTab();
            tabAll.setText("全部");
            tabAll.setTag("-1");
            tlTab.addTab(tabAll);
            for (Tag tag : tagList) {
                TabLayout.Tab tab = tlTab.newTab();
                tab.setText(tag.getName());
                tab.setTag(tag.getId());
                tlTab.addTab(tab);
            }
        }
    }

    private void getNews(String tagId) {
        // The dialog is shown only for a first page; load-more relies on the refresh layout's own
        // footer.
        if (offset == 0) {
            loading.show();
        }
        // A request still pending from the previous tab is cancelled, so its reply is not appended.
        if (newsCall != null) newsCall.cancel();
        // A null query value is left out of the URL by Retrofit, so the "all" tab requests
        // articles with no tag filter.
        newsCall = HttpManager.getCallGsonEmpty().getArticleList(
                tagId.equals("-1") ? null : tagId, null, offset, limit);
        HttpManager.enqueue(null, newsCall, new HttpManager.CallBack<List<Article>>() {
            @Override
            public void onSuccess(List<Article> result) {
                newsList.addAll(result);
                newsAdapter.notifyDataSetChanged();
                if (bgaRefreshLayout.isLoadingMore()) {
                    bgaRefreshLayout.endLoadingMore();
                }
            }

            @Override
            public void onFailure() {
                // The failed page is asked for again on the next load-more.
                if (bgaRefreshLayout.isLoadingMore()) {
                    // For example, if page 3 fails, offset drops back to 2 and the next load-more
                    // asks for 3 again; a failed first page leaves offset at 0.
                    offset--;
                    bgaRefreshLayout.endLoadingMore();
                }
            }
        }, loading);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // A page shorter than limit ends the list. With 20 items and offset 0, 20 is not below 20,
        // so page 1 is requested. With 35 items and offset 1, 35 is below 40, so false is returned
        // and no load starts.
        if (newsList != null && newsList.size() < (offset + 1) * limit) {
            return false;
        }
        offset++;
        getNews(currentTagId);
        return true;
    }
}
