/*
 * Agent dashboard screen: it fills the header from the stored profile, wires the drawer and menu
 * entries to other screens, and reloads dashboard data from the server each time it resumes.
 * onCreate must run first, because it sets utils and the two adapters that onResume and the task
 * use. On resume the shared lists are emptied and DashboardTask runs. Its onPreExecute shows a
 * blocking spinner, doInBackground calls requestData for a JSON POST, and onPostExecute saves pin
 * counts to preferences and appends winner and category rows into the same list instances the
 * adapters display.
 */
package com.draneria.lotteryagent

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.draneria.lotteryagent.Adapter.LotCategory
import com.draneria.lotteryagent.Adapter.LotCategoryAdapter
import com.draneria.lotteryagent.Adapter.LotWinners
import com.draneria.lotteryagent.Adapter.LotWinnersAdapter
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.Ecomm.Agent_Cart
import com.draneria.lotteryagent.Ecomm.Category_list
import com.google.firebase.messaging.FirebaseMessaging

import org.json.JSONException
import org.json.JSONObject

class MainActivity : AppCompatActivity(), LotWinnersAdapter.OnItemClickListener,
    LotCategoryAdapter.OnItemClickListener {
    /**
     * Both adapters get this activity as their click listener, but these callbacks have empty
     * bodies, so tapping a winner or category item does nothing here.
     */
    override fun OnItemCatClick(view: View, position: Int, viewType: Int) {}
    override fun OnItemClick(view: View, position: Int, viewType: Int) {}

    /**
     * These list instances are handed to the adapters and are only changed in place, never
     * reassigned. That is why a clear or add followed by notifyDataSetChanged is enough to refresh
     * what is shown.
     */
    val winnersList = ArrayList<LotWinners>()
    val categoryList = ArrayList<LotCategory>()

    /**
     * Set in onCreate. onResume and onPostExecute use them without checks, which relies on
     * onCreate running before onResume in the activity lifecycle.
     */
    lateinit var winadp: LotWinnersAdapter
    lateinit var catadp: LotCategoryAdapter

    /**
     * Source of the stored profile values and preference storage. It is created at the start of
     * onCreate, before any header field or request reads from it.
     */
    lateinit var utils: Utils;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_dashboard)

        utils = Utils(this)

        // Removes the strict-mode thread checks for this process, so disk or network use on the
        // main thread is not flagged.
        val policy =
            StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)


        // Needs a non-null, non-empty stored name. The !! and the index 0 throw otherwise, which
        // would stop onCreate.
        findViewById<TextView>(R.id.firstletter).text =
            utils.name()!![0].toString().capitalize();
        findViewById<TextView>(R.id.username).text = utils.name();
        findViewById<TextView>(R.id.textView5).text = utils.userid();
        // For a stored name A, this shows "A (AGENT)", and the level line below shows "( level )"
        // with the same spacing.
        findViewById<TextView>(R.id.name).setText(utils.name() + " (AGENT)");
        findViewById<TextView>(R.id.level_name).setText("( " + utils.level_name() + " )");
        findViewById<TextView>(R.id.mobile).text = utils.mobile();

        // The cart badge starts blank and is filled from cart_count only when a dashboard response
        // reports Success.
        findViewById<TextView>(R.id.count).text = "";

        // The push topic name is a fixed prefix joined to the stored "type" preference. Agents
        // with the same type therefore share one topic.
        FirebaseMessaging.getInstance().subscribeToTopic("kingsberrycare_" + utils.sharedPreferences.getString("type", ""))



        // Opens or closes the left drawer through Menu, depending on its current state.
        findViewById<ImageView>(R.id.menu).setOnClickListener {
            Menu()
        }

        findViewById<FrameLayout>(R.id.cart).setOnClickListener {
            startActivity(
                Intent(this, Agent_Cart::class.java)
            )
        }
        // Several entries share a target: agent and agent_lay, user and user_lay, ticket and
        // ticket_lay, cat_lay and call, and cart and cart_lay each open the same screen.
        findViewById<LinearLayout>(R.id.agent).setOnClickListener {
            startActivity(
                Intent(this, Agent_List::class.java)
            )
        }
        findViewById<LinearLayout>(R.id.user).setOnClickListener {
            startActivity(
                Intent(this, User_List::class.java)
            )
        }
        findViewById<LinearLayout>(R.id.ticket).setOnClickListener {
            startActivity(
                Intent(this, Ticket_Creation::class.java)
            )
        }
        // The pin and wallet headers do not navigate. They expand or collapse their sub-menus
        // through pin() and wallet().
        findViewById<LinearLayout>(R.id.pin_lay).setOnClickListener {
            pin()
        }

        findViewById<LinearLayout>(R.id.pintrans_lay).setOnClickListener {
            startActivity(
                Intent(this, Pintransfer::class.java)
            )
        }
        findViewById<LinearLayout>(R.id.profile_lay).setOnClickListener {
            startActivity(
                Intent(this, Agent_Edit::class.java)
            )
        }
        findViewById<LinearLayout>(R.id.pinreport_lay).setOnClickListener {
            startActivity(
                Intent(this, Pin_report::class.java)
            )
        }
        findViewById<LinearLayout>(R.id.pinpur_lay).setOnClickListener {
            startActivity(
                Intent(this, Pin_request::class.java)
            )
        }
        findViewById<LinearLayout>(R.id.wallet_lay).setOnClickListener {
            wallet()
        }

        // Pin_Wallet is one screen reached from four entries. The "pin" extra picks its mode:
        // "PIN" here, then "Purchase", "Prize" and "Profit" below.
        findViewById<LinearLayout>(R.id.pinwall_lay).setOnClickListener {
            startActivity(
                Intent(this, Pin_Wallet::class.java).putExtra("pin", "PIN")
            )
        }

        findViewById<LinearLayout>(R.id.wallpur_lay).setOnClickListener {
            startActivity(
                Intent(this, Pin_Wallet::class.java).putExtra("pin", "Purchase")
            )
        }

        findViewById<LinearLayout>(R.id.winner_lay).setOnClickListener {
            startActivity(
                Intent(this, Prize_List::class.java)
            )
        }



        findViewById<LinearLayout>(R.id.wallrize_lay).setOnClickListener {
            startActivity(
                Intent(this, Pin_Wallet::class.java).putExtra("pin", "Prize")
            )
        }

        findViewById<LinearLayout>(R.id.wallprofit_lay).setOnClickListener {
            startActivity(
                Intent(this, Pin_Wallet::class.java).putExtra("pin", "Profit")
            )
        }


        findViewById<TextView>(R.id.wall).setOnClickListener {
            startActivity(
                Intent(this, WinnersList::class.java)
            )
        }

        findViewById<LinearLayout>(R.id.agent_lay).setOnClickListener {
            startActivity(
                Intent(this, Agent_List::class.java)
            )
        }
        findViewById<LinearLayout>(R.id.user_lay).setOnClickListener {
            startActivity(
                Intent(this, User_List::class.java)
            )
        }
        findViewById<LinearLayout>(R.id.ticket_lay).setOnClickListener {
            startActivity(
                Intent(this, Ticket_Creation::class.java)
            )
        }

        findViewById<LinearLayout>(R.id.lottery_lay).setOnClickListener {
            startActivity(
                Intent(this, Lottery_list::class.java)
            )
        }
        findViewById<LinearLayout>(R.id.cngpass_lay).setOnClickListener {
            startActivity(
                Intent(this, ChangePassword::class.java)
            )
        }

        // Logout is handled by a separate listener object that receives this activity.
        findViewById<LinearLayout>(R.id.logout_lay).setOnClickListener(LogoutClickListener(this))


        findViewById<LinearLayout>(R.id.cat_lay).setOnClickListener {
            startActivity(
                Intent(this, Category_list::class.java)
            )
        }
        findViewById<TextView>(R.id.call).setOnClickListener {
            startActivity(
                Intent(this, Category_list::class.java)
            )
        }

        findViewById<LinearLayout>(R.id.order_lay).setOnClickListener {
            startActivity(
                Intent(this, Boliv_Cart_ORDER::class.java)
            )
        }

        // Both downline entries open the same screen. This one passes from = "Agent", and the next
        // one passes an empty from.
        findViewById<LinearLayout>(R.id.downline_lay).setOnClickListener {
            startActivity(
                Intent(this, Agent_downline_winners::class.java).putExtra("from", "Agent")
            )
        }

        findViewById<LinearLayout>(R.id.downline_lay2).setOnClickListener {
            startActivity(
                Intent(this, Agent_downline_winners::class.java).putExtra("from", "")
            )
        }

        findViewById<LinearLayout>(R.id.cart_lay).setOnClickListener {
            startActivity(
                Intent(this, Agent_Cart::class.java)
            )
        }


        // A staggered grid with one span and horizontal orientation acts as a single scrolling
        // row. The category list below uses the same layout.
        val winnersLayout = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        findViewById<RecyclerView>(R.id.winners).layoutManager = winnersLayout
        winadp = LotWinnersAdapter(this, winnersList, this);
        findViewById<RecyclerView>(R.id.winners).adapter = winadp

        val categoryLayout = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        findViewById<RecyclerView>(R.id.category).layoutManager = categoryLayout
        catadp = LotCategoryAdapter(this, categoryList, this);
        findViewById<RecyclerView>(R.id.category).adapter = catadp


    }

    override fun onResume() {
        // The adapters hold these same list instances, so they are emptied, and told so, before
        // each reload. Otherwise every return to this screen would append the server rows a second
        // time.
        super.onResume()
        // The adapters hold these same list instances, so they are emptied, and told so, before
        // each reload. Otherwise every return to this screen would append the server rows a
        // second time.
        winnersList.clear()
        categoryList.clear()
        winadp.notifyDataSetChanged()
        catadp.notifyDataSetChanged()
        DashboardTask().execute()

    }

    /**
     * Back first closes an open drawer. Otherwise it launches the home screen and does not call
     * super, so this activity is not finished and stays in its task.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.LEFT)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT);
        } else {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    /**
     * Runs on the task's background thread. It posts {"id": agent id, "type": "Agent"} to
     * dashboard.php under Appconstands.dominecomm and returns the response text. If anything
     * throws, it logs the error and returns "". That empty string then makes JSONObject fail in
     * onPostExecute, so the failure is only logged and the screen stays as it was.
     */
    fun requestData(): String {
        val connection = Connection()
        var responseData = ""
        try {
            var postDataParams = JSONObject()

            postDataParams.put("id", utils.agentid())
            postDataParams.put("type", "Agent")


            Log.i(
                toString(),
                Appconstands.dominecomm + "dashboard.php" + "\n POST : " + postDataParams.toString()
            );

            responseData = connection.sendHttpPostjson2(
                Appconstands.dominecomm + "dashboard.php",
                postDataParams,
                ""
            ).toString()

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("vnkfdn", e.toString())
        }
        return responseData

    }

    /**
     * Declared inner so its callbacks can read the activity's lists, adapters, utils and views.
     * The AsyncTask runs onPreExecute, then doInBackground, then onPostExecute, and both ends run
     * on the main thread.
     */
    inner class DashboardTask : AsyncTask<Void, Void, String>() {

        /**
         * Assigned in onPreExecute, which always runs before onPostExecute, so the lateinit is set
         * by the time it is dismissed.
         */
        lateinit var pDialog: ProgressDialog//show the progress bar dialog
        override fun doInBackground(vararg params: Void?): String {
            return requestData()


        }

        override fun onPreExecute() {

            //progressbar show
            pDialog = ProgressDialog(this@MainActivity)
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            pDialog.isIndeterminate = true
            pDialog.setMessage("Loading...")
            // The dialog cannot be dismissed by the user, so the screen stays blocked until
            // onPostExecute closes it.
            pDialog.setCancelable(false)
            pDialog.setCanceledOnTouchOutside(false)
            pDialog.show()

            super.onPreExecute()
        }

        @SuppressLint("SetTextI18n")
        override fun onPostExecute(jObj: String?) {

            //progress bar dismiss method
            if (pDialog.isShowing) pDialog.dismiss()

            if (jObj != null) {
                try {
                    val obj = JSONObject(jObj)
                    // JSONObject.get throws JSONException for a missing key, so a response lacking
                    // Status, Message, agent_version or any of the four pin fields below skips
                    // everything after that point.
                    val status = obj["Status"]
                    val message = obj["Message"]
                    val agentVersion = obj["agent_version"]
                    // The pin counts are stored before Status is checked, so they are saved even
                    // when the response reports a failure.
                    utils.savePreferences("pin_cost", obj.getString("pin_cost"))
                    utils.savePreferences("total_pin", obj.getString("total_pin"))
                    utils.savePreferences("used_pin", obj.getString("used_pin"))
                    utils.savePreferences("available_pin", obj.getString("available_pin"))


                    Log.e("jObj", jObj.toString())

                    // The update prompt depends only on agent_version being above 12 and is shown
                    // whatever the Status value is. Its buttons are handled by separate listener
                    // objects.
                    if (agentVersion.toString().toInt() > 12) {
                        val builder = AlertDialog.Builder(this@MainActivity)
                        builder.setCancelable(true)
                        builder.setTitle("Update Available")
                        builder.setMessage("You are using older version of Maplestone Agent. Click to update new version and get more features also.")
                        builder.setPositiveButton("Update", UpdateClickListener(this@MainActivity))
                        builder.setNegativeButton("cancel", CancelClickListener())
                        val alertDialog = builder.create()
                        alertDialog.show()
                    }

                    // Only the exact string "Success" leads to filling the lists. Any other status
                    // shows the server's Message as a long toast.
                    if (status.toString() == "Success") {

                        val response = obj.getJSONObject("Response")

                        // The UPI id from the response is kept in preferences under "upi" for
                        // other screens to read.
                        utils.savePreferences("upi", response.getString("upi_id"))

                        findViewById<TextView>(R.id.count).text = response.getString("cart_count")

                        val winner = response.getJSONArray("winner")

                        // An empty winner array hides the whole winners section. A non-empty one
                        // shows it and appends one row per element.
                        if (winner.length() != 0) {
                            findViewById<LinearLayout>(R.id.winlist_lay).visibility = View.VISIBLE
                            for (i in 0 until winner.length()) {


                                val item = winner.getJSONObject(i)

                                val row = LotWinners()


                                // Each field is read with get().toString(), so a JSON null arrives
                                // as the text "null". A missing key throws, which stops the loop,
                                // but rows already added stay in the list.
                                row.lottery_name = item.get("lottery_name").toString()
                                row.lottery_date = item.get("lottery_date").toString()
                                row.lottery_time = item.get("lottery_time").toString()
                                row.user = item.get("user").toString()
                                row.mobile_no = item.get("mobile_no").toString()
                                row.prize = item.get("prize").toString()
                                row.ticket = item.get("ticket").toString()
                                row.amount = item.get("amount").toString()
                                winnersList.add(row);
                                // The adapter is notified after every single row, so the list
                                // redraws once per winner.
                                winadp.notifyDataSetChanged()
                                Log.e("size", winnersList.size.toString())
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.winlist_lay).visibility = View.GONE

                        }

                        // The categories are parsed only if the winners loop finished without an
                        // exception. They follow the same rules: an empty array hides the section,
                        // and a missing key stops the loop.
                        val category = response.getJSONArray("category")

                        if (category.length() != 0) {
                            findViewById<LinearLayout>(R.id.cat_list_lay).visibility = View.VISIBLE
                            for (i in 0 until category.length()) {
                                val item = category.getJSONObject(i)
                                val row = LotCategory()

                                row.id = item.get("id").toString()
                                row.category = item.get("category").toString()
                                row.image = item.get("image").toString()
                                categoryList.add(row);
                                catadp.notifyDataSetChanged()
                                Log.e("size", winnersList.size.toString())
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.cat_list_lay).visibility = View.GONE

                        }


                    } else {
                        Toast.makeText(this@MainActivity, message.toString(), Toast.LENGTH_LONG)
                            .show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Log.e("error", e.toString())
                }
            }
        }

    }

    /**
     * Toggles the left drawer: it opens when closed and closes when open.
     */
    fun Menu() {
        if (!findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.LEFT)) {

            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.LEFT);
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT);

        }
    }

    /**
     * Shows or hides the pin sub-menu based on its current visibility and swaps the arrow icon to
     * match. wallet() does the same for the wallet sub-menu.
     */
    fun pin() {
        if (findViewById<LinearLayout>(R.id.pin_sub_lay).visibility == View.VISIBLE) {

            findViewById<LinearLayout>(R.id.pin_sub_lay).visibility = View.GONE;
            findViewById<ImageView>(R.id.pin_arrow).setImageDrawable(resources.getDrawable(R.drawable.ic_lot_keyboard_arrow_up_black_24dp));
        } else {
            findViewById<LinearLayout>(R.id.pin_sub_lay).visibility = View.VISIBLE;
            findViewById<ImageView>(R.id.pin_arrow).setImageDrawable(resources.getDrawable(R.drawable.ic_lot_keyboard_arrow_down_black_24dp));

        }
    }

    fun wallet() {
        if (findViewById<LinearLayout>(R.id.wall_sub_lay).visibility == View.VISIBLE) {

            findViewById<LinearLayout>(R.id.wall_sub_lay).visibility = View.GONE;
            findViewById<ImageView>(R.id.wall_arrow).setImageDrawable(resources.getDrawable(R.drawable.ic_lot_keyboard_arrow_up_black_24dp));
        } else {
            findViewById<LinearLayout>(R.id.wall_sub_lay).visibility = View.VISIBLE;
            findViewById<ImageView>(R.id.wall_arrow).setImageDrawable(resources.getDrawable(R.drawable.ic_lot_keyboard_arrow_down_black_24dp));

        }
    }

    /**
     * The View parameter is not used. It gives the signature required by a layout onClick
     * attribute, and openCoupons has the same form.
     */
    fun openNotifcation(view: View) {
        startActivity(Intent(this, Notifications::class.java))
    }

    fun openCoupons(view: View) {
        startActivity(Intent(this, CouponsList::class.java))
    }
}
