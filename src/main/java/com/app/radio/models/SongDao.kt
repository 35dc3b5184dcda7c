package com.app.radio.models

import android.database.Cursor
import android.database.sqlite.SQLiteStatement
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.Property
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.DatabaseStatement
import org.greenrobot.greendao.database.StandardDatabaseStatement
import org.greenrobot.greendao.internal.DaoConfig

/** DAO for the table "SONG". */
class SongDao(config: DaoConfig, daoSession: DaoSession) : AbstractDao<Song, Long>(config, daoSession) {

    /** Properties of entity Song; read by greenDAO's DaoConfig. */
    object Properties {
        @JvmField val Id = Property(0, Long::class.javaObjectType, "id", true, "_id")
        @JvmField val Url = Property(1, String::class.java, "url", false, "URL")
        @JvmField val Artist = Property(2, String::class.java, "artist", false, "ARTIST")
        @JvmField val Title = Property(3, String::class.java, "title", false, "TITLE")
        @JvmField val IsFavorite = Property(4, Boolean::class.java, "isFavorite", false, "IS_FAVORITE")
    }

    override fun readEntity(cursor: Cursor, offset: Int) = Song().also { readEntity(cursor, it, offset) }

    override fun readKey(cursor: Cursor, offset: Int) = if (cursor.isNull(offset)) null else cursor.getLong(offset)

    override fun readEntity(cursor: Cursor, entity: Song, offset: Int) {
        entity.id = readKey(cursor, offset)
        entity.url = cursor.getString(offset + 1)
        entity.artist = cursor.getString(offset + 2)
        entity.title = cursor.getString(offset + 3)
        entity.isFavorite = cursor.getShort(offset + 4).toInt() != 0
    }

    override fun bindValues(stmt: DatabaseStatement, entity: Song) {
        stmt.clearBindings()
        entity.id?.let { stmt.bindLong(1, it) }
        entity.url?.let { stmt.bindString(2, it) }
        entity.artist?.let { stmt.bindString(3, it) }
        entity.title?.let { stmt.bindString(4, it) }
        stmt.bindLong(5, if (entity.isFavorite) 1L else 0L)
    }

    override fun bindValues(stmt: SQLiteStatement, entity: Song) = bindValues(StandardDatabaseStatement(stmt), entity)

    override fun updateKeyAfterInsert(entity: Song, rowId: Long): Long {
        entity.id = rowId
        return rowId
    }

    override fun getKey(entity: Song?) = entity?.id

    override fun hasKey(entity: Song) = entity.id != null

    override fun isEntityUpdateable() = true

    companion object {
        const val TABLENAME = "SONG"

        /** Creates the underlying database table. */
        fun createTable(db: Database, ifNotExists: Boolean) {
            val constraint = if (ifNotExists) "IF NOT EXISTS " else ""
            db.execSQL("CREATE TABLE " + constraint + "\"SONG\" (\"_id\" INTEGER PRIMARY KEY ,\"URL\" TEXT," +
                "\"ARTIST\" TEXT,\"TITLE\" TEXT,\"IS_FAVORITE\" INTEGER NOT NULL );")
        }
    }
}
