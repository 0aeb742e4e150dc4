/*
 * Registers a DBController built on the application context with DatabaseManager when the
 * application object is created.
 */
package com.draneria.lotteryagent

import android.app.Application

import com.draneria.lotteryagent.Common.DBController
import com.draneria.lotteryagent.Common.DatabaseManager

class AppClass : Application() {
    override fun onCreate() {
        super.onCreate()
        DatabaseManager.initializeInstance(DBController(applicationContext))
    }
}
