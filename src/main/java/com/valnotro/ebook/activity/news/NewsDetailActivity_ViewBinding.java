/*
 * Connects NewsDetailActivity's wvContent field to the WebView with that id in the given view,
 * after the base binding runs, and clears the field again on unbind.
 */
package com.valnotro.ebook.activity.news;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

public class NewsDetailActivity_ViewBinding<T extends NewsDetailActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    @UiThread
    public NewsDetailActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.wvContent = Utils.findRequiredViewAsType(source, R.id.wvContent, "field 'wvContent'", WebView.class);
    }

    @Override
    public void unbind() {
        // Read before super.unbind() so the field below can still be cleared afterwards.
        T target = this.target;

        super.unbind();

        target.wvContent = null;
    }
}
