/*
 * Butter Knife binding for BooksFragment. The constructor looks up rvContent and ivSearch in the
 * inflated view, assigns the list to the fragment and routes ivSearch clicks to the fragment's
 * no-argument onClick through a debouncing listener. unbind undoes both and may run only once.
 */
package com.valnotro.ebook.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;

/**
 * Binds the book sections list. Clicks on ivSearch go to onClick.
 */
public class BooksFragment_ViewBinding<T extends BooksFragment> implements Unbinder {
    protected T target;

    private View ivSearchView;

    @UiThread
    public BooksFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so the
        // layout must keep rvContent as a RecyclerView.
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ivSearch, "method 'onClick'");
        ivSearchView = view;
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

        target.rvContent = null;

        // Removing the listener drops the anonymous class's reference to target, so the view no
        // longer keeps the fragment alive.
        ivSearchView.setOnClickListener(null);
        ivSearchView = null;

        this.target = null;
    }
}
