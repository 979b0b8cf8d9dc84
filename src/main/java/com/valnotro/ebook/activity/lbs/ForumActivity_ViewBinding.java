/*
 * Looks up the forum screen's required views in the source view and stores them in the activity's
 * fields. Clicks on the back and camera images go to the activity's onClick through debouncing
 * listeners. unbind reverses this: it nulls every bound field, detaches the two listeners and
 * drops the target, so a second unbind throws.
 */
package com.valnotro.ebook.activity.lbs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.R;

/**
 * Generic in T so the binding can be typed to ForumActivity or to a subclass of it.
 */
public class ForumActivity_ViewBinding<T extends ForumActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately because unbind nulls the target's fields before it removes the click
   * listeners.
   */
  private View ivTopBackView;

  private View ivCameraView;

  @UiThread
  public ForumActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description string names the field and
    // the method for that error.
    target.ivTopBack = Utils.castView(view = Utils.findRequiredView(source, R.id.ivTopBack, "field 'ivTopBack' and method 'onClick'"), R.id.ivTopBack, "field 'ivTopBack'", ImageView.class);
    ivTopBackView = view;
    // The debouncing listener ignores rapid repeat clicks before handing a click to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tvTopTitle, "field 'tvTopTitle'", TextView.class);
    target.ivCamera = Utils.castView(view = Utils.findRequiredView(source, R.id.ivCamera, "field 'ivCamera' and method 'onClick'"), R.id.ivCamera, "field 'ivCamera'", ImageView.class);
    ivCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
    target.rlComment = Utils.findRequiredViewAsType(source, R.id.rlComment, "field 'rlComment'", RelativeLayout.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
    target.btSend = Utils.findRequiredViewAsType(source, R.id.btSend, "field 'btSend'", Button.class);
    target.bgaRefresh = Utils.findRequiredViewAsType(source, R.id.bgaRefresh, "field 'bgaRefresh'", BGARefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind lands here because this.target is cleared as the last step below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.ivCamera = null;
    target.rvContent = null;
    target.rlComment = null;
    target.etComment = null;
    target.btSend = null;
    target.bgaRefresh = null;

    ivTopBackView.setOnClickListener(null);
    ivTopBackView = null;
    ivCameraView.setOnClickListener(null);
    ivCameraView = null;

    this.target = null;
  }
}
