/*
 * Lists the products for one tag in a three-column grid, with tabs that switch the query, and
 * loads more in pages of limit items as the list scrolls. The tag arrives serialized from
 * goActivity and titles the page. initData fetches the first page, and each tab selection clears
 * the list, resets offset and fetches again. getMedia appends each reply to mediaList and shows
 * tvPush when the list is still empty.
 */
package com.valnotro.ebook.activity.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;
import com.valnotro.ebook.adapter.MediaAdapter;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.domain.Tag;
import com.valnotro.ebook.manager.HttpManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MediaActivity extends BaseNormalViewActivity<MediaActivity> {
    private List<Product> mediaList = new ArrayList<>();
    private MediaAdapter mediaAdapter;

    @BindView(R.id.tlTab)
    TabLayout tlTab;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.bgaRefresh)
    BGARefreshLayout bgaRefresh;
    @BindView(R.id.tvPush)
    TextView tvPush;

    /**
     * A required extra: its id goes with every request, and its name titles the page.
     */
    private Tag tag;

    /**
     * Position of the selected tab; only whether it is 0 matters to the request.
     */
    private int tabSelector = 0;
    private int offset = 0;
    private int limit = 20;
    private Call<List<Product>> mediaCall;

    public static void goActivity(Activity fromActivity, Tag tag) {
        Intent intent = new Intent(fromActivity, MediaActivity.class);
        intent.putExtra("tag", tag);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_media;
    }

    @Override
    protected void initView() {
        tag = (Tag) getIntent().getSerializableExtra("tag");
        initTopView(R.color.color_primary, tag.getName());
        initBgaRefreshLayout(bgaRefresh);

        rvContent.setLayoutManager(new GridLayoutManager(mContext, 3));
        mediaAdapter = new MediaAdapter(mActivity, mediaList);
        rvContent.setAdapter(mediaAdapter);
        // Reselecting the current tab does nothing; only a change of tab fetches again.
        tlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelector = tab.getPosition();
                mediaList.clear();
                mediaAdapter.notifyDataSetChanged();
                offset = 0;
                getMedia();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initData() {
        getMedia();
    }

    private void getMedia() {
        // The loading dialog shows only for the first page; load-more uses the refresh layout's
        // own indicator.
        if (offset == 0)
            loading.show();
        // Any tab other than the first sends true.
        // A request still pending from the previous tab is cancelled, so its reply is not appended.
        if (mediaCall != null) mediaCall.cancel();
        mediaCall = HttpManager.getCallGsonEmpty().getMedia(tag.getId(), tabSelector != 0, offset, limit);
        HttpManager.enqueue(null, mediaCall, new HttpManager.CallBack<List<Product>>() {
            @Override
            public void onSuccess(List<Product> result) {
                mediaList.addAll(result);
                mediaAdapter.notifyDataSetChanged();
                // tvPush appears only when the whole list is empty, for example when the first
                // page returns no items.
                if (mediaList.size() == 0)
                    tvPush.setVisibility(View.VISIBLE);
                else
                    tvPush.setVisibility(View.GONE);
                if (bgaRefresh.isLoadingMore()) {
                    bgaRefresh.endLoadingMore();
                }
            }

            @Override
            public void onFailure() {
                // The failed page is asked for again on the next load-more.
                if (bgaRefresh.isLoadingMore()) {
                    offset--;
                    bgaRefresh.endLoadingMore();
                }
            }
        }, loading);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Same page test as on the search screen: fewer than (offset + 1) * limit items means the
        // last page was short. For example, 40 items at offset 1 passes the test and fetches
        // offset 2.
        if (mediaList != null && mediaList.size() < (offset + 1) * limit) {
            return false;
        } else {
            offset++;
            getMedia();
            return true;
        }
    }
}
