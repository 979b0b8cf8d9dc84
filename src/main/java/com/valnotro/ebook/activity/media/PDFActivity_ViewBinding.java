/*
 * Binds a PDF viewer into a PDF activity and wires its buy view, on top of the base binding.
 * unbind lets the base go first, then clears pdfView and the buy listener.
 */
package com.valnotro.ebook.activity.media;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.pdfview.PDFView;
import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

/**
 * Binds the PDF view on top of the base binding. Clicks on tvBuy go to onClick.
 */
public class PDFActivity_ViewBinding<T extends PDFActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    private View tvBuyView;

    @UiThread
    public PDFActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tvBuy, "method 'onClick'");
        tvBuyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Unlike the other bindings, the click goes to a no-argument onClick, so the
                // handler cannot see which view was clicked; tvBuy is its only source here.
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Kept in a local: super.unbind() clears this.target.
        T target = this.target;

        super.unbind();

        target.pdfView = null;

        tvBuyView.setOnClickListener(null);
        tvBuyView = null;
    }
}
