/*
 * Binds the VideoView of a video activity into its videoView field and nulls it again on unbind,
 * holding the activity only between those two calls.
 */
package com.valnotro.ebook.activity.lbs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;

/**
 * Binds the video view.
 */
public class BigVideoActivity_ViewBinding<T extends BigVideoActivity> implements Unbinder {
    protected T target;

    @UiThread
    public BigVideoActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A missing videoView id, or a view of another type, makes construction throw with the
        // field name in the message.
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against repeat unbinding: the first call nulls target, and the second throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.videoView = null;

        this.target = null;
    }
}
