/*
 * Shows the books of one Tag in a three-column grid, fetched from the server page by page.
 * initView reads the tag from the intent that goActivity builds, and initData requests the first
 * page. Each load-more appends the next page to bookList, which feeds the adapter. offset counts
 * the pages requested so far and steps back when a load-more page fails.
 */
package com.valnotro.ebook.activity.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class BookActivity extends BaseNormalViewActivity<BookActivity> {
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.bgaRefresh)
    BGARefreshLayout bgaRefresh;
    @BindView(R.id.tvPush)
    TextView tvPush;

    private Tag tag;
    private MediaAdapter mediaAdapter;
    private List<Product> bookList = new ArrayList<>();
    private int offset = 0;
    /**
     * Page size; load-more goes on only while the list holds a full page for every page requested.
     */
    private int limit = 20;

    public static void goActivity(Activity fromActivity, Tag tag) {
        Intent intent = new Intent(fromActivity, BookActivity.class);
        // initView reads this back with getSerializableExtra under the same "tag" key.
        intent.putExtra("tag", tag);
        fromActivity.startActivity(intent);
    }


    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_book;
    }

    @Override
    protected void initView() {
        tag = (Tag) getIntent().getSerializableExtra("tag");
        initTopView(R.color.color_primary, tag.getName());
        initBgaRefreshLayout(bgaRefresh);
        rvContent.setLayoutManager(new GridLayoutManager(mContext, 3));
        // bookList is handed to the adapter here; getBook only appends to it and then notifies.
        mediaAdapter = new MediaAdapter(mActivity, bookList);
        rvContent.setAdapter(mediaAdapter);
    }

    @Override
    protected void initData() {
        getBook();
    }


    private void getBook() {
        // The full loading dialog shows only for the first page; later pages rely on the refresh
        // layout's load-more indicator.
        if (offset == 0) {
            loading.show();
        }
        Call<List<Product>> call = HttpManager.getCallGsonEmpty().getBook(tag.getId(), null, null, offset, limit);
        HttpManager.enqueue(null, call, new HttpManager.CallBack<List<Product>>() {
            @Override
            public void onSuccess(List<Product> result) {
                bookList.addAll(result);
                mediaAdapter.notifyDataSetChanged();
                // tvPush is visible only while bookList is still empty after a reply, for example
                // when a tag's first page returns no books.
                if (bookList.size() == 0) {
                    tvPush.setVisibility(View.VISIBLE);
                } else {
                    tvPush.setVisibility(View.GONE);
                }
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
        // Loads more only when every page so far came back full. After offset 0 returned 20 books,
        // 20 >= 1*20, so offset becomes 1. Had it returned 15, then 15 < 20, and returning false
        // ends loading.
        if (bookList == null || bookList.size() >= (offset + 1) * limit) {
            offset++;
            getBook();
            return true;
        }
        return false;
    }
}
