/*
 * Binds a video detail page into its activity: seven display views, a bottom bar and five actions,
 * with the base binding built first. Each action is stored on the activity and given a listener
 * that passes the clicked view to onClick, so the handler tells them apart by id. unbind lets the
 * base release its part first. It then nulls all thirteen activity fields and detaches the five
 * listeners.
 */
package com.valnotro.ebook.activity.media;

import android.support.annotation.UiThread;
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
 * Binds the video page on top of the base binding (BaseDetailActivity binds nothing itself).
 * Clicks on the action views go to onClick.
 */
public class VideoDetailActivity_ViewBinding<T extends VideoDetailActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    /**
     * There are five listener holders, one for each action. The activity's fields point at the
     * same views, but these stay private so unbind can still reach them.
     */
    private View ivLikeView;

    private View tvCartView;

    private View tvBuyView;

    private View tvAddBookshelfView;

    private View tvWatchView;

    @UiThread
    public VideoDetailActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // Any id absent from the layout, or of another type, makes the constructor throw with the
        // field name in its message.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
        target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tvOriginalPrice, "field 'tvOriginalPrice'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvLength = Utils.findRequiredViewAsType(source, R.id.tvLength, "field 'tvLength'", TextView.class);
        target.wvContent = Utils.findRequiredViewAsType(source, R.id.wvContent, "field 'wvContent'", WebView.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
        View view;
        // The local view is reused for each action, and the holder field is set before the next
        // lookup overwrites it.
        target.ivLike = Utils.castView(view = Utils.findRequiredView(source, R.id.ivLike, "field 'ivLike' and method 'onClick'"), R.id.ivLike, "field 'ivLike'", ImageView.class);
        ivLikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // llBottom sits between two actions in lookup order, but it only gets a field and no
        // listener.
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
        // tvCart, tvBuy and tvAddBookshelf share one handler with ivLike, so a change to one
        // action's behaviour belongs in onClick's id check, not here.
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
        target.tvAddBookshelf = Utils.castView(view = Utils.findRequiredView(source, R.id.tvAddBookshelf, "field 'tvAddBookshelf' and method 'onClick'"), R.id.tvAddBookshelf, "field 'tvAddBookshelf'", TextView.class);
        tvAddBookshelfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tvWatch is the last action, and onClick receives the TextView itself as p0.
        target.tvWatch = Utils.castView(view = Utils.findRequiredView(source, R.id.tvWatch, "field 'tvWatch' and method 'onClick'"), R.id.tvWatch, "field 'tvWatch'", TextView.class);
        tvWatchView = view;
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

        super.unbind();

        // Each of the thirteen fields set in the constructor is cleared here; adding a bound view
        // needs a matching null line.
        target.tvTitle = null;
        target.tvPrice = null;
        target.tvOriginalPrice = null;
        target.tvDate = null;
        target.tvLength = null;
        target.wvContent = null;
        target.ivImage = null;
        target.ivLike = null;
        target.llBottom = null;
        target.tvCart = null;
        target.tvBuy = null;
        target.tvAddBookshelf = null;
        target.tvWatch = null;

        // Listener removal uses the holder fields, which are still set here, because they are
        // private and the base unbind cannot touch them.
        ivLikeView.setOnClickListener(null);
        ivLikeView = null;
        tvCartView.setOnClickListener(null);
        tvCartView = null;
        tvBuyView.setOnClickListener(null);
        tvBuyView = null;
        tvAddBookshelfView.setOnClickListener(null);
        tvAddBookshelfView = null;
        tvWatchView.setOnClickListener(null);
        tvWatchView = null;
    }
}
