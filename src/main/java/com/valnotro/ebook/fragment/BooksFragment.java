/*
 * Shows the book home page as one row per tag that has books. initData takes a tag map for the
 * book type and empties the list. getBook then files each returned product under its tag and keeps
 * the tags that received at least one product. It sorts those rows by tag idx and refreshes the
 * adapter that shares bookList. The search icon opens book search.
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

import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.media.BookSearchActivity;
import com.valnotro.ebook.adapter.HomeBookAdapter;
import com.valnotro.ebook.base.BaseFragment;
import com.valnotro.ebook.domain.HomeBook;
import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.domain.Tag;
import com.valnotro.ebook.manager.HttpManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 图书
 */
public class BooksFragment extends BaseFragment<BooksFragment> {

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    private HomeBookAdapter bookAdapter;
    private List<HomeBook> bookList = new ArrayList<>();
    /**
     * Keyed by tag id; each HomeBook collects the products of its tag.
     */
    private Map<String, HomeBook> tagMap;

    @Override
    protected int initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_books;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter holds bookList itself, so later changes only need a notify.
        bookAdapter = new HomeBookAdapter(mActivity, bookList);
        rvContent.setAdapter(bookAdapter);
    }

    @OnClick(R.id.ivSearch)
    public void onClick() {
        BookSearchActivity.goActivity(mActivity);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tagMap = Tag.getHomeTagByType(Tag.TYPE_BOOK);
        bookList.clear(); //要清除数据会一直累积增加
        getBook();
    }

    private void getBook() {
        Call<List<Product>> call = HttpManager.getCallGsonEmpty().getHomeBook(false, 3);
        HttpManager.enqueue(null, call, new HttpManager.CallBack<List<Product>>() {
            @Override
            public void onSuccess(List<Product> result) {
                // Products whose tag id is not in the map are dropped.
                for (Product product : result) {
                    if (tagMap.containsKey(product.getTagId())) {
                        tagMap.get(product.getTagId()).getProductList().add(product);
                    }
                }
                // Map iteration order does not matter here; the sort below sets the row order.
                for (Map.Entry<String, HomeBook> entry : tagMap.entrySet()) {
                    HomeBook homeBook = entry.getValue();
                    if (homeBook.getProductList().size() != 0) {
                        bookList.add(homeBook);
                    }
                }
                //对图书进行排序
                Collections.sort(bookList, new Comparator<HomeBook>() {
                    @Override
                    public int compare(HomeBook o1, HomeBook o2) {
                        // Ascending by tag idx: idx values 2, 0, 1 give rows 0, 1, 2; rows with
                        // equal idx keep the order they were added in, since Collections.sort is
                        // stable.
                        if (o1.getTag().getIdx() > o2.getTag().getIdx()) {
                            return 1;
                        } else if (o1.getTag().getIdx() == o2.getTag().getIdx()) {
                            return (0);
                        }
                        return -1;
                    }
                });
                bookAdapter.notifyDataSetChanged(); //通知更新数据
            }

            // On failure the list stays as initData left it, empty.
            @Override
            public void onFailure() {
            }
        });
    }
}
