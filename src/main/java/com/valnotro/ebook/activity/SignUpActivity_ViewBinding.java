/*
 * Binds the registration form's three input fields and two clickable text views into a sign-up
 * activity, after the base binding has run. Clicks on three views go to the activity's onClick.
 * tvSecurityCode and tvUserAgreement are both stored on the activity and listened to, while
 * tvSignUp is only listened to. unbind first lets the base release its part, then clears the
 * activity's fields and detaches each listener.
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
 * Binds the sign-up form on top of the base binding. Clicks on tvSecurityCode, tvUserAgreement and
 * tvSignUp go to onClick.
 */
public class SignUpActivity_ViewBinding<T extends SignUpActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    /**
     * These hold the views for their listeners so unbind can remove each one; the activity's own
     * tvSecurityCode and tvUserAgreement fields point at the same views.
     */
    private View tvSecurityCodeView;

    private View tvUserAgreementView;

    private View tvSignUpView;

    @UiThread
    public SignUpActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        // The id here is etPassWord with a capital W, so the layout must use the same id or
        // construction throws.
        target.etPassWord = Utils.findRequiredViewAsType(source, R.id.etPassWord, "field 'etPassWord'", EditText.class);
        target.etSecurityCode = Utils.findRequiredViewAsType(source, R.id.etSecurityCode, "field 'etSecurityCode'", EditText.class);
        View view;
        // castView checks that the found view is a TextView, while the shared local view keeps the
        // untyped reference used for the listener.
        target.tvSecurityCode = Utils.castView(view = Utils.findRequiredView(source, R.id.tvSecurityCode, "field 'tvSecurityCode' and method 'onClick'"), R.id.tvSecurityCode, "field 'tvSecurityCode'", TextView.class);
        tvSecurityCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvUserAgreement = Utils.castView(view = Utils.findRequiredView(source, R.id.tvUserAgreement, "field 'tvUserAgreement' and method 'onClick'"), R.id.tvUserAgreement, "field 'tvUserAgreement'", TextView.class);
        tvUserAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tvSignUp only gets a listener, so the activity has no field for it that unbind would
        // need to clear.
        view = Utils.findRequiredView(source, R.id.tvSignUp, "method 'onClick'");
        tvSignUpView = view;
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
        target.etPassWord = null;
        target.etSecurityCode = null;
        target.tvSecurityCode = null;
        target.tvUserAgreement = null;

        tvSecurityCodeView.setOnClickListener(null);
        tvSecurityCodeView = null;
        tvUserAgreementView.setOnClickListener(null);
        tvUserAgreementView = null;
        tvSignUpView.setOnClickListener(null);
        tvSignUpView = null;
    }
}
