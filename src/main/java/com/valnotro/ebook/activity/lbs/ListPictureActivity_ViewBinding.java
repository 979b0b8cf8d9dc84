/*
 * Adds the picture grid, the counter and the complete button to the base binding; debounced clicks
 * on the button go to ListPictureActivity.onClick. unbind clears these after the base has unbound.
 */
package com.valnotro.ebook.activity.lbs;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

public class ListPictureActivity_ViewBinding<T extends ListPictureActivity> extends BaseNormalViewActivity_ViewBinding<T> {
  /**
   * Held so that unbind can detach the listener after target.tvComplete is nulled.
   */
  private View tvCompleteView;

  @UiThread
  public ListPictureActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.rvPic = Utils.findRequiredViewAsType(source, R.id.rvPic, "field 'rvPic'", RecyclerView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
    View view;
    target.tvComplete = Utils.castView(view = Utils.findRequiredView(source, R.id.tvComplete, "field 'tvComplete' and method 'onClick'"), R.id.tvComplete, "field 'tvComplete'", TextView.class);
    tvCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before super.unbind so the fields below stay reachable
    // whatever the base does with its reference.
    T target = (T) this.target;

    super.unbind();

    target.rvPic = null;
    target.tvNum = null;
    target.tvComplete = null;

    tvCompleteView.setOnClickListener(null);
    tvCompleteView = null;
  }
}
