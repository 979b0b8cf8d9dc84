package com.valnotro.ebook.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valnotro.ebook.manager.ViewManager;

/**
 * Description: Fragment基类
 */
public abstract class BaseFragment<T> extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private Unbinder unbinder;

    protected Context mContext;

    protected Activity mActivity;

    protected ProgressDialog loading;

    protected abstract int initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = context.getApplicationContext();
        loading = ViewManager.createLoading(mActivity);
    }

    /**
     * Runs on every view creation, so a kept fragment that is replaced back in starts its view
     * and data again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化布局
        View view = inflater.inflate(initLayout(inflater, container, savedInstanceState), container, false);
        //初始化视图绑定
        unbinder = ButterKnife.bind(this, view);
        //初始化视图View
        initView(view, savedInstanceState);
        //初始化View后中的Data数据
        initData(savedInstanceState);
        return view;
    }

    /**
     * Unbound with the fragment, not its view: kept fragments are replaced out while their
     * requests still run, and the callbacks then touch the bound views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑butterknife
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    //BGA初始化
    protected void initBgaRefreshLayout(BGARefreshLayout bgaRefreshLayout) {
        bgaRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mContext, true);
        bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Pull-down refresh is off; only the load-more callback remains wired.
        bgaRefreshLayout.setPullDownRefreshEnable(false);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
