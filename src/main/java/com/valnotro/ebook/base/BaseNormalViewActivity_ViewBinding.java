/*
 * Binds the toolbar, back image and title views from the source view into the activity's fields by
 * id, and routes back-image clicks to onEventClick. unbind clears those fields and the click
 * listener so the views no longer reach the activity.
 */
package com.valnotro.ebook.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;

public class BaseNormalViewActivity_ViewBinding<T extends BaseNormalViewActivity> implements Unbinder {
  protected T target;

  private View ivTopBackView;

  @UiThread
  public BaseNormalViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tbTop = Utils.findRequiredViewAsType(source, R.id.tbTop, "field 'tbTop'", Toolbar.class);
    // The required lookup throws if the id is absent from the layout, so every layout used with
    // this activity must contain all three views.
    view = Utils.findRequiredView(source, R.id.ivTopBack, "field 'ivTopBack' and method 'onEventClick'");
    target.ivTopBack = Utils.castView(view, R.id.ivTopBack, "field 'ivTopBack'", ImageView.class);
    ivTopBackView = view;
    // The debouncing listener drops rapid repeat clicks, so the activity is not finished twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEventClick();
      }
    });
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tvTopTitle, "field 'tvTopTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbTop = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;

    // Removing the listener drops the view's reference to the activity through the click handler.
    ivTopBackView.setOnClickListener(null);
    ivTopBackView = null;

    this.target = null;
  }
}
