/*
 * Looks up the phone and password fields of a sign-in layout and wires three click targets to the
 * activity's single onClick handler, on top of the shared base binding. The constructor runs in a
 * fixed order: the base binding, then the field lookups, then the listeners. unbind lets the base
 * clear its part first. It then nulls the activity's two fields and detaches each listener, so the
 * views no longer hold the activity.
 */
package com.valnotro.ebook.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

/**
 * Binds the sign-in form on top of the base binding. Clicks on tvSignUp, tvForget and tvSignIn go
 * to onClick.
 */
public class SignInActivity_ViewBinding<T extends SignInActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    /**
     * Click views are kept here, not on the activity, so that unbind can detach their listeners
     * later.
     */
    private View tvSignUpView;

    private View tvForgetView;

    private View tvSignInView;

    @UiThread
    public SignInActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // A missing or wrongly typed view throws while the binding is built, and the message names
        // the field.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tvSignUp, "method 'onClick'");
        tvSignUpView = view;
        // Each debounced listener passes the clicked view on, so onClick must tell the three
        // sources apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvForget, "method 'onClick'");
        tvForgetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSignIn, "method 'onClick'");
        tvSignInView = view;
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
        target.etPassword = null;

        tvSignUpView.setOnClickListener(null);
        tvSignUpView = null;
        tvForgetView.setOnClickListener(null);
        tvForgetView = null;
        tvSignInView.setOnClickListener(null);
        tvSignInView = null;
    }
}
