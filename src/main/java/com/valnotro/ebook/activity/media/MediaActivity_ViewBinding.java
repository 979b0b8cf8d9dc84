/*
 * Binds MediaActivity's four views by id after the base binding has run, and clears them again on
 * unbind.
 */
package com.valnotro.ebook.activity.media;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

public class MediaActivity_ViewBinding<T extends MediaActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    @UiThread
    public MediaActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup fails at binding time if the view is missing or of another type; the quoted
        // string names the field in that error.
        target.tlTab = Utils.findRequiredViewAsType(source, R.id.tlTab, "field 'tlTab'", TabLayout.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        target.bgaRefresh = Utils.findRequiredViewAsType(source, R.id.bgaRefresh, "field 'bgaRefresh'", BGARefreshLayout.class);
        target.tvPush = Utils.findRequiredViewAsType(source, R.id.tvPush, "field 'tvPush'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        // Nulls the four fields so the activity no longer holds its views after unbind.
        target.tlTab = null;
        target.rvContent = null;
        target.bgaRefresh = null;
        target.tvPush = null;
    }
}
