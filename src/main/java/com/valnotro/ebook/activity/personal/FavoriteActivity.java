/*
 * Shows the user's favorites in a three-column grid, split across two tabs and loaded one page at
 * a time. Every resume and every tab change clears the shared list, resets offset and calls
 * getFavorite. Load-more raises offset and calls it again. getFavorite cancels any pending
 * request, asks for the selected tab's page and appends the reply.
 */
package com.valnotro.ebook.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;
import com.valnotro.ebook.adapter.MediaAdapter;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.manager.HttpManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 我的收藏
 */
public class FavoriteActivity extends BaseNormalViewActivity<FavoriteActivity> {
    @BindView(R.id.tlTab)
    TabLayout tlTab;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout bgaRefreshLayout;

    private List<Product> mediaList = new ArrayList<>();
    private MediaAdapter mediaAdapter;
    /**
     * Position of the selected tab. Position 0 sends false and any other position sends true as
     * the request's second argument.
     */
    private int tabSelector = 0;
    private int offset = 0;
    private int limit = 20;
    private Call<List<Product>> favoriteCall;

    public static void goActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, FavoriteActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_favorite;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "我的收藏");

        initBgaRefreshLayout(bgaRefreshLayout);

        rvContent.setLayoutManager(new GridLayoutManager(mContext, 3));
        mediaAdapter = new MediaAdapter(mActivity, mediaList);
        rvContent.setAdapter(mediaAdapter);

        tlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored before fetching because getFavorite reads it to choose
                // which list to request.
                tabSelector = tab.getPosition();

                mediaList.clear();
                mediaAdapter.notifyDataSetChanged();
                offset = 0;
                getFavorite();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Left empty because onResume also runs when the screen first appears and already fetches;
     * loading here too would request page 0 twice.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 0 on every resume refreshes the list each time the screen comes back
        // into view.
        mediaList.clear();
        mediaAdapter.notifyDataSetChanged();
        offset = 0;
        getFavorite();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Same short-page rule as the other lists: with limit 20, a first page of 12 items gives
        // 12 < 20 and stops, while 20 items move offset to 1.
        if (mediaList != null && mediaList.size() < (offset + 1) * limit) {
            return false;
        } else {
            offset++;
            getFavorite();
            return true;
        }

    }

    /**
     * 获取我的收藏
     */
    private void getFavorite() {
        if (offset == 0) {
            loading.show();
        }
        // A request still pending from the previous tab or visit is cancelled, so its reply is not
        // appended.
        if (favoriteCall != null) favoriteCall.cancel();
        favoriteCall = HttpManager.getCallGsonEmpty().
                getFavorite(mUser.getUserToken(), tabSelector != 0, offset, limit);
        HttpManager.enqueue(mActivity, favoriteCall, new HttpManager.CallBack<List<Product>>() {
            @Override
            public void onSuccess(List<Product> result) {
                mediaList.addAll(result);
                mediaAdapter.notifyDataSetChanged();
                // Also called after first-page loads, where no load-more is active.
                bgaRefreshLayout.endLoadingMore();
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
}
