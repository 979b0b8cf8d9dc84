/*
 * Shows the user's shelf in a three-column grid, split by a tab whose index picks which media the
 * server returns. getMedia sends the stored user's token, a flag that is true for any tab but the
 * first, the page number and the page size. It appends the reply to mediaList, which the adapter
 * shares. Selecting a tab clears the list and resets to page 0, and load-more advances the page
 * only while the last page came back full. A pending request is cancelled before each new one.
 */
package com.valnotro.ebook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;
import com.valnotro.ebook.adapter.MediaShelfAdapter;
import com.valnotro.ebook.base.BaseFragment;
import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 书架
 */
public class BookshelfFragment extends BaseFragment<BookshelfFragment> {
    @BindView(R.id.tlTab)
    TabLayout tlTab;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout bgaRefreshLayout;
    private MediaShelfAdapter mediaAdapter;
    private List<Product> mediaList = new ArrayList<>();
    private int tabSelector = 0;
    /**
     * Counts pages, not items: it is sent alongside limit, and the load-more check treats offset +
     * 1 pages of limit items as a full list.
     */
    private int offset = 0; //加载更多，偏移量
    private int limit = 20; //加载更多，限制条数
    private Call<List<Product>> mediaCall;

    @Override
    protected int initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        offset = 0; //进入初始化
        return R.layout.fragment_bookshelf;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        initBgaRefreshLayout(bgaRefreshLayout);
        rvContent.setLayoutManager(new GridLayoutManager(mContext, 3));
        mediaAdapter = new MediaShelfAdapter(mActivity, mediaList);
        rvContent.setAdapter(mediaAdapter);
        tlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelector = tab.getPosition();
                mediaList.clear();
                mediaAdapter.notifyDataSetChanged();
                offset = 0; //切换tab时候重置参数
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
    protected void initData(Bundle savedInstanceState) {
        tabSelector = tlTab.getSelectedTabPosition();
        mediaList.clear(); //先清除切换
        getMedia();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With limit 20 and offset 0, a list of 20 items asks for page 1, while 15 items means the
        // last page was short and load-more stops.
        if (mediaList != null && (mediaList.size()) < ((offset + 1) * limit)) {
            return false;
        }
        offset++;
        getMedia();
        return true;
    }

    private void getMedia() {
        // The loading view appears only for the first page; later pages rely on the refresh
        // layout's loading-more state.
        if (offset == 0) {
            loading.show();
        }
        User cUser = SharedPreferencesManager.getUser(mContext);
        // A request still pending from the previous tab is cancelled, so its reply is not appended.
        if (mediaCall != null) mediaCall.cancel();
        mediaCall = HttpManager.getCallGsonEmpty().getUserMedia(cUser.getUserToken(), tabSelector != 0, offset, limit);
        HttpManager.enqueue(mActivity, mediaCall, new HttpManager.CallBack<List<Product>>() {
            @Override
            public void onSuccess(List<Product> result) {
                mediaList.addAll(result);
                mediaAdapter.notifyDataSetChanged();
                // Ends load-more only when this reply answered a load-more request.
                if (bgaRefreshLayout.isLoadingMore()) {
                    bgaRefreshLayout.endLoadingMore();
                }
            }

            @Override
            public void onFailure() {
                // The failed page is asked for again on the next load-more.
                if (bgaRefreshLayout.isLoadingMore()) {
                    // A failed first page is not rolled back, since offset is already 0.
                    offset--;
                    bgaRefreshLayout.endLoadingMore();
                }
            }
        }, loading);
    }
}
