package com.app.radio.sync

import android.content.Context
import com.app.radio.models.DaoMaster
import com.app.radio.models.DaoSession

/** The app's one database; HomeActivity opens it with init() before the lists load. */
class DB private constructor() {
    private var context: Context? = null
    lateinit var daoSession: DaoSession

    fun init(context: Context) {
        if (this.context === context.applicationContext) return
        this.context = context.applicationContext
        daoSession = DaoMaster(DaoMaster.OpenHelper(context, "radio.db").writableDb).newSession()
    }

    companion object {
        private val instance = DB()

        @JvmStatic
        fun sharedInstance() = instance
    }
}
