/*
 * Persists the signed-in user's fields and per-name timestamps in one private SharedPreferences
 * file, reached only through static methods. Every method resolves that file through
 * getSharedPreferences, which caches the instance in a static map keyed by table name so later
 * calls reuse it. setUser writes a User field by field, getUser rebuilds one with fallback
 * defaults, and the epub-update pair stores long values under caller-chosen keys in the same file,
 * so clearUser wipes those too.
 */
package com.valnotro.ebook.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valnotro.ebook.domain.User;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesManager {
    //表名
    private static final String SHARE_USER = "user_info";

    /**
     * Shared by all callers for the life of the process; the instance cached for a table is the
     * one opened through the first Context passed for it.
     */
    private static Map<String, SharedPreferences> map = new HashMap<>();

    /**
     * Returns the cached instance when present, otherwise opens the file in MODE_PRIVATE and
     * caches it, so repeated calls cost one map lookup; a null or empty name is rejected before
     * any lookup.
     */
    private static SharedPreferences getSharedPreferences(Context context, String table) {
        if (TextUtils.isEmpty(table)) {
            throw new IllegalArgumentException("表名不能为空");
        }
        SharedPreferences sharedPreferences = map.get(table);

        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(table, Context.MODE_PRIVATE);
            //存入本地map
            map.put(table, sharedPreferences);
        }
        return sharedPreferences;
    }


    /**
     * Each field goes to its own key; apply updates the in-memory values at once and writes to
     * disk in the background, so a following getUser already sees them.
     */
    public static void setUser(Context context, User user) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, SHARE_USER);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("id", user.getId());
        editor.putString("user_token", user.getUserToken());
        editor.putString("mobile_phone", user.getMobilePhone());
        editor.putString("name", user.getName());
        editor.putString("avatar", user.getAvatar());
        editor.putString("bg_img", user.getBgImg());
        editor.putInt("gender", user.getGender());
        editor.putLong("epub_time", user.getEpubTime());
        editor.apply();
    }

    /**
     * 返回用户
     */
    public static User getUser(Context context) {
        // Never returns null: with nothing stored, for example after clearUser, strings come back
        // empty, gender 1 and epub_time 0.
        SharedPreferences sharedPreferences = getSharedPreferences(context, SHARE_USER);
        User user = new User();
        user.setId(sharedPreferences.getString("id", ""));
        user.setUserToken(sharedPreferences.getString("user_token", ""));
        user.setMobilePhone(sharedPreferences.getString("mobile_phone", ""));
        user.setName(sharedPreferences.getString("name", ""));
        user.setAvatar(sharedPreferences.getString("avatar", ""));
        user.setBgImg(sharedPreferences.getString("bg_img", ""));
        user.setGender(sharedPreferences.getInt("gender", 1));
        user.setEpubTime(sharedPreferences.getLong("epub_time", 0));
        return user;
    }
    /**
     * The name is used directly as a key in the user file, so it must not equal one of the keys
     * setUser writes, or it would overwrite that field.
     */
    public static void setEpubUpdate(Context context, String name, long time) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, SHARE_USER);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(name, time);
        editor.apply();
    }

    /**
     * Returns 0 for a name never stored or after clearUser.
     */
    public static long getEpubUpdate(Context context, String name) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, SHARE_USER);
        return sharedPreferences.getLong(name, 0);
    }


    /**
     * 清空用户
     */
    public static void clearUser(Context context) {
        // Removes every key in the file, including values stored by setEpubUpdate.
        SharedPreferences sharedPreferences = getSharedPreferences(context, SHARE_USER);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().apply();
    }


}
