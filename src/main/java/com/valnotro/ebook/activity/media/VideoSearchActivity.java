/*
 * Searches videos by keyword, tag and publication year and shows the results in a three-column
 * grid with pull-up paging. A filter panel, toggled by tvRight and tracked by isFiltrate, holds a
 * tag grid and a year grid; getVideo reads their selections together with the search text. The
 * initial load, a keyboard search and tvSure all clear mediaList, reset offset to 0 and call
 * getVideo, which appends each page it receives. Load-more raises offset by one and calls getVideo
 * again. The single videoCall field links the requests, so starting one cancels the one before it.
 */
package com.valnotro.ebook.activity.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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

public class VideoSearchActivity extends BaseActivity<VideoSearchActivity> {
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.bgaRefresh)
    BGARefreshLayout bgaRefresh;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    private MediaAdapter mediaAdapter;
    private List<Product> mediaList = new ArrayList<>();
    /**
     * This counts pages, not items: load-more adds one, and the size check multiplies it by limit.
     * It is passed to the request unchanged.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * Holds the last request made, so the next getVideo can cancel it.
     */
    private Call<List<Product>> videoCall;

    @BindView(R.id.llFiltrate)
    LinearLayout llFiltrate;
    @BindView(R.id.rvTag)
    RecyclerView rvTag;
    @BindView(R.id.rvDate)
    RecyclerView rvDate;

    private List<Tag> tagList;
    private FiltrateTagAdapter tagAdapter;
    private List<Tag> dateList;
    private FiltrateTagAdapter dateAdapter;
    /**
     * True while the filter panel is showing; during that time the keyboard's search action only
     * hides the keyboard.
     */
    private boolean isFiltrate;

    public static void goActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, VideoSearchActivity.class);
        fromActivity.startActivity(intent);
    }

    /**
     * Both lists are built here so they already exist when initView wraps them in adapters. Each
     * starts with a "-1" entry. The year list then holds the current year Y down to Y-4, using the
     * year string as both id and label, which makes six entries.
     */
    public VideoSearchActivity() {
        tagList = new ArrayList<>();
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

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_video_search;
    }

    @Override
    protected void initView() {
        initBgaRefreshLayout(bgaRefresh);
        rvContent.setLayoutManager(new GridLayoutManager(mContext, 3));
        mediaAdapter = new MediaAdapter(mActivity, mediaList);
        rvContent.setAdapter(mediaAdapter);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handled = false;
                // While the panel is open, any editor action hides the keyboard and returns false,
                // so no search runs until tvSure. With the panel closed, only the IME search
                // action starts a fresh search from the first page.
                if (isFiltrate) {
                    InputUtils.hideSoftInput(etSearch);
                } else {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputUtils.hideSoftInput(etSearch);
                        mediaList.clear();
                        mediaAdapter.notifyDataSetChanged();
                        offset = 0;
                        getVideo();
                        handled = true;
                    }
                }
                return handled;
            }

        });


        //-- 筛选
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Names longer than 4 characters take 2 of the 4 columns: a 5-character tag fills
                // half a row, and a 2-character tag fills a quarter. The lookup reads tagList by
                // position, which matches tagAdapter because both use the same list.
                String txt = tagList.get(position).getName();
                return txt.length() > 4 ? 2 : 1;
            }
        });
        rvTag.setLayoutManager(gridLayoutManager);
        rvTag.addItemDecoration(new RecycleViewDivider(mActivity, RecyclerView.HORIZONTAL, ConvertUtils.dp2px(10), getResources().getColor(R.color.font_white)));
        tagAdapter = new FiltrateTagAdapter(mActivity, tagList);
        rvTag.setAdapter(tagAdapter);

        rvDate.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvDate.addItemDecoration(new RecycleViewDivider(mActivity, RecyclerView.HORIZONTAL, ConvertUtils.dp2px(10), getResources().getColor(R.color.font_white)));
        dateAdapter = new FiltrateTagAdapter(mActivity, dateList);
        rvDate.setAdapter(dateAdapter);
    }

    @Override
    protected void initData() {
        // The first page loads with whatever key and selections are in place at start, usually an
        // empty key.
        getVideo();
    }

    @OnClick({R.id.tvReset, R.id.tvSure, R.id.ivTopBack, R.id.tvRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvReset:
                // Reset only clears the inputs and redraws both filter grids; no request is made
                // until tvSure.
                etSearch.setText("");
                tagAdapter.setSelectId();
                dateAdapter.setSelectId();
                tagAdapter.notifyDataSetChanged();
                dateAdapter.notifyDataSetChanged();
                break;
            case R.id.tvSure:
                // Runs a fresh search from page 0 with the current key and filters, then closes
                // the panel.
                mediaList.clear();
                mediaAdapter.notifyDataSetChanged();
                offset = 0;
                getVideo();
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

    /**
     * 获取视频
     */
    private void getVideo() {
        String key = etSearch.getText().toString().trim();
        // A "-1" selection, the 全部 entry, is sent as null instead of as an id.
        // A request still pending from an earlier search is cancelled, so its reply is not
        // appended.
        if (videoCall != null) videoCall.cancel();
        videoCall = HttpManager.getCallGsonEmpty().getVideo(tagAdapter.getSelectId().equals("-1") ? null : tagAdapter.getSelectId(), dateAdapter.getSelectId().equals("-1") ? null : dateAdapter.getSelectId(), key, offset, limit);
        HttpManager.enqueue(null, videoCall, new HttpManager.CallBack<List<Product>>() {
            @Override
            public void onSuccess(List<Product> result) {
                // Results are appended, never replaced, so callers must clear mediaList before
                // asking for page 0 or the old results stay at the top.
                mediaList.addAll(result);
                mediaAdapter.notifyDataSetChanged();

                if (bgaRefresh.isLoadingMore())
                    bgaRefresh.endLoadingMore();
            }

            @Override
            public void onFailure() {
                // Load-more is ended on failure too, so the footer does not keep spinning, and the
                // failed page is asked for again on the next load-more.
                if (bgaRefresh.isLoadingMore()) {
                    offset--;
                    bgaRefresh.endLoadingMore();
                }
            }        });
    }

    /**
     * 上拉加载更多数据
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging stops once the last page came back short. With limit 20 and offset 0, 20 items
        // gives 20 < 20, which is false, so offset becomes 1 and page two is fetched; 15 items
        // returns false and ends load-more at once. Returning true leaves the footer loading until
        // endLoadingMore runs in the callback.
        if (mediaList != null && mediaList.size() < (offset + 1) * limit) {
            return false;
        } else {
            offset++;
            getVideo();
            return true;
        }
    }
}
