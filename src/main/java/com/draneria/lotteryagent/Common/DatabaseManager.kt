package com.draneria.lotteryagent.Common

import android.database.sqlite.SQLiteOpenHelper

/** Holds the app's one database helper, set when the application starts. */
object DatabaseManager {
    var helper: SQLiteOpenHelper? = null
        private set

    @JvmStatic
    fun initializeInstance(helper: SQLiteOpenHelper) {
        if (this.helper == null) this.helper = helper
    }
}
