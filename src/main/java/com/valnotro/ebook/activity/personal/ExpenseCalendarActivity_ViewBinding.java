/*
 * Binds ExpenseCalendarActivity's refresh layout and record list fields to the views with matching
 * ids in the given view, after the base binding, and nulls them again on unbind.
 */
package com.valnotro.ebook.activity.personal;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

public class ExpenseCalendarActivity_ViewBinding<T extends ExpenseCalendarActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    @UiThread
    public ExpenseCalendarActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup fails at bind time if the layout lacks the id or the view found there has a
        // different type.
        target.bgaRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bgaRefreshLayout, "field 'bgaRefreshLayout'", BGARefreshLayout.class);
        target.rvRecord = Utils.findRequiredViewAsType(source, R.id.rvRecord, "field 'rvRecord'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Taken before super.unbind() so the fields below can still be cleared afterwards.
        T target = this.target;

        super.unbind();

        target.bgaRefreshLayout = null;
        target.rvRecord = null;
    }
}
