package com.app.radio.models

import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.AbstractDaoSession
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.identityscope.IdentityScopeType
import org.greenrobot.greendao.internal.DaoConfig

/** The session that hands out the DAOs, each with its own identity scope. */
class DaoSession(
    db: Database,
    type: IdentityScopeType,
    daoConfigMap: Map<Class<out AbstractDao<*, *>>, DaoConfig>
) : AbstractDaoSession(db) {

    val songDao = SongDao(daoConfigMap.getValue(SongDao::class.java).clone().apply { initIdentityScope(type) }, this)

    init {
        registerDao(Song::class.java, songDao)
    }
}
