/*
 * A required view missing from the layout makes its lookup throw, naming the field in the message.
 * Both clicks pass through DebouncingOnClickListener, which drops repeated clicks arriving
 * together, and unbind undoes each binding after the base class's own.
 */
package com.valnotro.ebook.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

/**
 * Binds the reset-password form on top of the base binding. Clicks on tvSecurityCode and btnSure
 * go to onClick.
 */
public class ForgetActivity_ViewBinding<T extends ForgetActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    /**
     * Kept so unbind can remove the listener. tvSecurityCode is also stored in a target field,
     * while btnSure is kept only here.
     */
    private View tvSecurityCodeView;

    private View btnSureView;

    @UiThread
    public ForgetActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        target.etSecurityCode = Utils.findRequiredViewAsType(source, R.id.etSecurityCode, "field 'etSecurityCode'", EditText.class);
        View view;
        // castView checks that the view is a TextView and throws otherwise.
        target.tvSecurityCode = Utils.castView(view = Utils.findRequiredView(source, R.id.tvSecurityCode, "field 'tvSecurityCode' and method 'onClick'"), R.id.tvSecurityCode, "field 'tvSecurityCode'", TextView.class);
        tvSecurityCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.etPassWord = Utils.findRequiredViewAsType(source, R.id.etPassWord, "field 'etPassWord'", EditText.class);
        // btnSure has no field in the activity, only its click handler.
        view = Utils.findRequiredView(source, R.id.btnSure, "method 'onClick'");
        btnSureView = view;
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

        target.etPhone = null;
        target.etSecurityCode = null;
        target.tvSecurityCode = null;
        target.etPassWord = null;

        // Removing the listeners drops their reference to the target.
        tvSecurityCodeView.setOnClickListener(null);
        tvSecurityCodeView = null;
        btnSureView.setOnClickListener(null);
        btnSureView = null;
    }
}
