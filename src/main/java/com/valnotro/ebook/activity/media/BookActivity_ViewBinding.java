/*
 * Binds BookActivity's three view fields by id through ButterKnife's Utils after the base binding
 * runs. unbind clears them again after the base unbind, so the activity no longer refers to these
 * views.
 */
package com.valnotro.ebook.activity.media;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

public class BookActivity_ViewBinding<T extends BookActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    @UiThread
    public BookActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup carries its field name, so a missing or wrongly typed view reports which
        // field failed.
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        target.bgaRefresh = Utils.findRequiredViewAsType(source, R.id.bgaRefresh, "field 'bgaRefresh'", BGARefreshLayout.class);
        target.tvPush = Utils.findRequiredViewAsType(source, R.id.tvPush, "field 'tvPush'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied before super.unbind so the fields can still be cleared on it afterwards.
        T target = this.target;

        super.unbind();

        target.rvContent = null;
        target.bgaRefresh = null;
        target.tvPush = null;
    }
}
