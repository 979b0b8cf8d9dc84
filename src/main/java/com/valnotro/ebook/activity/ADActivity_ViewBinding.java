/*
 * Binds ADActivity's views with ButterKnife. The constructor looks up ivAD and tvSecond, which
 * must exist in the layout with those types, and wires llSkip to onViewClicked through a
 * debouncing listener that ignores rapid repeat taps. unbind clears the fields and the listener,
 * and a second unbind throws IllegalStateException.
 */
package com.valnotro.ebook.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;

public class ADActivity_ViewBinding<T extends ADActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  private View llSkipView;

  @UiThread
  public ADActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.ivAD = Utils.findRequiredViewAsType(source, R.id.ivAD, "field 'ivAD'", ImageView.class);
    target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tvSecond, "field 'tvSecond'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.llSkip, "method 'onViewClicked'");
    llSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAD = null;
    target.tvSecond = null;

    llSkipView.setOnClickListener(null);
    llSkipView = null;

    this.target = null;
  }
}
