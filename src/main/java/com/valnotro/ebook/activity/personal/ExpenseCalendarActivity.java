/*
 * Lists the user's payment records one page at a time. initData fetches page 0, and each load-more
 * raises offset and fetches the next page. Results are appended to the list that RecordAdapter
 * shares. A failed load-more rolls offset back, so the same page can be requested again.
 */
package com.valnotro.ebook.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;
import com.valnotro.ebook.adapter.RecordAdapter;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.domain.Record;
import com.valnotro.ebook.manager.HttpManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 消费记录
 */
public class ExpenseCalendarActivity extends BaseNormalViewActivity<ExpenseCalendarActivity> {
    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout bgaRefreshLayout;
    @BindView(R.id.rvRecord)
    RecyclerView rvRecord;

    /**
     * Shared with recordAdapter; this class only appends to it and never clears it.
     */
    private List<Record> recordList = new ArrayList<>();
    private RecordAdapter recordAdapter;
    /**
     * Page index sent with each request; 0 is the first page.
     */
    private int offset = 0;
    private int limit = 20;


    public static void goActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, ExpenseCalendarActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_enpense_calendar;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "消费记录");

        initBgaRefreshLayout(bgaRefreshLayout);

        rvRecord.setLayoutManager(new LinearLayoutManager(mContext));

        recordAdapter = new RecordAdapter(mActivity, recordList);
        rvRecord.setAdapter(recordAdapter);

    }

    @Override
    protected void initData() {
        getRecord();
    }

    private void getRecord() {
        if (offset == 0) {
            loading.show();
        }
        Call<List<Record>> call = HttpManager.getCallGsonEmpty().
                getPaymentHistory(mUser.getUserToken(), offset, limit);
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<List<Record>>() {
            @Override
            public void onSuccess(List<Record> result) {
                recordList.addAll(result);
                recordAdapter.notifyDataSetChanged();
                // Runs after every successful load, including the first page, where no load-more
                // is in progress.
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

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // A short page ends paging. After two full pages, offset is 1 and size is 40, so 40 < 40
        // is false and offset moves to 2. If that third page returns 7 items, size becomes 47, and
        // 47 < 60 stops further requests.
        if (recordList != null && recordList.size() < (offset + 1) * limit) {
            return false;
        } else {
            offset++;
            getRecord();
            return true;
        }
    }
}
