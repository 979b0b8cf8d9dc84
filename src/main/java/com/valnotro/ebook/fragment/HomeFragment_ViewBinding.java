/*
 * Binds HomeFragment's views: the constructor assigns banner, list, scan and personal views to the
 * fragment and sends clicks on ivScan, ivPersonal and tvSearch to target.onClick(View), which gets
 * the clicked view to tell them apart. The three clicked views are kept in fields only so unbind
 * can detach their listeners; tvSearch has no fragment field. unbind reverses all of it and throws
 * if called twice.
 */
package com.valnotro.ebook.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.valnotro.ebook.R;

/**
 * Binds the home page's views. Clicks on ivScan, tvSearch and ivPersonal go to onClick.
 */
public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
    protected T target;

    private View ivScanView;

    private View ivPersonalView;

    private View tvSearchView;

    /**
     * target is final because the anonymous click listeners capture it.
     */
    @UiThread
    public HomeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        View view;
        // view is assigned inside the call so one lookup serves both the field and the listener;
        // castView throws if ivScan is not an ImageView.
        target.ivScan = Utils.castView(view = Utils.findRequiredView(source, R.id.ivScan, "field 'ivScan' and method 'onClick'"), R.id.ivScan, "field 'ivScan'", ImageView.class);
        ivScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivPersonal = Utils.castView(view = Utils.findRequiredView(source, R.id.ivPersonal, "field 'ivPersonal' and method 'onClick'"), R.id.ivPersonal, "field 'ivPersonal'", ImageView.class);
        ivPersonalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tvSearch is looked up only for its listener, so its view type does not matter.
        view = Utils.findRequiredView(source, R.id.tvSearch, "method 'onClick'");
        tvSearchView = view;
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

        target.convenientBanner = null;
        target.rvContent = null;
        target.ivScan = null;
        target.ivPersonal = null;

        // Clearing the listeners stops the anonymous classes, which capture target, from tying the
        // fragment to its views.
        ivScanView.setOnClickListener(null);
        ivScanView = null;
        ivPersonalView.setOnClickListener(null);
        ivPersonalView = null;
        tvSearchView.setOnClickListener(null);
        tvSearchView = null;

        this.target = null;
    }
}
