/*
 * Shows the signed-in user's name and mobile, wires each tile to the screen it opens, and fills a
 * one-row category strip. Every onResume empties the category list and runs a background task that
 * posts the user id to the dashboard address. On a "Success" reply it stores the UPI id, shows the
 * cart count and refills the list the adapter draws from.
 */
package com.draneria.lotteryagent

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.ImageScroll
import com.draneria.lotteryagent.Ecomm.Agent_product
import com.draneria.lotteryagent.Ecomm.Category_list
import org.json.JSONException
import org.json.JSONObject

/**
 * The user's home: the user counterpart of MainActivity. It shows the name and mobile, the cart
 * count and the category strip from the dashboard request, and opens the user screens.
 */
class Dashboard2 : AppCompatActivity(), MyCentreAdap.OnItemClickListener {
    /**
     * Strip taps are not handled here; this listener method does nothing.
     */
    override fun OnItemClick(view: View?, position: Int, view_type: Int) {}

    /**
     * The same list is passed to the adapter, so changes made here appear once
     * notifyDataSetChanged is called.
     */
    val categoryList = ArrayList<ImageScroll>()
    lateinit var catadp: MyCentreAdap
    lateinit var utils: Utils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard2)
        utils = Utils(this)

        findViewById<TextView>(R.id.name).text = utils.name()
        findViewById<TextView>(R.id.mobile).text = utils.mobile()

        // The four wallet tiles open the same screen and differ only in the "pin" extra.
        open(R.id.pin_wallet, Intent(this, User_Pin_Wallet::class.java).putExtra("pin", "User"))
        open(R.id.purchase_wallet, Intent(this, User_Pin_Wallet::class.java).putExtra("pin", "Purchase"))
        open(R.id.profit_wallet, Intent(this, User_Pin_Wallet::class.java).putExtra("pin", "Profit"))
        open(R.id.coupon_wallet, Intent(this, User_Pin_Wallet::class.java).putExtra("pin", "Coupon"))
        open(R.id.draws, Intent(this, QAdraw_list::class.java))
        open(R.id.tickets, Intent(this, Tickets_List::class.java))
        open(R.id.prizes, Intent(this, Prize_List::class.java))
        open(R.id.winners, Intent(this, WinnersList::class.java))
        open(R.id.coupons, Intent(this, CouponsList::class.java))
        open(R.id.notifications, Intent(this, Notifications::class.java))
        open(R.id.profile, Intent(this, User_Profile::class.java))
        open(R.id.orders, Intent(this, ORDER_USER_LIST::class.java))
        open(R.id.shop, Intent(this, Category_list::class.java))
        open(R.id.cart, Intent(this, User_Cart::class.java))
        open(R.id.password, Intent(this, ChangePassword::class.java))
        findViewById<View>(R.id.logout).setOnClickListener(LogoutClickListener(this))

        // One span laid out horizontally gives a single scrolling row.
        findViewById<RecyclerView>(R.id.category).layoutManager =
            StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        catadp = MyCentreAdap(categoryList, this, this)
        findViewById<RecyclerView>(R.id.category).adapter = catadp
    }

    private fun open(id: Int, intent: Intent) {
        // Each intent is built once in onCreate and reused for every tap on its view.
        findViewById<View>(id).setOnClickListener { startActivity(intent) }
    }

    /** Opens the products of the category at this place in the strip. */
    fun popup(position: Int) {
        // position must be an index into categoryList. The category's id, text and image go to the
        // product screen as the extras "id", "name" and "image".
        val category = categoryList[position]
        startActivity(Intent(this, Agent_product::class.java).putExtra("id", category.id)
            .putExtra("name", category.content).putExtra("image", category.img))
    }

    override fun onResume() {
        super.onResume()
        // Clearing first keeps a return to this screen from adding the categories twice.
        categoryList.clear()
        DashboardTask().execute()
    }

    /**
     * Runs on the background thread. The empty token means no Authorization header is sent, and a
     * failed request returns the text "null".
     */
    fun requestData(): String {
        val postDataParams = JSONObject()
        postDataParams.put("id", utils.userid())
        postDataParams.put("type", "User")
        return Connection().sendHttpPostjson2(Appconstands.dominecomm + "dashboard.php", postDataParams, "").toString()
    }

    inner class DashboardTask : AsyncTask<Void, Void, String>() {
        /**
         * Created in onPreExecute on the UI thread, before doInBackground runs.
         */
        lateinit var pDialog: ProgressDialog

        override fun doInBackground(vararg params: Void?): String = requestData()

        override fun onPreExecute() {
            pDialog = ProgressDialog(this@Dashboard2)
            Appconstands.loading_show(this@Dashboard2, pDialog).show()
        }

        @SuppressLint("SetTextI18n")
        override fun onPostExecute(jObj: String?) {
            if (pDialog.isShowing) pDialog.dismiss()
            try {
                // A failed request's "null" text makes JSONObject throw, so the error is only
                // logged and nothing on the screen is updated.
                val obj = JSONObject(jObj)
                if (obj.getString("Status") == "Success") {
                    val response = obj.getJSONObject("Response")
                    // The UPI id is saved under the key "upi" and replaces any earlier value.
                    utils.savePreferences("upi", response.getString("upi_id"))
                    findViewById<TextView>(R.id.count).text = response.getString("cart_count")
                    val category = response.getJSONArray("category")
                    // Each element needs the keys id, category and image. A missing key throws and
                    // ends the loop: the items added so far stay in the list, but they are not
                    // shown because notifyDataSetChanged is skipped.
                    for (i in 0 until category.length()) {
                        val item = category.getJSONObject(i)
                        val scroll = ImageScroll()
                        scroll.id = item.getString("id")
                        scroll.content = item.getString("category")
                        scroll.img = item.getString("image")
                        categoryList.add(scroll)
                    }
                    catadp.notifyDataSetChanged()
                } else {
                    // Any other Status shows the server's Message as a long toast.
                    Toast.makeText(this@Dashboard2, obj.getString("Message"), Toast.LENGTH_LONG).show()
                }
            } catch (e: JSONException) {
                Log.e("error", e.toString())
            }
        }
    }
}
