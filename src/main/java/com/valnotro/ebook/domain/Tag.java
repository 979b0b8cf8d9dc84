/*
 * Describes a category tag and offers static queries over the tag list cached as JSON under
 * "tag_key" through DataCacheDaoCustom. Each query reads that row afresh, parses it with Gson into
 * a List<Tag> and filters it. Filters are: empty parent id for the top level, a given parent id
 * for lower levels, the home flag, or type, and the two list-returning queries by home flag and by
 * type also sort by idx. initTagCache instead fills the shared static map by id, which the queries
 * neither read nor update.
 */
package com.valnotro.ebook.domain;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valnotro.ebook.db.dao.DataCacheDaoCustom;
import com.valnotro.ebook.manager.GsonManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tag extends BaseObj {

    public static final int TYPE_BOOK = 1;

    /**
     * Shared and unsynchronized; only initTagCache writes it, adding or overwriting entries and
     * never removing tags that vanished from the cache.
     */
    public static Map<String, Tag> map = new HashMap<>();

    public Tag() {

    }

    /**
     * The id goes to BaseObj; with parentId left null the tag counts as top level in
     * getOneLevelFromDb.
     */
    public Tag(String id, String name) {
        super(id);
        this.name = name;
    }

    public Tag(String id, String name, String parentId) {
        super(id);
        this.name = name;
        this.parentId = parentId;
    }

    private String name;  //名称
    private String icon;  //显示图标
    private String mainImage;
    private String parentId;  //父级id
    private boolean showInHome;  //是否显示在首页
    private int type;
    private int idx;  //排序

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean getShowInHome() {
        return showInHome;
    }

    public void setShowInHome(boolean showInHome) {
        this.showInHome = showInHome;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    /**
     * Does nothing when no row is cached. A duplicate id replaces the earlier tag, so the last one
     * in the JSON wins.
     */
    public static void initTagCache() {
        DataCache cache = DataCacheDaoCustom.get("tag_key");
        if (cache != null) {
            List<Tag> list = GsonManager.get().fromJson(cache.getData(), new TypeToken<List<Tag>>() {
            }.getType());
            for (Tag tag : list) {
                map.put(tag.getId(), tag);
            }
        }
    }

    public static List<Tag> getOneLevelFromDb() {
        List<Tag> oneLevelList = new ArrayList<>();
        DataCache cache = DataCacheDaoCustom.get("tag_key");
        if (cache != null) {
            List<Tag> list = GsonManager.get().fromJson(cache.getData(), new TypeToken<List<Tag>>() {
            }.getType());
            for (Tag tag : list) {
                // A tag is top level when its parent id is null or empty; TextUtils.isEmpty covers
                // both cases.
                if(TextUtils.isEmpty(tag.getParentId())){
                    oneLevelList.add(tag);
                }
            }
        }
        return oneLevelList;
    }

    public static List<Tag> getTwoLevelFromDb(String parentId) {
        List<Tag> twoLevelList = new ArrayList<>();
        DataCache cache = DataCacheDaoCustom.get("tag_key");
        if (cache != null) {
            List<Tag> list = GsonManager.get().fromJson(cache.getData(), new TypeToken<List<Tag>>() {
            }.getType());
            for (Tag tag : list) {
                // Parentless tags are skipped first; the parentId argument must be non-null or
                // equals throws.
                if (TextUtils.isEmpty(tag.getParentId())) continue;
                if (parentId.equals(tag.getParentId())) {
                    twoLevelList.add(tag);
                }
            }
        }
        return twoLevelList;
    }

    /**
     * Applies the same filter as getTwoLevelFromDb; the level depends only on the parent id
     * passed, e.g. the id of a second-level tag.
     */
    public static List<Tag> getThreeLevelFromDb(String parentId) {
        List<Tag> threeLevelList = new ArrayList<>();
        DataCache cache = DataCacheDaoCustom.get("tag_key");
        if (cache != null) {
            List<Tag> list = GsonManager.get().fromJson(cache.getData(), new TypeToken<List<Tag>>() {
            }.getType());
            for (Tag tag : list) {
                if (TextUtils.isEmpty(tag.getParentId())) continue;
                if (parentId.equals(tag.getParentId())) {
                    threeLevelList.add(tag);
                }
            }
        }
        return threeLevelList;
    }

    public static List<Tag> getTagByShowInHome() {
        List<Tag> tagList = new ArrayList<>();
        DataCache cache = DataCacheDaoCustom.get("tag_key");
        if (cache != null) {
            List<Tag> list = GsonManager.get().fromJson(cache.getData(), new TypeToken<List<Tag>>() {
            }.getType());
            for (Tag tag : list) {
                if (tag.getShowInHome()) {
                    tagList.add(tag);
                }
            }
        }

        Collections.sort(tagList, new Comparator<Tag>() {
            @Override
            public int compare(Tag t1, Tag t2) {
                // Sorts ascending by idx, e.g. idx 3, 1, 2 becomes 1, 2, 3; Collections.sort is
                // stable, so tags with equal idx keep their cached order.
                return t1.getIdx() > t2.getIdx() ? 1 : (t1.getIdx() == t2.getIdx() ? 0 : -1);
            }
        });
        return tagList;
    }

    /**
     * Keyed by tag id, so a duplicate id keeps only the last tag. The local map shadows the static
     * field, which stays untouched, and a HashMap gives no idx ordering.
     */
    public static Map<String, HomeBook> getHomeTagByType(int type) {
        Map<String, HomeBook> map = new HashMap<>();
        DataCache cache = DataCacheDaoCustom.get("tag_key");
        if (cache != null) {
            List<Tag> list = GsonManager.get().fromJson(cache.getData(), new TypeToken<List<Tag>>() {
            }.getType());
            for (Tag tag : list) {
                if (tag.getType() == type) {
                    map.put(tag.getId(), new HomeBook(tag));
                }
            }
        }
        return map;
    }

    /**
     * Matches the same type test as getHomeTagByType but returns a list sorted by idx; TYPE_BOOK
     * is the only type constant defined here.
     */
    public static List<Tag> getTagByType(int type) {
        List<Tag> tagList = new ArrayList<>();
        DataCache cache = DataCacheDaoCustom.get("tag_key");
        if (cache != null) {
            List<Tag> list = GsonManager.get().fromJson(cache.getData(), new TypeToken<List<Tag>>() {
            }.getType());
            for (Tag tag : list) {
                if (tag.getType() == type) {
                    tagList.add(tag);
                }
            }
        }

        Collections.sort(tagList, new Comparator<Tag>() {
            @Override
            public int compare(Tag t1, Tag t2) {
                return t1.getIdx() > t2.getIdx() ? 1 : (t1.getIdx() == t2.getIdx() ? 0 : -1);
            }
        });
        return tagList;
    }


}
