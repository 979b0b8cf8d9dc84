/*
 * Adds the name input, the right-hand text view and a clear icon to the base binding. tvRight and
 * ivClean both route clicks to the activity's onClick(View), which must tell them apart by the
 * view it receives. tvRight is kept both in the activity and in tvRightView, while ivClean has no
 * activity field and is reachable only through ivCleanView.
 */
package com.valnotro.ebook.activity.personal;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

/**
 * Binds the name field on top of the base binding. Clicks on ivClean and tvRight go to onClick.
 */
public class ChangeNameActivity_ViewBinding<T extends ChangeNameActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    private View tvRightView;

    private View ivCleanView;

    @UiThread
    public ChangeNameActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // Throws here if the layout lacks etName or if that view is not an EditText.
        target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
        View view;
        target.tvRight = Utils.castView(view = Utils.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'onClick'"), R.id.tvRight, "field 'tvRight'", TextView.class);
        tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivClean, "method 'onClick'");
        ivCleanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Kept in a local: super.unbind() clears this.target.
        T target = this.target;

        // On a second call the local target is null, and the base check throws before the lines
        // below could dereference it.
        super.unbind();

        target.etName = null;
        target.tvRight = null;

        tvRightView.setOnClickListener(null);
        tvRightView = null;
        ivCleanView.setOnClickListener(null);
        ivCleanView = null;
    }
}
