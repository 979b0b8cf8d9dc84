/*
 * Reaches the resources of a separately installed resource package, and looks up raw resource ids
 * by name.
 */
package com.valnotro.ebook.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valnotro.ebook.utils.LogUtils;

public class ResourceManager {

    /**
     * Returns null when that package is not installed, so callers must check the result before
     * use.
     */
    public static Context getContext(Context context) {
        Context otherContext = null;
        try {
            otherContext = context.createPackageContext("com.valnotro.resource",
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d("com.valnotro.resource 不存在");
            e.printStackTrace();
        }
        return otherContext;
    }

    //获得raw资源id
    public static int getRawId(Context context, String resName) {
        // getIdentifier returns 0 when no raw resource with that name exists in this context's
        // package.
        return context.getResources().getIdentifier(resName, "raw", context.getPackageName());
    }
}
