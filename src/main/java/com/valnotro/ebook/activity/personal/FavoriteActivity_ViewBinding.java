/*
 * Binds FavoriteActivity's tab bar, grid and refresh layout fields to the views with matching ids
 * in the given view, after the base binding has run, and clears all three on unbind.
 */
package com.valnotro.ebook.activity.personal;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

public class FavoriteActivity_ViewBinding<T extends FavoriteActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    @UiThread
    public FavoriteActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup fails at bind time if the layout lacks the id or the view has a different
        // type.
        target.tlTab = Utils.findRequiredViewAsType(source, R.id.tlTab, "field 'tlTab'", TabLayout.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        target.bgaRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bgaRefreshLayout, "field 'bgaRefreshLayout'", BGARefreshLayout.class);
    }

    @Override
    public void unbind() {
        // Kept before super.unbind() so the three fields can still be nulled afterwards.
        T target = this.target;

        super.unbind();

        target.tlTab = null;
        target.rvContent = null;
        target.bgaRefreshLayout = null;
    }
}
