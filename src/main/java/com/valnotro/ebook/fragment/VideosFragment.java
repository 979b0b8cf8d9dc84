/*
 * Shows a paged list of all video products. initView wires the adapter over videoList, and
 * initData empties the list and fetches page zero. Each load-more from the BGARefreshLayout then
 * advances offset and appends the next page. A search button opens the video search screen.
 */
package com.valnotro.ebook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.media.VideoSearchActivity;
import com.valnotro.ebook.adapter.HomeVideoAdapter;
import com.valnotro.ebook.base.BaseFragment;
import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.manager.HttpManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class VideosFragment extends BaseFragment<VideosFragment> {

    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout bgaRefreshLayout;

    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    private HomeVideoAdapter videoAdapter;
    /**
     * The adapter holds this same list, so it is only cleared or appended in place.
     */
    private List<Product> videoList = new ArrayList<>();

    /**
     * Counts pages and is sent as the offset query, with limit videos per page.
     */
    private int offset = 0;
    private int limit = 20;


    @Override
    protected int initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset here so that a recreated view starts again from page zero instead of the old page.
        offset = 0;
        return R.layout.fragment_videos;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        initBgaRefreshLayout(bgaRefreshLayout);
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        videoAdapter = new HomeVideoAdapter(mActivity, videoList);
        rvContent.setAdapter(videoAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Emptied before the first fetch, so running initData again does not duplicate the videos.
        videoList.clear();
        getVideo();
    }

    @OnClick(R.id.ibMediaSearch)
    public void onClick() {
        VideoSearchActivity.goActivity(mActivity);
    }



    private void getVideo() {
        // The dialog is shown only for the first page; load-more uses the refresh layout's footer
        // instead.
        if (offset == 0) {
            loading.show();
        }
        // The five-argument getVideo overload lists products; passing null for tag, year and
        // keyword leaves those filters out, so every video is returned.
        Call<List<Product>> call = HttpManager.getCallGsonEmpty().getVideo(
                null, null, null, offset, limit);
        HttpManager.enqueue(null, call, new HttpManager.CallBack<List<Product>>() {
            @Override
            public void onSuccess(List<Product> result) {
                videoList.addAll(result);
                videoAdapter.notifyDataSetChanged();
                if (bgaRefreshLayout.isLoadingMore()) {
                    bgaRefreshLayout.endLoadingMore();
                }
            }

            @Override
            public void onFailure() {
                // The failed page is asked for again on the next load-more.
                if (bgaRefreshLayout.isLoadingMore()) {
                    // For example, if page 2 fails, offset returns to 1 and the next load-more
                    // requests page 2 again; a failed first page leaves offset at 0.
                    offset--;
                    bgaRefreshLayout.endLoadingMore();
                }
            }
        }, loading);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With 20 videos and offset 0, 20 is not below 20, so page 1 is fetched. With 35 videos
        // and offset 1, 35 is below 40, so false is returned and no load starts.
        if (videoList != null && videoList.size() < (offset + 1) * limit) {
            return false;
        }
        offset++;
        getVideo();
        return true;
    }
}
