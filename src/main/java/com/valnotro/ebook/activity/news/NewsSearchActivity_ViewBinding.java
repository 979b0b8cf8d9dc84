/*
 * Fills four activity fields from the inflated layout and routes clicks on the back icon to the
 * activity's no-argument onClick. ivTopBackView is kept only so unbind can remove that listener.
 * Unbind clears all fields and then target, so calling it twice throws.
 */
package com.valnotro.ebook.activity.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;

/**
 * Binds the news search screen. Clicks on ivTopBack go to onClick.
 */
public class NewsSearchActivity_ViewBinding<T extends NewsSearchActivity> implements Unbinder {
    protected T target;

    private View ivTopBackView;

    @UiThread
    public NewsSearchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
        // tvRight is bound as a field only and gets no click listener here, unlike the video
        // search binding, where the same id routes to onClick.
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvRight'", TextView.class);
        target.bgaRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bgaRefreshLayout, "field 'bgaRefreshLayout'", BGARefreshLayout.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ivTopBack, "method 'onClick'");
        ivTopBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Calls onClick() without the view, so the handler cannot tell which view was
                // clicked; only the back icon reaches it.
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etSearch = null;
        target.tvRight = null;
        target.bgaRefreshLayout = null;
        target.rvContent = null;

        ivTopBackView.setOnClickListener(null);
        ivTopBackView = null;

        this.target = null;
    }
}
