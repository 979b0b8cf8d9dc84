/*
 * Binds a book search screen on its own, without a base binding. It binds a refresh layout, a
 * result list, a search box, two more lists and a container, plus four views whose clicks go to
 * the activity's onClick. The constructor stores the activity in target before any lookups. unbind
 * reads and checks target first, nulls the six fields, detaches the four listeners and finally
 * nulls target.
 */
package com.valnotro.ebook.activity.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;

/**
 * Binds the book search screen. Clicks on tvReset, tvSure, ivTopBack and tvRight go to onClick.
 */
public class BookSearchActivity_ViewBinding<T extends BookSearchActivity> implements Unbinder {
    /**
     * target is non-null from construction until unbind, and a null value marks the binding as
     * already released.
     */
    protected T target;

    private View tvResetView;

    private View tvSureView;

    private View ivTopBackView;

    private View tvRightView;

    @UiThread
    public BookSearchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // bgaRefresh comes from the BGA refresh library; like the other lookups, it must exist in
        // the layout with this exact type.
        target.bgaRefresh = Utils.findRequiredViewAsType(source, R.id.bgaRefresh, "field 'bgaRefresh'", BGARefreshLayout.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
        target.rvTag = Utils.findRequiredViewAsType(source, R.id.rvTag, "field 'rvTag'", RecyclerView.class);
        target.rvDate = Utils.findRequiredViewAsType(source, R.id.rvDate, "field 'rvDate'", RecyclerView.class);
        target.llFiltrate = Utils.findRequiredViewAsType(source, R.id.llFiltrate, "field 'llFiltrate'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tvReset, "method 'onClick'");
        tvResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSure, "method 'onClick'");
        tvSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // ivTopBack and tvRight are looked up here directly, since this binding has no base to
        // handle them.
        view = Utils.findRequiredView(source, R.id.ivTopBack, "method 'onClick'");
        ivTopBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRight, "method 'onClick'");
        tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.bgaRefresh = null;
        target.rvContent = null;
        target.etSearch = null;
        target.rvTag = null;
        target.rvDate = null;
        target.llFiltrate = null;

        // Each held view is still the one found in the constructor, so removing its listener drops
        // the anonymous class's reference to the activity.
        tvResetView.setOnClickListener(null);
        tvResetView = null;
        tvSureView.setOnClickListener(null);
        tvSureView = null;
        ivTopBackView.setOnClickListener(null);
        ivTopBackView = null;
        tvRightView.setOnClickListener(null);
        tvRightView = null;

        this.target = null;
    }
}
