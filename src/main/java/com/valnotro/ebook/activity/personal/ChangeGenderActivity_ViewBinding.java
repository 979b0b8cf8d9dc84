/*
 * Extends the base binding with two gender text views, each stored both as an activity field and
 * as a private reference used to detach its listener. The base constructor runs first, so its
 * views are bound before these. Unbind calls the base first, which lets the base check reject a
 * repeated call.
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
 * Binds the two gender choices on top of the base binding. Clicks on them go to onClick.
 */
public class ChangeGenderActivity_ViewBinding<T extends ChangeGenderActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    private View tvMaleView;

    private View tvFemaleView;

    @UiThread
    public ChangeGenderActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // The lookup is assigned to view inside the castView call, so the same instance becomes
        // both tvMale and the listener holder. castView throws if that view is not a TextView.
        target.tvMale = Utils.castView(view = Utils.findRequiredView(source, R.id.tvMale, "field 'tvMale' and method 'onClick'"), R.id.tvMale, "field 'tvMale'", TextView.class);
        tvMaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvFemale = Utils.castView(view = Utils.findRequiredView(source, R.id.tvFemale, "field 'tvFemale' and method 'onClick'"), R.id.tvFemale, "field 'tvFemale'", TextView.class);
        tvFemaleView = view;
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

        // This throws when the binding is already unbound, so nothing below runs a second time.
        super.unbind();

        target.tvMale = null;
        target.tvFemale = null;

        tvMaleView.setOnClickListener(null);
        tvMaleView = null;
        tvFemaleView.setOnClickListener(null);
        tvFemaleView = null;
    }
}
