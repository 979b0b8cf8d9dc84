/*
 * Binds the send button, the content field and the picture grid onto PublishTextPicActivity.
 * Debounced send clicks go to its onClick, which starts sendMoment, and unbind clears the fields
 * after the base unbind.
 */
package com.valnotro.ebook.activity.lbs;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

public class PublishTextPicActivity_ViewBinding<T extends PublishTextPicActivity> extends BaseNormalViewActivity_ViewBinding<T> {
  /**
   * Held so that unbind can detach the click listener once target.tvRight is nulled.
   */
  private View tvRightView;

  @UiThread
  public PublishTextPicActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // findRequiredView throws if tvRight is absent, and castView then checks that it is a
    // TextView.
    target.tvRight = Utils.castView(view = Utils.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'onClick'"), R.id.tvRight, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.rvPic = Utils.findRequiredViewAsType(source, R.id.rvPic, "field 'rvPic'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copied before super.unbind so the target stays reachable for clearing the fields below.
    T target = (T) this.target;

    super.unbind();

    target.tvRight = null;
    target.etContent = null;
    target.rvPic = null;

    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
