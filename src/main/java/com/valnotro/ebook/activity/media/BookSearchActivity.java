/*
 * Searches books by keyword, tag and publication year, shows them three to a row, and loads more
 * in pages of limit items. The constructor builds the filter choices, and initView wires the grids
 * and the keyboard's search action. getBook sends the current keyword and filters with the page
 * offset and appends the results to bookList. A search from the keyboard or the confirm button
 * clears the list, resets offset to zero and fetches again, while load-more advances offset.
 * isFiltrate records whether the filter panel is open; while it is, the keyboard action only hides
 * the keyboard.
 */
package com.valnotro.ebook.activity.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;
import com.valnotro.ebook.adapter.FiltrateTagAdapter;
import com.valnotro.ebook.adapter.MediaAdapter;
import com.valnotro.ebook.base.BaseActivity;
import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.domain.Tag;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.utils.ConvertUtils;
import com.valnotro.ebook.utils.InputUtils;
import com.valnotro.ebook.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

public class BookSearchActivity extends BaseActivity<BookSearchActivity> {
    /**
     * Shared by reference with mediaAdapter and refilled in place.
     */
    private List<Product> bookList = new ArrayList<>();
    @BindView(R.id.bgaRefresh)
    BGARefreshLayout bgaRefresh;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.rvTag)
    RecyclerView rvTag;
    @BindView(R.id.rvDate)
    RecyclerView rvDate;
    @BindView(R.id.llFiltrate)
    LinearLayout llFiltrate;
    private MediaAdapter mediaAdapter;

    /**
     * Counts pages of limit items, as the load-more check below treats it; 0 is the first page.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * Kept so that a newer search can cancel the pending one.
     */
    private Call<List<Product>> bookCall;

    private List<Tag> tagList = new ArrayList<>();
    private List<Tag> dateList;
    private FiltrateTagAdapter tagAdapter;
    private FiltrateTagAdapter dateAdapter;
    private boolean isFiltrate;

    /**
     * Each filter list starts with id "-1" for all, which getBook sends as null. The years are the
     * current one and the four before it, as strings, so the date grid has six entries.
     */
    public BookSearchActivity() {
        tagList.add(new Tag("-1", "全部"));
        tagList.addAll(Tag.getTagByType(Tag.TYPE_BOOK));
        dateList = new ArrayList<>();
        dateList.add(new Tag("-1", "全部"));
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        for (int i = 0; i < 5; i++) {
            dateList.add(new Tag(String.valueOf(nowYear - i), String.valueOf(nowYear - i)));
        }
        isFiltrate = false;
    }

    public static void goActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, BookSearchActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_book_search;
    }

    @Override
    protected void initView() {
        initBgaRefreshLayout(bgaRefresh);
        rvContent.setLayoutManager(new GridLayoutManager(mContext, 3));
        mediaAdapter = new MediaAdapter(mActivity, bookList);
        rvContent.setAdapter(mediaAdapter);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // While the panel is open, handled stays false, so the editor action is not
                // consumed.
                if (isFiltrate) {
                    InputUtils.hideSoftInput(etSearch);
                } else {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // 先隐藏键盘
                        InputUtils.hideSoftInput(etSearch);
                        bookList.clear();
                        mediaAdapter.notifyDataSetChanged();
                        offset = 0;
                        getBook();
                        handled = true;
                    }
                }
                return handled;
            }
        });
        // The tag grid has four columns. A name longer than four characters takes two of them; for
        // example, a five-character tag fills half a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                String txt = tagList.get(position).getName();
                return txt.length() > 4 ? 2 : 1;
            }
        });
        rvTag.setLayoutManager(gridLayoutManager);
        rvTag.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.HORIZONTAL, ConvertUtils.dp2px(10), getResources().getColor(R.color.font_white)));
        tagAdapter = new FiltrateTagAdapter(mActivity, tagList);
        rvTag.setAdapter(tagAdapter);

        rvDate.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvDate.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.HORIZONTAL, ConvertUtils.dp2px(10), getResources().getColor(R.color.font_white)));
        dateAdapter = new FiltrateTagAdapter(mActivity, dateList);
        rvDate.setAdapter(dateAdapter);
    }

    @Override
    protected void initData() {
        getBook();
    }

    @OnClick({R.id.tvReset, R.id.tvSure, R.id.ivTopBack, R.id.tvRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvReset:
                // Reset empties the keyword and calls setSelectId on both filter adapters without
                // running a search; only tvSure searches.
                etSearch.setText("");
                tagAdapter.setSelectId();
                dateAdapter.setSelectId();
                tagAdapter.notifyDataSetChanged();
                dateAdapter.notifyDataSetChanged();
                break;
            case R.id.tvSure:
                // Confirm starts again from page 0 with the current filters and closes the panel.
                bookList.clear();
                mediaAdapter.notifyDataSetChanged();
                offset = 0;
                getBook();
                llFiltrate.setVisibility(View.GONE);
                isFiltrate = false;
                break;
            case R.id.ivTopBack:
                finish();
                break;
            case R.id.tvRight:
                if (!isFiltrate) {
                    llFiltrate.setVisibility(View.VISIBLE);
                    isFiltrate = true;
                } else {
                    llFiltrate.setVisibility(View.GONE);
                    isFiltrate = false;
                }
                break;
        }
    }

    private void getBook() {
        // The keyword is trimmed, and an empty one is still sent.
        String key = etSearch.getText().toString().trim();
        // A request still pending from an earlier search is cancelled, so its reply is not
        // appended.
        if (bookCall != null) bookCall.cancel();
        // A selected id of "-1" becomes null, so no tag or year is asked for.
        bookCall = HttpManager.getCallGsonEmpty().getBook(tagAdapter.getSelectId().equals("-1") ? null : tagAdapter.getSelectId()
                , dateAdapter.getSelectId().equals("-1") ? null : dateAdapter.getSelectId(), key, offset, limit);
        HttpManager.enqueue(null, bookCall, new HttpManager.CallBack<List<Product>>() {
            @Override
            public void onSuccess(List<Product> result) {
                // Results are appended; callers that start a new search clear bookList first.
                bookList.addAll(result);
                mediaAdapter.notifyDataSetChanged();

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
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false when the last page came back short. With limit 20 and offset 0, 15 items
        // gives 15 < 20, so no more pages are loaded; 20 items moves offset to 1 and requests the
        // second page.
        if (bookList != null && bookList.size() < (offset + 1) * limit) {
            return false;
        } else {
            offset++;
            getBook();
            return true;
        }
    }
}
