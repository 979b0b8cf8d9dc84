/*
 * Stores the picture banner and its index label on a picture-viewer activity and clears them again
 * on unbind, standing alone without a base binding.
 */
package com.valnotro.ebook.activity.lbs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.valnotro.ebook.R;

/**
 * Binds the picture pager and its index.
 */
public class BigMorePictureActivity_ViewBinding<T extends BigMorePictureActivity> implements Unbinder {
    protected T target;

    @UiThread
    public BigMorePictureActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
        target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tvIndex, "field 'tvIndex'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so unbind must be called exactly
        // once for each binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.convenientBanner = null;
        target.tvIndex = null;

        // Clearing target last is what makes that check fire on a repeated call.
        this.target = null;
    }
}
