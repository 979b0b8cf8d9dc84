/*
 * Base for the app's activities, setting up shared state and a fixed init order. onCreate fills
 * the context, loading dialog, intent and stored user, then calls setContentView with the
 * subclass's initLayout. That call triggers onContentChanged, which binds ButterKnife and then
 * runs initView before initData, so both can use bound views and the stored user. The user is
 * re-read on every resume and the analytics agent is told about resume and pause. Touches hide the
 * soft keyboard, the toolbar home item acts as back, and initBgaRefreshLayout wires a refresh
 * layout to the delegate methods at the end.
 */
package com.valnotro.ebook.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.ActivityUtils;
import com.valnotro.ebook.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Description: Activity基类
 */
public abstract class BaseActivity<T> extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private Unbinder unbinder;

    protected User mUser;

    protected Context mContext;

    protected AppCompatActivity mActivity;

    protected FragmentManager mFragmentManager;

    /**
     * Replaced in onCreate by the simple name of the subclass's type argument.
     */
    protected String tag = "BaseActivity";

    protected ProgressDialog loading;

    protected Intent mIntent;

    protected abstract void initData();

    protected abstract void initView();

    protected abstract int initLayout(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getCls needs the direct superclass to be parameterized with a concrete class; a subclass
        // without a type argument makes the ParameterizedType cast fail before anything else is
        // set up.
        tag = getCls();
        mActivity = this;
        mContext = getApplicationContext();

        // Runs before super.onCreate, ahead of the activity's own creation.
        ActivityUtils.initSuperCreate(mActivity);
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        loading = ViewManager.createLoading(this);
        mIntent = getIntent();
        //从sp中获取本地的用户信息
        mUser = SharedPreferencesManager.getUser(mContext);
        //初始化布局
        setContentView(initLayout(savedInstanceState));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        //初始化视图绑定
        unbinder = ButterKnife.bind(this);
        //初始化视图View
        initView();
        //初始化View后中的Data数据
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //网络检测
        NetUtils.isAvailable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read so user changes saved while another screen was in front are picked up.
        mUser = SharedPreferencesManager.getUser(mContext);
        //友盟监测
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑butterknife
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    //有焦点时点击隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = false;
        // While a view has focus the touch only hides the keyboard and is not passed to the
        // superclass; the result is whether the keyboard was hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            onTouchEvent = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            onTouchEvent = super.onTouchEvent(event);
        }
        return onTouchEvent;
    }

    //标题栏返回键返回
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                onOptionsItemSelected = true;
                break;
            default:
                onOptionsItemSelected = super.onOptionsItemSelected(item);
        }
        return onOptionsItemSelected;
    }

    private String getCls() {
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        Class<T> clazz = (Class<T>) params[0];
        return clazz.getSimpleName();
    }

    //BGA初始化
    protected void initBgaRefreshLayout(BGARefreshLayout bgaRefreshLayout) {
        bgaRefreshLayout.setDelegate(this);
        // The true argument enables the load-more footer of the refresh layout.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mContext, true);
        bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Only load-more stays active; subclasses override the two delegate methods below to
        // react.
        bgaRefreshLayout.setPullDownRefreshEnable(false);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false starts no load-more unless a subclass overrides this.
        return false;
    }
}
