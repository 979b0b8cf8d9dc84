/*
 * Wires OrderPayActivity's views. The constructor looks up the two radio buttons and the price
 * text by id and stores them in the target's fields. It also attaches click listeners on the pay
 * view and the top-back view, which forward to target.onClick. The base class runs first through
 * super, then this class adds its own bindings. unbind reverses the work: it nulls the fields and
 * removes both listeners, and the listener views are kept in fields so that unbind can reach them.
 */
package com.valnotro.ebook.activity.cart;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

public class OrderPayActivity_ViewBinding<T extends OrderPayActivity> extends BaseNormalViewActivity_ViewBinding<T> {
  private View tvPayView;

  private View ivTopBackView;

  @UiThread
  public OrderPayActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // Throws if the id is missing or the view is not of the given type. The description string
    // names the field in that error.
    target.rbAlipay = Utils.findRequiredViewAsType(source, R.id.rbAlipay, "field 'rbAlipay'", RadioButton.class);
    target.rbWechat = Utils.findRequiredViewAsType(source, R.id.rbWechat, "field 'rbWechat'", RadioButton.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tvTotalPrice, "field 'tvTotalPrice'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvPay, "method 'onClick'");
    tvPayView = view;
    // The debouncing listener filters out rapid repeat clicks, so a quick double tap on pay
    // forwards a single click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivTopBack, "method 'onClick'");
    ivTopBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy keeps the target reachable for the clearing below after super.unbind runs.
    T target = this.target;

    super.unbind();

    target.rbAlipay = null;
    target.rbWechat = null;
    target.tvTotalPrice = null;

    // Removing the listeners drops their hold on target along with the view references.
    tvPayView.setOnClickListener(null);
    tvPayView = null;
    ivTopBackView.setOnClickListener(null);
    ivTopBackView = null;
  }
}
