/*
 * Binds one FileDownloadInfoDao to a database connection and an identity scope;
 * FileDownloadInfoDaoMaster.newSession builds it, and callers reach the DAO through
 * getFileDownloadInfoDao.
 */
package com.cyvenor.ssp.download.dao3;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class FileDownloadInfoDaoSession extends AbstractDaoSession {

    private final DaoConfig fileDownloadInfoDaoConfig;

    private final FileDownloadInfoDao fileDownloadInfoDao;

    public FileDownloadInfoDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The master's config is cloned so that each session gets its own identity scope; the map
        // must already hold an entry for FileDownloadInfoDao, which the master constructor
        // registers.
        fileDownloadInfoDaoConfig = daoConfigMap.get(FileDownloadInfoDao.class).clone();
        fileDownloadInfoDaoConfig.initIdentityScope(type);

        fileDownloadInfoDao = new FileDownloadInfoDao(fileDownloadInfoDaoConfig, this);

        registerDao(FileDownloadInfo.class, fileDownloadInfoDao);
    }

    public FileDownloadInfoDao getFileDownloadInfoDao() {
        return fileDownloadInfoDao;
    }

}
