/*
 * Gives static, synchronized access to the greenDAO DataCache table. Writes insert a row or
 * replace the row with the same primary key. Reads return the first row whose Key equals the given
 * key, or null when none matches.
 */
package com.valnotro.ebook.db.dao;

import com.valnotro.ebook.db.DaoManager;
import com.valnotro.ebook.db.DataCacheDao;
import com.valnotro.ebook.domain.DataCache;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DataCacheDaoCustom {
    /**
     * Fetched once when the class loads, so the DaoManager session must be ready before this class
     * is first touched.
     */
    private static DataCacheDao mDataCacheDao = DaoManager.getInstance().getDaoSession().getDataCacheDao();

    public synchronized static void updateDataCache(DataCache cache){
        mDataCacheDao.insertOrReplace(cache);
    }

    public synchronized static DataCache get(String key){
        QueryBuilder<DataCache> qb = mDataCacheDao.queryBuilder();
        qb.where(DataCacheDao.Properties.Key.eq(key));
        List<DataCache> list = qb.list();
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }
}
