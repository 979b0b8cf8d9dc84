/*
 * Binds the zoomable PhotoView of a single-picture activity and releases it on unbind; no click
 * listeners are attached.
 */
package com.valnotro.ebook.activity.lbs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.valnotro.ebook.R;

/**
 * Binds the picture view.
 */
public class BigPictureActivity_ViewBinding<T extends BigPictureActivity> implements Unbinder {
    protected T target;

    @UiThread
    public BigPictureActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws during construction if the layout lacks ivPic or if that view is not a PhotoView.
        target.ivPic = Utils.findRequiredViewAsType(source, R.id.ivPic, "field 'ivPic'", PhotoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws here, because the first call leaves target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivPic = null;

        this.target = null;
    }
}
