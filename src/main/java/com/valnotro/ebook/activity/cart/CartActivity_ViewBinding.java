/*
 * Connects the cart screen's list, select-all checkbox and two total labels to a cart activity,
 * and sends clicks on the checkbox and the pay view to its onClick. The base binding runs first in
 * both directions: its constructor runs before these lookups, and its unbind runs before these
 * fields are cleared.
 */
package com.valnotro.ebook.activity.cart;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

/**
 * Binds the cart list and totals on top of the base binding. Clicks on cbAll and tvPay go to
 * onClick.
 */
public class CartActivity_ViewBinding<T extends CartActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    private View cbAllView;

    private View tvPayView;

    @UiThread
    public CartActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        View view;
        // cbAll is both a field and a click source; a CheckBox toggles itself before it calls its
        // click listener, so onClick sees the new checked state.
        target.cbAll = Utils.castView(view = Utils.findRequiredView(source, R.id.cbAll, "field 'cbAll' and method 'onClick'"), R.id.cbAll, "field 'cbAll'", CheckBox.class);
        cbAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tvTotalPrice, "field 'tvTotalPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvPay, "method 'onClick'");
        tvPayView = view;
        // tvPay is found only to attach a listener, so it needs no field on the activity.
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

        target.rvContent = null;
        target.cbAll = null;
        target.tvTotal = null;
        target.tvTotalPrice = null;

        // Detaching the listeners drops the anonymous classes' references to the activity, which
        // the views would otherwise keep.
        cbAllView.setOnClickListener(null);
        cbAllView = null;
        tvPayView.setOnClickListener(null);
        tvPayView = null;
    }
}
