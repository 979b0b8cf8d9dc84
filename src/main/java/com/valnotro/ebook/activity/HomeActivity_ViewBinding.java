/*
 * Fills HomeActivity's container and bottom-menu fields from the layout when constructed, and sets
 * them back to null on unbind; it attaches no listeners.
 */
package com.valnotro.ebook.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;

/**
 * Binds the fragment container and the bottom menu.
 */
public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
    /**
     * The bound activity; null after unbind, which marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public HomeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has another type.
        target.flContent = Utils.findRequiredViewAsType(source, R.id.flContent, "field 'flContent'", FrameLayout.class);
        target.rgBottom = Utils.findRequiredViewAsType(source, R.id.rgBottom, "field 'rgBottom'", RadioGroup.class);
        target.rbHome = Utils.findRequiredViewAsType(source, R.id.rbHome, "field 'rbHome'", RadioButton.class);
        target.rbNews = Utils.findRequiredViewAsType(source, R.id.rbNews, "field 'rbNews'", RadioButton.class);
        target.rbBooks = Utils.findRequiredViewAsType(source, R.id.rbBooks, "field 'rbBooks'", RadioButton.class);
        target.rbVideos = Utils.findRequiredViewAsType(source, R.id.rbVideos, "field 'rbVideos'", RadioButton.class);
        target.rbBookshelf = Utils.findRequiredViewAsType(source, R.id.rbBookshelf, "field 'rbBookshelf'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.flContent = null;
        target.rgBottom = null;
        target.rbHome = null;
        target.rbNews = null;
        target.rbBooks = null;
        target.rbVideos = null;
        target.rbBookshelf = null;

        this.target = null;
    }
}
