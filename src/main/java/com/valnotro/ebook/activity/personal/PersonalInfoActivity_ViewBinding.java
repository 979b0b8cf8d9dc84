/*
 * Fills three display text views and wires three row containers to the activity's onClick(View),
 * after the base binding has bound its own views. The rows have no activity fields; llNameView,
 * llGenderView and llPhoneView exist only so unbind can remove their listeners. Unbind calls the
 * base first, and the base check rejects a second call.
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
 * Binds the info rows on top of the base binding. Clicks on llName, llGender and llPhone go to
 * onClick.
 */
public class PersonalInfoActivity_ViewBinding<T extends PersonalInfoActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    private View llNameView;

    private View llGenderView;

    private View llPhoneView;

    @UiThread
    public PersonalInfoActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // Each lookup throws when the id is missing or the view is not a TextView, so a layout
        // mismatch shows up as soon as the screen is built.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
        target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.llName, "method 'onClick'");
        llNameView = view;
        // All three rows share one handler and pass the clicked view, so the activity must branch
        // on that view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llGender, "method 'onClick'");
        llGenderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llPhone, "method 'onClick'");
        llPhoneView = view;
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

        // On a repeated call the local target is null, and this throws before the lines below
        // could dereference it.
        super.unbind();

        target.tvName = null;
        target.tvPhone = null;
        target.tvGender = null;

        llNameView.setOnClickListener(null);
        llNameView = null;
        llGenderView.setOnClickListener(null);
        llGenderView = null;
        llPhoneView.setOnClickListener(null);
        llPhoneView = null;
    }
}
