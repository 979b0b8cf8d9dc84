/*
 * Binds VideosFragment: the constructor assigns the refresh layout and list to the fragment and
 * routes ibMediaSearch clicks to its no-argument onClick through a debouncing listener. The
 * clicked view is stored only so unbind can remove that listener; unbind then nulls the fields and
 * the target, so a second call throws.
 */
package com.valnotro.ebook.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;

/**
 * Binds the video list. Clicks on ibMediaSearch go to onClick.
 */
public class VideosFragment_ViewBinding<T extends VideosFragment> implements Unbinder {
    protected T target;

    private View ibMediaSearchView;

    @UiThread
    public VideosFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.bgaRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bgaRefreshLayout, "field 'bgaRefreshLayout'", BGARefreshLayout.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        View view;
        // Looked up only for the click listener, so the fragment holds no field for this view.
        view = Utils.findRequiredView(source, R.id.ibMediaSearch, "method 'onClick'");
        ibMediaSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.bgaRefreshLayout = null;
        target.rvContent = null;

        // Removing the listener releases the anonymous class that captures target, so the view
        // stops referencing the fragment.
        ibMediaSearchView.setOnClickListener(null);
        ibMediaSearchView = null;

        this.target = null;
    }
}
