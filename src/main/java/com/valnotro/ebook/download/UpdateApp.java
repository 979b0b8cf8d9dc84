/*
 * Checks the server for a newer app version and offers to download and install it. init stores the
 * context and the toast flag and starts the check. A higher server version code opens a dialog
 * whose confirm button downloads the APK and writes it to app storage on the executor from MyApp.
 * The installer is launched only if the file carries this app's package name and signing
 * certificates. The singleton keeps the last context and the fetched version in fields, so init
 * must run before any dialog or download step.
 */
package com.valnotro.ebook.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.Version;
import com.valnotro.ebook.manager.APIManager;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.AppUtils;
import com.valnotro.ebook.utils.DialogUtils;
import com.valnotro.ebook.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 版本更新Apk
 */
public class UpdateApp {

    private static UpdateApp instance;
    private boolean isShowDialog;
    private Version version;
    private Context context;

    private UpdateApp() {
    }

    /**
     * Creates the one shared instance on the first call; later calls return it with whatever
     * context and version the last init left behind.
     */
    public static UpdateApp getInstance() {
        if (instance == null) {
            instance = new UpdateApp();
        }
        return instance;
    }

    /**
     * isShowDialog only controls the up-to-date toast; the update dialog appears whenever a newer
     * version is found.
     */
    public void init(Context context, boolean isShowDialog) {
        this.context = context;
        this.isShowDialog = isShowDialog;
        checkUpdate();
    }

    //检测版本更新
    private void checkUpdate() {
        APIManager apiEmptyGson = HttpManager.getCallGsonEmpty();
        Call<Version> responseBodyCall = apiEmptyGson.checkUpdate();
        HttpManager.enqueue(null, responseBodyCall, new HttpManager.CallBack<Version>() {
            @Override
            public void onSuccess(Version result) {
                if (result != null) {
                    int versionCode = MyApp.get().getAppInfo().getVersionCode();
                    version = result;
                    // Only a strictly higher server code counts as an update: with a local code of
                    // 12, a server code of 13 shows the dialog, while 12 falls to the up-to-date
                    // branch.
                    if (versionCode < result.getVersionCode()) {
                        showNoticeDialog();
                    } else {
                        if (isShowDialog) {
                            ViewManager.toast("已经是最新版本");
                        }
                    }
                } else {
                    // A null reply is treated the same as already being current.
                    if (isShowDialog) {
                        ViewManager.toast("已经是最新版本");
                    }
                }
            }

            // A failed check is silent even when isShowDialog is set.
            @Override
            public void onFailure() {
            }
        });
    }

    //显示更新窗口
    private void showNoticeDialog() {
        AlertDialog alertDialog = DialogUtils.createAlert(context, "发现新版本:" + version.getVersionName(), version.getChangeLog(), "立即升级", "以后再说",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk();
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Tapping outside does not close the dialog, so the user must pick one of its two buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    //下载更新文件
    private void downloadApk() {
        ViewManager.toast("开始下载最新版本");
        APIManager apiNullGson = HttpManager.getCallGson();
        // The download URL comes from formatting the version's update URL into the DOWNLOAD_APK
        // template.
        final Call<ResponseBody> downCall = apiNullGson.download(null, String.format(APIManager.DOWNLOAD_APK, version.getUpdateUrl()));
        HttpManager.enqueue(null, downCall, new HttpManager.CallBack<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                if (body != null) {
                    final InputStream inputStream = body.byteStream();
                    // Writing the stream, checking the signature and starting the installer all
                    // happen in this task on MyApp's executor rather than in the callback.
                    MyApp.get().getThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (inputStream != null) {
                                //保存到本地
                                File apkFile = new File(AppUtils.getFilesDir("apk"), version.getVersionName() + ".apk");
                                // The file is named from the version name, so version 2.1.0 is
                                // written to 2.1.0.apk.
                                FileUtils.writeFileFromIS(apkFile, inputStream, false);
                                // A file that fails the package or signature check is deleted, and
                                // no installer is started.
                                if (!isSignedLikeThisApp(apkFile)) {
                                    apkFile.delete();
                                    return;
                                }
                                //安装apk
                                Intent installIntent = AppUtils.getInstallIntent(apkFile);
                                context.startActivity(installIntent);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                ViewManager.toast("下载失败");
            }
        });
    }

    //校验安装包与当前应用的包名和签名一致
    private boolean isSignedLikeThisApp(File apkFile) {
        // Rejects the archive if it cannot be parsed, has no signatures, or names a different
        // package; otherwise the installed app's signatures must equal the archive's element by
        // element, with the same count and order, for true.
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
