/*
 * Wires three clickable views of a payment result screen to the activity's onClick without binding
 * any fields. All three go through the same handler, which receives the clicked view and must
 * branch on its id.
 */
package com.valnotro.ebook.activity.cart;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

/**
 * Sends clicks on tvHome, tvBookshelf and ivTopBack to onClick; ivTopBack's listener replaces the
 * base binding's one.
 */
public class PaySuccessActivity_ViewBinding<T extends PaySuccessActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    /**
     * Each view is held so that unbind can detach its listener; the activity itself gets no view
     * references from here.
     */
    private View tvHomeView;

    private View tvBookshelfView;

    private View ivTopBackView;

    @UiThread
    public PaySuccessActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        view = Utils.findRequiredView(source, R.id.tvHome, "method 'onClick'");
        tvHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvBookshelf, "method 'onClick'");
        tvBookshelfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivTopBack, "method 'onClick'");
        ivTopBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // No target is saved first, because no activity fields are bound here; only the three held
        // views need releasing.
        super.unbind();

        tvHomeView.setOnClickListener(null);
        tvHomeView = null;
        tvBookshelfView.setOnClickListener(null);
        tvBookshelfView = null;
        // ivTopBack is left with no listener after unbind, whatever super.unbind() did to it.
        ivTopBackView.setOnClickListener(null);
        ivTopBackView = null;
    }
}
