/*
 * The constructor takes the per-DAO configs prepared for the database and copies the one for
 * TLCommentDao. It gives the copy an identity scope of the requested type, builds the DAO, and
 * registers it for TLComment so the session's generic entity methods can find it.
 */
package com.talvotro.welove.album.recommend.dao;

import com.talvotro.welove.timeline.data.dao.TLComment;
import com.talvotro.welove.timeline.data.dao.TLCommentDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The greenDAO session over the app's database: the DAOs of its tables (what greenDAO's
 * generator writes), here the timeline comments' {@link TLCommentDao}.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig tLCommentDaoConfig;
    private final TLCommentDao tLCommentDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned, so this session's identity scope is not shared through the map's
        // entry.
        tLCommentDaoConfig = daoConfigMap.get(TLCommentDao.class).clone();
        tLCommentDaoConfig.initIdentityScope(type);
        tLCommentDao = new TLCommentDao(tLCommentDaoConfig, this);
        // Without registration, the session's entity-class operations for TLComment would find no
        // DAO.
        registerDao(TLComment.class, tLCommentDao);
    }

    public TLCommentDao getTLCommentDao() {
        return tLCommentDao;
    }
}
