package com.draneria.lotteryagent.Common

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.draneria.lotteryagent.DataClass.CartProduct

/**
 * The local cart: one row per product and option, with its quantity and price, for one vendor
 * at a time.
 */
class DBController(context: Context) : SQLiteOpenHelper(context, "lotteryagent.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE cart (id INTEGER PRIMARY KEY AUTOINCREMENT, vendor_id TEXT, vendor_nm TEXT, " +
                "img TEXT, cid TEXT, cnm TEXT, sid TEXT, snm TEXT, pid TEXT, pnm TEXT, qty TEXT, " +
                "opid TEXT, opnm TEXT, price TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS cart")
        onCreate(db)
    }

    /** The vendor the stored cart belongs to, or null when the cart is empty. */
    val vendor_id: String?
        get() = readableDatabase.rawQuery("SELECT vendor_id FROM cart LIMIT 1", null)
            .use { if (it.moveToFirst()) it.getString(0) else null }

    /** Stores the row for the product and option, replacing its quantity and price; returns the row count changed or the new id. */
    fun CartIn_Up(p: CartProduct): Long {
        val values = ContentValues()
        values.put("vendor_id", p.vendor_id); values.put("vendor_nm", p.vendor_nm); values.put("img", p.img)
        values.put("cid", p.cid); values.put("cnm", p.cnm); values.put("sid", p.sid); values.put("snm", p.snm)
        values.put("pid", p.pid); values.put("pnm", p.pnm); values.put("qty", p.qty)
        values.put("opid", p.opid); values.put("opnm", p.opnm); values.put("price", p.price)
        val updated = writableDatabase.update("cart", values, "pid = ? AND opid = ?", arrayOf("${p.pid}", "${p.opid}"))
        return if (updated > 0) updated.toLong() else writableDatabase.insert("cart", null, values)
    }

    /** The quantity stored for the product and option, "0" when there is none. */
    fun optqty(pid: String, opid: String): String =
        readableDatabase.rawQuery("SELECT qty FROM cart WHERE pid = ? AND opid = ?", arrayOf(pid, opid))
            .use { if (it.moveToFirst()) it.getString(0) else "0" }

    /** The last row stored for the product, or an empty product when there is none. */
    fun LastItm(pid: String): CartProduct =
        readableDatabase.rawQuery("SELECT * FROM cart WHERE pid = ? ORDER BY id DESC LIMIT 1", arrayOf(pid))
            .use { if (it.moveToFirst()) row(it) else CartProduct() }

    fun CartList(): ArrayList<CartProduct> {
        val list = ArrayList<CartProduct>()
        readableDatabase.rawQuery("SELECT * FROM cart ORDER BY id", null).use {
            while (it.moveToNext()) list.add(row(it))
        }
        return list
    }

    private fun row(c: Cursor): CartProduct {
        fun s(name: String) = c.getString(c.getColumnIndexOrThrow(name))
        val p = CartProduct()
        p.vendor_id = s("vendor_id"); p.vendor_nm = s("vendor_nm"); p.img = s("img")
        p.cid = s("cid"); p.cnm = s("cnm"); p.sid = s("sid"); p.snm = s("snm")
        p.pid = s("pid"); p.pnm = s("pnm"); p.qty = s("qty")
        p.opid = s("opid"); p.opnm = s("opnm"); p.price = s("price")
        return p
    }
}
