/*
 * Shows the splash screen and starts three independent jobs: it caches the tag and banner lists
 * from the server, fetches a launch ad, and copies a folder from external storage into the app's
 * files. Navigation waits only on the copy. Once the copy succeeds, or at once when the folder is
 * absent, goHome opens the ad or home screen after 1000 ms and finishes this activity after 2000
 * ms.
 */
package com.valnotro.ebook.activity;

import android.os.Bundle;
import android.os.Environment;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.db.dao.DataCacheDaoCustom;
import com.valnotro.ebook.domain.AD;
import com.valnotro.ebook.domain.DataCache;
import com.valnotro.ebook.domain.response.TagBannerResponse;
import com.valnotro.ebook.manager.GsonManager;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.AppUtils;
import com.valnotro.ebook.utils.FileUtils;
import com.valnotro.ebook.utils.ScreenUtils;

import java.io.File;

import retrofit2.Call;

public class StartActivity extends BaseActivity<StartActivity> {

    private AD ad;

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        // Hides the status bar before the layout is returned, so the splash shows full-screen.
        ScreenUtils.hideStatusBar(mActivity);
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        checkData();
        getAD();
        copyVideo();
    }

    /**
     * 获取分类和轮播图数据并缓存
     */
    @SuppressWarnings({"unchecked", "unused"})
    private void checkData() {
        Call<TagBannerResponse> call = HttpManager.getCallGsonEmpty().checkInitData();
        HttpManager.enqueue(null, call, new HttpManager.CallBack<TagBannerResponse>() {
            @Override public void onSuccess(TagBannerResponse result) {
                // Each list is stored as JSON under a fixed key. An existing row is updated,
                // otherwise a new one is made, and updateDataCache writes either kind.
                DataCache dataCache = DataCacheDaoCustom.get("tag_key");
                if (dataCache == null) {
                    dataCache = new DataCache("tag_key",
                            GsonManager.get().toJson(result.getTags()));
                } else {
                    dataCache.setData(GsonManager.get().toJson(result.getTags()));
                }
                DataCacheDaoCustom.updateDataCache(dataCache);
                dataCache = DataCacheDaoCustom.get("banners_key");
                if (dataCache == null) {
                    dataCache = new DataCache("banners_key", GsonManager.get().toJson(result.getBanners()));
                } else {
                    dataCache.setData(GsonManager.get().toJson(result.getBanners()));
                }
                DataCacheDaoCustom.updateDataCache(dataCache);
            }
            
            @Override public void onFailure() {
            
            }
        });
    }

    private void copyVideo() {
        final String path = Environment.getExternalStorageDirectory() + File.separator + "Android"
                + File.separator + "valnotro";
        final String videoPath = AppUtils.getFilesDir("valnotro");
        if (FileUtils.isDir(path)) {
            // The copy runs on the executor from MyApp.get().getThread(). If it fails, goHome is
            // never called and the app stays on this screen with a toast. The toast goes through
            // runOnUiThread because this Runnable runs on that executor.
            MyApp.get().getThread().execute(new Runnable() {
                @Override public void run() {
                    boolean flag = FileUtils.copyOrMoveDir(path, videoPath, false);
                    if (flag) {
                        goHome();
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override public void run() {
                                ViewManager.toast("基本数据初始化失败，请重新打开app");
                            }
                        });
                    }
                }
            });
        } else {
            goHome();
        }
    }

    public void getAD() {
        // The result is only stored in ad. goHome reads it when its 1000 ms callback fires, so an
        // ad that arrives later is ignored and HomeActivity opens without one.
        Call<AD> call = HttpManager.getCallGsonEmpty().beginAD();
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<AD>() {
            @Override public void onSuccess(AD result) {
                ad = result;
            }

            @Override public void onFailure() {

            }
        });
    }
    
    private void goHome() {
        MyApp.get().getHandler().postDelayed(new Runnable() {
            @Override public void run() {
                // A null ad goes straight to the home tab; otherwise ADActivity gets the fetched
                // ad.
                if (ad == null) {
                    HomeActivity.goActivity(mActivity, HomeActivity.HOME, null);
                } else {
                    ADActivity.goActivity(mActivity, ad);
                }
            }
        }, 1000);
        MyApp.get().getHandler().postDelayed(new Runnable() {
            @Override public void run() {
                finish();
            }
        }, 2000);
    }
}
