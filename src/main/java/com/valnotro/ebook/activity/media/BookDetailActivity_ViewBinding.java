/*
 * Binds seventeen views of a book detail page into its activity, from text labels and a WebView to
 * a catalog list and a bottom bar, with the base binding built first. Six action views are both
 * stored on the activity and wired to its onClick, which receives the clicked view. unbind lets
 * the base release its part first. It then nulls all seventeen activity fields and detaches the
 * six listeners, so neither the views nor the listeners keep the activity alive.
 */
package com.valnotro.ebook.activity.media;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

/**
 * Binds the book page on top of the base binding (BaseDetailActivity binds nothing itself). Clicks
 * on the action views go to onClick.
 */
public class BookDetailActivity_ViewBinding<T extends BookDetailActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    /**
     * There are six listener holders, one for each clickable action. Each points at the same view
     * as the matching activity field, but stays private so unbind can reach it and call
     * setOnClickListener(null).
     */
    private View tvCartView;

    private View tvBuyView;

    private View ivLikeView;

    private View llTryReadView;

    private View tvAddBookshelfView;

    private View tvReadView;

    @UiThread
    public BookDetailActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // These plain lookups throw if an id is absent from the layout or the view has another
        // type. A layout change that drops any of these ids therefore fails when the activity
        // binds, not later when the field is used.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
        target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tvOriginalPrice, "field 'tvOriginalPrice'", TextView.class);
        target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tvAuthor, "field 'tvAuthor'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvIsbn = Utils.findRequiredViewAsType(source, R.id.tvIsbn, "field 'tvIsbn'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
        target.wvContent = Utils.findRequiredViewAsType(source, R.id.wvContent, "field 'wvContent'", WebView.class);
        target.rvCatalog = Utils.findRequiredViewAsType(source, R.id.rvCatalog, "field 'rvCatalog'", RecyclerView.class);
        View view;
        // Each clickable action is found once into the local view, cast for the activity field,
        // then given a listener. The local is reused for the next action, so its value must be
        // copied into the holder field before it is reassigned.
        target.tvCart = Utils.castView(view = Utils.findRequiredView(source, R.id.tvCart, "field 'tvCart' and method 'onClick'"), R.id.tvCart, "field 'tvCart'", TextView.class);
        tvCartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvBuy = Utils.castView(view = Utils.findRequiredView(source, R.id.tvBuy, "field 'tvBuy' and method 'onClick'"), R.id.tvBuy, "field 'tvBuy'", TextView.class);
        tvBuyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // ivLike is an ImageView, unlike the text actions around it, yet it shares the same
        // onClick.
        target.ivLike = Utils.castView(view = Utils.findRequiredView(source, R.id.ivLike, "field 'ivLike' and method 'onClick'"), R.id.ivLike, "field 'ivLike'", ImageView.class);
        ivLikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // llTryRead is a LinearLayout, so a click anywhere inside it that no child consumes
        // reaches onClick.
        target.llTryRead = Utils.castView(view = Utils.findRequiredView(source, R.id.llTryRead, "field 'llTryRead' and method 'onClick'"), R.id.llTryRead, "field 'llTryRead'", LinearLayout.class);
        llTryReadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvAddBookshelf = Utils.castView(view = Utils.findRequiredView(source, R.id.tvAddBookshelf, "field 'tvAddBookshelf' and method 'onClick'"), R.id.tvAddBookshelf, "field 'tvAddBookshelf'", TextView.class);
        tvAddBookshelfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvRead = Utils.castView(view = Utils.findRequiredView(source, R.id.tvRead, "field 'tvRead' and method 'onClick'"), R.id.tvRead, "field 'tvRead'", TextView.class);
        tvReadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // llBottom is bound after all the listeners but has no listener of its own.
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Kept in a local: super.unbind() clears this.target.
        T target = this.target;

        super.unbind();

        // Every field set in the constructor is nulled here; a newly bound field needs a matching
        // line, or the activity keeps a reference to the old view.
        target.ivImage = null;
        target.tvTitle = null;
        target.tvPrice = null;
        target.tvOriginalPrice = null;
        target.tvAuthor = null;
        target.tvDate = null;
        target.tvIsbn = null;
        target.tvNumber = null;
        target.wvContent = null;
        target.rvCatalog = null;
        target.tvCart = null;
        target.tvBuy = null;
        target.ivLike = null;
        target.llTryRead = null;
        target.tvAddBookshelf = null;
        target.tvRead = null;
        target.llBottom = null;

        // Listeners are detached after the fields are cleared; the order of the two does not
        // matter, because both only drop references.
        tvCartView.setOnClickListener(null);
        tvCartView = null;
        tvBuyView.setOnClickListener(null);
        tvBuyView = null;
        ivLikeView.setOnClickListener(null);
        ivLikeView = null;
        llTryReadView.setOnClickListener(null);
        llTryReadView = null;
        tvAddBookshelfView.setOnClickListener(null);
        tvAddBookshelfView = null;
        tvReadView.setOnClickListener(null);
        tvReadView = null;
    }
}
