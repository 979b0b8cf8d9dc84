/*
 * Assigns BookshelfFragment's tab layout, grid and refresh layout from the inflated view; unbind
 * nulls all three and the stored target, so a second unbind throws IllegalStateException.
 */
package com.valnotro.ebook.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;

/**
 * Binds the shelf tabs and grid.
 */
public class BookshelfFragment_ViewBinding<T extends BookshelfFragment> implements Unbinder {
    protected T target;

    @UiThread
    public BookshelfFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, so these fields are
        // non-null once construction succeeds.
        target.tlTab = Utils.findRequiredViewAsType(source, R.id.tlTab, "field 'tlTab'", TabLayout.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        target.bgaRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bgaRefreshLayout, "field 'bgaRefreshLayout'", BGARefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tlTab = null;
        target.rvContent = null;
        target.bgaRefreshLayout = null;

        this.target = null;
    }
}
