// Stands in for the greenDAO 3.3.0 generator's DaoSession (the generator runs only under Gradle).
package com.sun.schulte.library.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.sun.schulte.library.bean.SchulteDaoEntity;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig schulteDaoEntityDaoConfig;

    private final SchulteDaoEntityDao schulteDaoEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned, so setting this session's identity scope leaves the shared config
        // held by DaoMaster untouched.
        schulteDaoEntityDaoConfig = daoConfigMap.get(SchulteDaoEntityDao.class).clone();
        schulteDaoEntityDaoConfig.initIdentityScope(type);

        schulteDaoEntityDao = new SchulteDaoEntityDao(schulteDaoEntityDaoConfig, this);

        // Registering by entity class lets the session's generic insert, load and query calls find
        // this DAO.
        registerDao(SchulteDaoEntity.class, schulteDaoEntityDao);
    }
}
