/*
 * Adds the version and cache text views to the base binding and routes clicks on three further
 * views to the activity's onClick(View). Those three views are held only in this class, so unbind
 * is the only place their listeners are removed. Unbind runs the base unbind first, then clears
 * the two activity fields through a local copy of target.
 */
package com.valnotro.ebook.activity.personal;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

/**
 * Binds the version and cache size on top of the base binding. Clicks on tvAbout, llCache and
 * btnCheck go to onClick.
 */
public class SystemSettingActivity_ViewBinding<T extends SystemSettingActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    private View tvAboutView;

    private View llCacheView;

    private View btnCheckView;

    @UiThread
    public SystemSettingActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // Throws if tvVersion or tvCache is missing or is not a TextView.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
        target.tvCache = Utils.findRequiredViewAsType(source, R.id.tvCache, "field 'tvCache'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tvAbout, "method 'onClick'");
        tvAboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llCache, "method 'onClick'");
        llCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // btnCheck is looked up as a plain View, so any view type under that id is accepted.
        view = Utils.findRequiredView(source, R.id.btnCheck, "method 'onClick'");
        btnCheckView = view;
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

        // A second call throws here, before tvAboutView, already null by then, is dereferenced
        // below.
        super.unbind();

        target.tvVersion = null;
        target.tvCache = null;

        tvAboutView.setOnClickListener(null);
        tvAboutView = null;
        llCacheView.setOnClickListener(null);
        llCacheView = null;
        btnCheckView.setOnClickListener(null);
        btnCheckView = null;
    }
}
