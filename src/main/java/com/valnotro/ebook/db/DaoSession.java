/*
 * Builds the session's only DAO. The constructor clones the DataCacheDao config that DaoMaster
 * registered, gives the clone an identity scope of the requested type, creates the DAO on it and
 * registers it for the DataCache entity.
 */
package com.valnotro.ebook.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.valnotro.ebook.domain.DataCache;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dataCacheDaoConfig;

    private final DataCacheDao dataCacheDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope out of the config map shared by other
        // sessions.
        dataCacheDaoConfig = daoConfigMap.get(DataCacheDao.class).clone();
        dataCacheDaoConfig.initIdentityScope(type);

        dataCacheDao = new DataCacheDao(dataCacheDaoConfig, this);

        registerDao(DataCache.class, dataCacheDao);
    }

    public DataCacheDao getDataCacheDao() {
        return dataCacheDao;
    }
}
