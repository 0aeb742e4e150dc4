/*
 * Keeps the app's session, profile, bank, address, vendor, token, maintenance and service values
 * in the default shared preferences under fixed string keys, and reports whether any network is
 * connected. Each writer opens an editor, puts its values and commits. Each reader fetches the
 * default preferences again from the stored context and falls back to an empty string or false
 * when the key is absent, so writers and readers are linked only by key names. Several keys read
 * here, such as the address, pin counts, agent id and referral code, have no dedicated writer in
 * this class and can only be stored here through savePreferences. clear() wipes every key at once,
 * including the login and service flags.
 */
package com.draneria.lotteryagent.Common

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.preference.PreferenceManager

class Utils(_context: Context) {
    internal var _context: Context
    internal var sharedPreferences: SharedPreferences

    init {
        this._context = _context
        // Writers use this cached instance while readers look the default preferences up again
        // each call; both refer to the same default file, so they see the same data.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context)
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when none do or the list is
     * empty.
     */
    val isConnectingToInternet: Boolean
        get() {
            val connectivity =
                _context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivity.allNetworkInfo
            for (i in info.indices) {
                if (info[i].state == NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
            return false
        }

    /**
     * Generic writer for any string key, and the only way in this class to fill keys such as
     * "upi", "addfname" or "agent_id" that have no dedicated setter.
     */
    fun savePreferences(key: String, value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        // commit() writes synchronously, so a read made right after this returns the new value.
        editor.commit()
    }

    /**
     * Removes every key in the file, so afterwards login() and getServiceState() return false and
     * every string getter returns "".
     */
    fun clear() {
        val editor = sharedPreferences.edit()
        editor.clear()
        editor.commit()
    }

    /**
     * False both when setLogin was never called and after clear().
     */
    fun login(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("login", false)
    }

    fun setLogin(value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean("login", value)
        editor.commit()
    }

    fun loadaddfname(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("addfname", "")
    }

    fun loadupi(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("upi", "")
    }

    fun loadcity(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("city", "")
    }

    fun loadbank_acc(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("bank_acc", "")
    }

    fun loadbank_name(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("bank_name", "")
    }

    fun loadbranch_name(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("branch_name", "")
    }

    fun loadifsc_code(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("ifsc_code", "")
    }

    fun loadacc_name(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("acc_name", "")
    }

    /**
     * The pin counts are kept as strings, so a caller that converts them to numbers must handle
     * the "" returned while unset.
     */
    fun load_total_pin(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("total_pin", "")
    }

    fun load_used_pin(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("used_pin", "")
    }

    fun load_available_pin(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context)
            .getString("available_pin", "")
    }

    fun loadtype(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("type", "")
    }

    fun loadaddlname(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("addlname", "")
    }

    fun loadaddmob(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("addmob", "")
    }

    fun loadaddalmob(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("addalmob", "")
    }

    fun loadadd1(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("add1", "")
    }

    fun loadadd2(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("add2", "")
    }

    fun loadaddcity(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("addcity", "")
    }

    fun loadaddstate(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("addstate", "")
    }

    fun loadaddpin(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("addpin", "")
    }

    fun loadaddmail(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("addmail", "")
    }

    /**
     * Reads key "id", which setUser writes; the method name and the key differ.
     */
    fun userid(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("id", "")
    }

    /**
     * No setter here writes "agent_id"; it stays "" unless stored through savePreferences.
     */
    fun agentid(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("agent_id", "")
    }

    fun name(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("name", "")
    }

    fun level_name(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("level_name", "")
    }

    fun mobile(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("mobile", "")
    }

    fun email(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("email", "")
    }

    /**
     * All four values go into one editor and one commit, so they are written together.
     */
    fun setUser(id: String, name: String, mobile: String, email: String) {
        val editor = sharedPreferences.edit()
        editor.putString("id", id)
        editor.putString("name", name)
        editor.putString("mobile", mobile)
        editor.putString("email", email)
        editor.commit()
    }

    /**
     * Pairs with gettypeid, getvendor_id, getvendor_nm and getvendor_img, which read these same
     * four keys.
     */
    fun setVendor(typeid: String, vendor_id: String, vendor_nm: String, vendor_img: String) {
        val editor = sharedPreferences.edit()
        editor.putString("typeid", typeid)
        editor.putString("vendor_id", vendor_id)
        editor.putString("vendor_nm", vendor_nm)
        editor.putString("vendor_img", vendor_img)
        editor.commit()
    }

    fun setToken(token: String) {
        val editor = sharedPreferences.edit()
        editor.putString("token", token)
        editor.commit()
    }

    /**
     * Reads the same "bank_acc" key as loadbank_acc, so the two always return the same value;
     * bank_name, branch_name, ifsc_code and acc_name below likewise mirror their load-prefixed
     * versions.
     */
    fun bank_acc(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("bank_acc", "")
    }

    fun ref_code(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("ref_code", "")
    }

    fun bank_name(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("bank_name", "")
    }

    fun branch_name(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("branch_name", "")
    }

    fun ifsc_code(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("ifsc_code", "")
    }

    fun acc_name(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("acc_name", "")
    }

    /**
     * Same key and result as loadcity().
     */
    fun city(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("city", "")
    }

    /**
     * Returns "" until setToken has stored a value and again after clear().
     */
    val token: String?
        get() = PreferenceManager.getDefaultSharedPreferences(_context).getString("token", "")

    fun gettypeid(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("typeid", "")
    }

    fun getvendor_id(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("vendor_id", "")
    }

    fun getvendor_nm(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("vendor_nm", "")
    }

    fun getvendor_img(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("vendor_img", "")
    }

    /**
     * Reads any key as a string, with "" when it is absent; asking for a key that holds a boolean,
     * such as "login" or "service", makes getString throw ClassCastException.
     */
    fun getValue(key: String): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString(key, "")
    }

    /**
     * The maintenance value is stored as free text, and Maintenance() below returns it unchanged.
     */
    fun setMaintenance(maintenance: String) {
        val editor = sharedPreferences.edit()
        editor.putString("maintenance", maintenance)
        editor.commit()
    }

    fun Maintenance(): String? {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString("maintenance", "")
    }


    /**
     * Stored as a boolean under "service", separate from the string keys, and read back by
     * getServiceState.
     */
    fun setServiceState(state: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean("service", state)
        editor.commit()
    }

    /**
     * Defaults to false when the flag was never set or the file was cleared.
     */
    fun getServiceState(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("service", false)
    }
}
