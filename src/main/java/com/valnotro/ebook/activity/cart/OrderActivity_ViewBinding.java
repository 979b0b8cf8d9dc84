/*
 * Binds an order screen's total price label and list into an order activity, and sends clicks on
 * the pay view to its onClick, on top of the base binding. The constructor runs the base first,
 * then these lookups. unbind also lets the base go first, then clears the two fields and removes
 * the pay listener.
 */
package com.valnotro.ebook.activity.cart;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

/**
 * Binds the order list and total on top of the base binding. Clicks on tvPay go to onClick.
 */
public class OrderActivity_ViewBinding<T extends OrderActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    private View tvPayView;

    @UiThread
    public OrderActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tvTotalPrice, "field 'tvTotalPrice'", TextView.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        View view;
        // The pay view is held only in tvPayView, so that unbind can remove the listener that
        // references the activity.
        view = Utils.findRequiredView(source, R.id.tvPay, "method 'onClick'");
        tvPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Kept in a local: super.unbind() clears this.target.
        T target = this.target;

        super.unbind();

        target.tvTotalPrice = null;
        target.rvContent = null;

        tvPayView.setOnClickListener(null);
        tvPayView = null;
    }
}
