/*
 * Fills two display fields and connects eight clickable views to the activity's single
 * onClick(View), after the base binding has run. Only the avatar is both a field and a listener
 * target; the other seven views are held only in private fields for unbind. Unbind calls the base
 * first, then clears the activity fields through a local copy of target, then removes all eight
 * listeners.
 */
package com.valnotro.ebook.activity.personal;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity_ViewBinding;

/**
 * Binds the avatar and name on top of the base binding. Clicks on the avatar and the menu rows go
 * to onClick.
 */
public class PersonalActivity_ViewBinding<T extends PersonalActivity> extends BaseNormalViewActivity_ViewBinding<T> {
    /**
     * Kept so unbind can detach the avatar listener; the same instance is also stored in
     * target.ivAvatar.
     */
    private View ivAvatarView;

    /**
     * Each of the seven row fields from here on holds a view the activity has no field for, so it
     * is the only way unbind can reach that view's listener.
     */
    private View tvCartView;

    private View tvFavoriteView;

    private View tvLbsView;

    private View tvInfoView;

    private View tvExpenseCalendarView;

    private View tvSystemSettingView;

    private View tvLogoutView;

    @UiThread
    public PersonalActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // findRequiredView throws if the id is missing, and castView then throws if the view is
        // not a CircleImageView. The message names both the field and the method, so the error
        // shows either use.
        target.ivAvatar = Utils.castView(view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onClick'"), R.id.ivAvatar, "field 'ivAvatar'", CircleImageView.class);
        ivAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        // The local view is reassigned here; the avatar reference is still held in ivAvatarView.
        view = Utils.findRequiredView(source, R.id.tvCart, "method 'onClick'");
        tvCartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvFavorite, "method 'onClick'");
        tvFavoriteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvLbs, "method 'onClick'");
        tvLbsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvInfo, "method 'onClick'");
        tvInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvExpenseCalendar, "method 'onClick'");
        tvExpenseCalendarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSystemSetting, "method 'onClick'");
        tvSystemSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvLogout, "method 'onClick'");
        tvLogoutView = view;
        // Like every other row, logout reaches the shared onClick(View), where the clicked view's
        // id is all that separates it from the others.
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

        // On a repeated call this throws before target, which would then be null, is dereferenced
        // below.
        super.unbind();

        target.ivAvatar = null;
        target.tvName = null;

        // Detaching each listener drops the anonymous class's hold on target, so the views no
        // longer keep the activity reachable.
        ivAvatarView.setOnClickListener(null);
        ivAvatarView = null;
        tvCartView.setOnClickListener(null);
        tvCartView = null;
        tvFavoriteView.setOnClickListener(null);
        tvFavoriteView = null;
        tvLbsView.setOnClickListener(null);
        tvLbsView = null;
        tvInfoView.setOnClickListener(null);
        tvInfoView = null;
        tvExpenseCalendarView.setOnClickListener(null);
        tvExpenseCalendarView = null;
        tvSystemSettingView.setOnClickListener(null);
        tvSystemSettingView = null;
        tvLogoutView.setOnClickListener(null);
        tvLogoutView = null;
    }
}
