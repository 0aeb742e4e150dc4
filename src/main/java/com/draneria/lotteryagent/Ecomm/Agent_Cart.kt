/*
 * Shows the agent's cart, recomputes GST-inclusive totals as quantities change, and then runs
 * checkout through address entry, payment choice and order placement. At startup CartTask posts
 * the agent id to the view-cart endpoint and fills four parallel lists (product rows, quantities,
 * unit prices, GST rates) plus a list of line totals. The adapter reads these lists, and cartAdd,
 * cartReduce and cartRemove must keep them aligned index by index. The proceed button runs
 * SaveCartTask, and only a confirmed save opens the address popup; submitting the popup stores the
 * address and opens the payment sheet. Cash runs InsertCart at once, while UPI starts an
 * EasyUpiPayment flow whose success callback runs InsertCart two seconds later. Back press also
 * saves the cart and finishes once the save request returns.
 */
package com.draneria.lotteryagent.Ecomm

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager.LayoutParams
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.draneria.adport.Adapter.CategoriesAdapter
import com.draneria.lotteryagent.Adapters.MyAgent_cart_adap
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.DBController
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.DataClass.ImageScroll
import com.draneria.lotteryagent.Place_order
import com.draneria.lotteryagent.R
import com.draneria.lotteryagent.retrofit.ApproveUtils
import com.draneria.lotteryagent.retrofit.Resp
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails

import java.util.ArrayList
import java.util.Random

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own listener for app bar offsets, adapter callbacks and UPI payment status, so every
 * callback below runs on this activity instance.
 */
class Agent_Cart : AppCompatActivity(), AppBarLayout.OnOffsetChangedListener,MyAgent_cart_adap.OnBottomReachedListener,MyAgent_cart_adap.OnItemClickListener,
    PaymentStatusListener {
    /**
     * Flipped by onOffsetChanged only when the app bar crosses the fully collapsed point, so the
     * options menu is redrawn once per crossing rather than on every scroll step.
     */
    private var isHideToolbarView = false
    val tag="Home"

    /**
     * Passed to the adapter and to Utils as the context, and also as the click and bottom-reached
     * listeners.
     */
    val activity = this
    lateinit var db: DBController
    /**
     * Filled by getCategory with one entry per category returned, for CategAdp to display.
     */
    val catgs =ArrayList<ImageScroll>()
    lateinit var page_nme: TextView
    lateinit var imageButton3: ImageButton
    lateinit var fnm:EditText
    lateinit var lnm:EditText
    lateinit var mob:EditText
    lateinit var mob2:EditText
    lateinit var adrs1:EditText
    lateinit var adrs2:EditText
    lateinit var ct:EditText
    lateinit var email:EditText
    lateinit var state:EditText
    lateinit var pin:EditText
    lateinit var submit:Button
    /**
     * One row per cart line whose quantity is not "0". CentresData fields are reused here: cid
     * holds the product id, cName the product name, cMembers the unit price, cTotal the line
     * price, cLocation the image and cStatus the GST rate.
     */
    var CentresArrays: ArrayList<CentresData> = ArrayList()
    lateinit var adp: MyAgent_cart_adap

    lateinit var click: MyAgent_cart_adap.OnItemClickListener
    /**
     * Quantities as strings, parallel to CentresArrays. The adapter receives this same list
     * instance, so changes made here are seen by the adapter without copying.
     */
    var qntarray: ArrayList<String> = ArrayList()
    var pricearray: ArrayList<String> = ArrayList()
    /**
     * GST percentages as strings. The totals code calls toInt on them, so a value such as "18"
     * works and a decimal rate would throw NumberFormatException.
     */
    var gstarray: ArrayList<String> = ArrayList()
    /**
     * Rounded line totals. Each entry is "0" after loading until cartAdd or cartReduce recomputes
     * it.
     */
    var totalarray: ArrayList<String> = ArrayList()
    /**
     * Running sum of the unrounded GST amounts of all lines, rebuilt on each recomputation.
     * SaveCartTask sends it rounded and InsertCart sends it as a raw float.
     */
    var gsttot=0f
    /**
     * Requires exactly ten digits; because matches() tests the whole string, letters, spaces or a
     * leading plus sign fail.
     */
    var MobilePattern = "[0-9]{10}"
    /**
     * Set to "upi" or "cash" by the payment sheet and sent as payment_mode.
     */
    var pmode="";
    /**
     * Set only by online() to the random UPI transaction id. It stays empty for a cash order
     * unless a UPI attempt came first.
     */
    var tid="";
    var upi="";
    /**
     * Taken from the first cart object of the view-cart response and passed through unchanged to
     * place_order.
     */
    var gtotal=""
    var catid=""
    /**
     * Becomes "true" on back press, which tells SaveCartTask to finish the activity after the save
     * whatever its outcome.
     */
    var onback=""
    lateinit var CategAdp: CategoriesAdapter
    lateinit var utils: Utils
    /**
     * Shared by SaveCartTask and InsertCart; each reassigns it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    lateinit var pDialog: Dialog
    /**
     * Builds the toolbar and binds the adapter to the list instances that CartTask fills later.
     * The cart is fetched only when Appconstands reports a connection; otherwise the list stays
     * empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_cart)
        utils= Utils(activity)
        val toolbar =  findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayShowHomeEnabled(true)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeAsUpIndicator(R.drawable.back_arrow)
        actionBar.title="Cart"
        findViewById<ImageView>(R.id.imageView24).setImageResource(R.mipmap.cartimage)
        // Payee UPI address used by online() and sent as upi_id with the order.
        upi = "${utils.loadupi()}"


        adp= MyAgent_cart_adap(CentresArrays,qntarray,activity,activity,activity)
        findViewById<RecyclerView>(R.id.recyclervendorlist).adapter=adp
        // Turns off the RecyclerView's own nested scrolling so it scrolls together with its parent
        // layout.
        findViewById<RecyclerView>(R.id.recyclervendorlist).isNestedScrollingEnabled=false
        if (Appconstands.net_status(activity)) {
            CartTask().execute()
        }
        else {
            toast("You're offline")
        }
        // Saves the edited cart first. The address popup opens only from
        // SaveCartTask.onPostExecute after the server reports success.
        findViewById<TextView>(R.id.button2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SaveCartTask().execute()
            }
        })

    }
    /**
     * Loads the agent's cart on a background thread and fills the parallel lists on the main
     * thread.
     */
    inner class CartTask : AsyncTask<String, String, String>() {

        override fun onPreExecute() {
            findViewById<ShimmerFrameLayout>(R.id.store_shimmer).startShimmerAnimation()
            findViewById<ShimmerFrameLayout>(R.id.store_shimmer).visibility=View.VISIBLE

        }

        /**
         * Posts {type: "Agent", id} to view_cart. Any exception is printed and the method returns
         * null, which onPostExecute handles as "Something went wrong".
         */
        override fun doInBackground(vararg args: String): String? {
            var result: String? = null

            val wr = Connection()
            try {

                val json = JSONObject()

                json.put("type", "Agent")
                json.put("id", utils.agentid())

                Log.i("rewardinput",Appconstands.view_cart +"    "+ json.toString())
                result = wr.sendHttpPostjson(Appconstands.view_cart, json)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            return result
        }

        /**
         * Expects a JSON array whose first object holds Status and, on success, a Response array
         * of carts, each with a total and a cart_detail array of lines.
         */
        override fun onPostExecute(result: String?) {
            try {
                Log.e("rewardresp", "" + result)
            } catch (e: Exception) {
                Log.e("rewardrespcatch", "" + e.toString())
            }

            try {
                if (result != null) {
                    val response = JSONArray(result)
                    val status = response.getJSONObject(0).getString("Status")
                    if (status.equals("Success")) {
                        val carts = response.getJSONObject(0).getJSONArray("Response")
                        gtotal=carts.getJSONObject(0).getString("gtotal")

                        for (i in 0..carts.length() - 1) {
                            val cart = carts.getJSONObject(i)
                            val total = cart.getString("total")
                            val details = cart.getJSONArray("cart_detail")
                            // The summary bar and server total appear only for a cart that has
                            // lines. This figure stays on screen until cartAdd or cartReduce
                            // replaces it with a locally computed total.
                            if(details.length() >0){
                                findViewById<ConstraintLayout>(R.id.view18).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.totals)
                                    .setText(Appconstands.rupees + total)
                            }
                            // This inner loop variable shadows the outer i, so the outer cart
                            // index is out of reach inside it.
                            for (i in 0..details.length() - 1) {
                                val detail = details.getJSONObject(i)

                                val m = CentresData()
                                m.setCid(detail.getString("pid"))
                                m.setCName(detail.getString("product"))
                                m.setCMembers(detail.getString("unit_price"))
                                m.setCTotal(detail.getString("price"))
                                m.setCLocation(detail.getString("image"))
                                m.setCStatus((detail.getString("gst")))
                                // A line is kept only when its qty string is not exactly "0". All
                                // five lists are appended together so that index i refers to the
                                // same product in each.
                                if(!detail.getString("qty").equals("0")) {
                                    CentresArrays.add(m)
                                    qntarray.add((detail.getString("qty")))
                                    pricearray.add(detail.getString("unit_price"))
                                    // A placeholder until cartAdd or cartReduce computes the line
                                    // total; the on-screen total still comes from the server.
                                    totalarray.add("0")
                                    gstarray.add(detail.getString("gst"))
                                }
                            }
                            adp.notifyDataSetChanged()

                        }
                        findViewById<ShimmerFrameLayout>(R.id.store_shimmer).stopShimmerAnimation()
                        findViewById<ShimmerFrameLayout>(R.id.store_shimmer).visibility=View.GONE

                        // store_layout is hidden when both lists hold entries and shown otherwise.
                        // Both branches of the size check apply this same rule.
                        if(CentresArrays.size ==0){
                            if(!qntarray.isEmpty() && !CentresArrays.isEmpty() ){
                                findViewById<ConstraintLayout>(R.id.store_layout).visibility=View.GONE
                            }
                            else{
                                findViewById<ConstraintLayout>(R.id.store_layout).visibility=View.VISIBLE
                            }
                        }
                        else{
                            if(!qntarray.isEmpty() && !CentresArrays.isEmpty() ){
                                findViewById<ConstraintLayout>(R.id.store_layout).visibility=View.GONE
                            }
                            else{
                                findViewById<ConstraintLayout>(R.id.store_layout).visibility=View.VISIBLE
                            }

                        }

                    } else {
                        // Reached when Status is anything other than "Success". Visibility and the
                        // shimmer are reset as in the success path.
                        toast("No products found.")
                        if(!qntarray.isEmpty() && !CentresArrays.isEmpty() ){
                            findViewById<ConstraintLayout>(R.id.store_layout).visibility=View.GONE
                        }
                        else{
                            findViewById<ConstraintLayout>(R.id.store_layout).visibility=View.VISIBLE
                        }
                        findViewById<ShimmerFrameLayout>(R.id.store_shimmer).stopShimmerAnimation()
                        findViewById<ShimmerFrameLayout>(R.id.store_shimmer).visibility=View.GONE
                    }
                } else {
                    // A null result means doInBackground caught an exception, such as a network
                    // failure.
                    toast("Something went wrong.")
                    if(!qntarray.isEmpty() && !CentresArrays.isEmpty() ){
                        findViewById<ConstraintLayout>(R.id.store_layout).visibility=View.GONE
                    }
                    else{
                        findViewById<ConstraintLayout>(R.id.store_layout).visibility=View.VISIBLE
                    }
                    findViewById<ShimmerFrameLayout>(R.id.store_shimmer).stopShimmerAnimation()
                    findViewById<ShimmerFrameLayout>(R.id.store_shimmer).visibility=View.GONE
                }

            } catch (e: JSONException) {
                // Malformed JSON or a missing key lands here. The shimmer is still stopped so the
                // loading placeholder does not stay on screen.
                Log.e("E VALUE", e.toString())
                if(!qntarray.isEmpty() && !CentresArrays.isEmpty() ){
                    findViewById<ConstraintLayout>(R.id.store_layout).visibility=View.GONE
                }
                else{
                    findViewById<ConstraintLayout>(R.id.store_layout).visibility=View.VISIBLE
                }
                findViewById<ShimmerFrameLayout>(R.id.store_shimmer).stopShimmerAnimation()
                findViewById<ShimmerFrameLayout>(R.id.store_shimmer).visibility=View.GONE
            }

        }
    }

    override fun OnItemClick(v: View, position: Int, type: Int) {

    }

    override fun onBottomReached(position: Int) {

    }

    /**
     * Shows the raw status text. A null details object or status throws NullPointerException
     * because of the !! operators.
     */
    override fun onTransactionCompleted(transactionDetails: TransactionDetails?) {
        toast(transactionDetails!!.status!!)
    }


    /**
     * Shows a non-cancelable success popup and schedules InsertCart 2000 ms later whether or not
     * OK is tapped. The order is then sent with pmode "upi" and the tid set by online().
     */
    override fun onTransactionSuccess() {
        toast("Payment Success")
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val inflater = layoutInflater
        val dialogview = inflater.inflate(R.layout.success_popup1, null)
        val btOk = dialogview.findViewById<TextView>(R.id.yes)

        dialog.setContentView(dialogview)
        dialog.setCancelable(false)
        dialog.show()
        btOk.setOnClickListener(TransactionSuccessClickListener(dialog))
            Handler().postDelayed(Runnable {
                InsertCart().execute()
            },2000)

    }
    /**
     * Only closes the popup; it has no effect on the order already scheduled by
     * onTransactionSuccess.
     */
    inner class TransactionSuccessClickListener( val dialog: Dialog):View.OnClickListener
    {
        override fun onClick(v: View?) {
            dialog.dismiss()

        }

    }
    override fun onTransactionSubmitted() {
        toast("Transaction processing...")
    }

    /**
     * Percentage is |offset| / totalScrollRange. For a range of 200, an offset of -200 gives 1.0
     * (collapsed) and -50 gives 0.25. With a range of 0, 0/0 gives NaN, both comparisons are false
     * and nothing changes.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val maxScroll = appBarLayout!!.totalScrollRange
        val percentage = Math.abs(verticalOffset).toFloat() / maxScroll.toFloat()

        if (percentage == 1f && isHideToolbarView) {
            isHideToolbarView = !isHideToolbarView
            invalidateOptionsMenu()
        } else if (percentage < 1f && !isHideToolbarView) {
            isHideToolbarView = !isHideToolbarView
            invalidateOptionsMenu()
        }
    }
    /**
     * Hides the category row behind a shimmer and fetches categories for id "1" with Retrofit; the
     * callbacks run on the main thread. CategAdp is lateinit and must be assigned before a
     * successful response arrives.
     */
    fun getCategory(){
        findViewById<LinearLayout>(R.id.category_layout).visibility=View.GONE
        findViewById<ShimmerFrameLayout>(R.id.category_shimmer).visibility=View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.category_shimmer).startShimmerAnimation();
        ApproveUtils.get.getCategory("1").enqueue(object :
            Callback<Resp> {
            override fun onResponse(call: Call<Resp?>, response: Response<Resp?>) {
                Log.e(tag + " response", response.toString())

                if (response.isSuccessful) {
                    // A successful HTTP response with a null body throws here because of the !!
                    // operator.
                    val getResponse = response.body()!!
                    println(getResponse)
                    if (getResponse.status == "Success") {
                        val responseArray = response.body()!!.response!!
                        for (i in responseArray.indices) {
                            val img = ImageScroll()
                            img.id = responseArray[i].id
                            img.img = responseArray[i].image
                            img.content = responseArray[i].name
                            // Every category gets the same local all_store image resource,
                            // alongside the image reference from the response.
                            img.product = R.mipmap.all_store
                            catgs.add(img)
                            // The adapter is notified after each category is appended, not once
                            // after the loop.
                            CategAdp.notifyDataSetChanged()
                        }

                    }

                }
                // Runs after every response, successful or not, so the category row always comes
                // back and the shimmer stops.
                findViewById<LinearLayout>(R.id.category_layout).visibility=View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.category_shimmer).visibility=View.GONE
                findViewById<ShimmerFrameLayout>(R.id.category_shimmer).stopShimmerAnimation();

            }

            override fun onFailure(call: Call<Resp?>, t: Throwable) {
                Log.e("$tag Fail response", t.toString())
                // Matches the lowercase substring "time" anywhere in the throwable's text, for
                // example a message containing "timeout". Other failures show no toast.
                if(t.toString().contains("time")){
                    Toast.makeText(activity,"Poor network connection",Toast.LENGTH_LONG).show()
                }
                findViewById<LinearLayout>(R.id.category_layout).visibility=View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.category_shimmer).visibility=View.GONE
                findViewById<ShimmerFrameLayout>(R.id.category_shimmer).stopShimmerAnimation();

            }
        })
    }


    /**
     * Called by the UPI library when no app on the device can handle the payment.
     */
    override fun onAppNotFound() {
        toast("UPI App Not Found.")
    }

    /**
     * Stores the new quantity for one line and then recomputes every line. For example, unit price
     * 100, quantity 3 and GST 18 give 300 + 300*18/100 = 354, and 45 × 1 at 12% gives 45 + 5.4 =
     * 50.4, rounded to 50.
     */
    fun cartAdd(position: Int,qty:Int) {
        qntarray[position] = qty.toString()
        pricearray[position] = CentresArrays[position].cMembers.toString()
        gstarray[position] = CentresArrays[position].cStatus.toString()
            findViewById<ConstraintLayout>(R.id.view18).visibility=View.VISIBLE
            // Adds 120 px of bottom padding under the list while the summary bar is visible.
            // cartReduce sets it back to 0 when the total reaches zero.
            findViewById<RecyclerView>(R.id.recyclervendorlist).setPadding(0,0,0,120)
            findViewById<TextView>(R.id.items).setText("Amount to be paid")
            var total=0f
            gsttot =0f

            for (i in qntarray.indices)
            {
                var total1=pricearray[i].toFloat() * qntarray[i].toFloat()
                // Holds only the current line's GST-inclusive amount; it is overwritten on each
                // pass, not accumulated.
                total=total1+((pricearray[i].toFloat() * qntarray[i].toFloat())*gstarray[i].toInt()/100)

                // Accumulates unrounded GST. In the example above this is 54 + 5.4 = 59.4.
                gsttot+=((pricearray[i].toFloat() * qntarray[i].toFloat())*gstarray[i].toInt()/100)
                println("total_gst$gsttot")
                val rounded = Math.round(total).toInt()
                println("rndtotal$rounded")

                totalarray[i] = rounded.toString()
                println("totalarray_12$totalarray")
            }
            // The grand total is the sum of the already-rounded line totals, so 354 + 50 gives
            // 404. If the lists are empty, round stays 0.
            var total_value = 0.0f
            var round=0
            for (j in totalarray.indices)
            {
                total_value += totalarray[j].toFloat()
                 round= Math.round(total_value).toInt()
                println("totalarray$totalarray")
                println("finaltotal$round")

            }
            findViewById<TextView>(R.id.totals)
                .setText(Appconstands.rupees + round.toString())
            // The pre-tax figure is the rounded total minus the unrounded GST as a Float, for
            // example 404 - 59.4 = 344.6.
            findViewById<TextView>(R.id.prtxt)
                .setText(Appconstands.rupees + (round-gsttot).toString())
            // Shows GST unrounded, so values can appear with decimals such as 59.4.
            findViewById<TextView>(R.id.distxt)
                .setText(Appconstands.rupees + gsttot.toString())
            findViewById<TextView>(R.id.tottxt)
                .setText(Appconstands.rupees + round.toString())

            findViewById<ConstraintLayout>(R.id.couponlay).visibility=View.VISIBLE


    }

    /**
     * Removes the same index from all five lists so they stay aligned. This method changes no
     * totals text and sends no adapter notification itself.
     */
    fun cartRemove(position: Int,qty:Int) {
        qntarray.removeAt(position)
        pricearray.removeAt(position)
        totalarray.removeAt(position)
        gstarray.removeAt(position)
        CentresArrays.removeAt(position)
        // Applies the same store_layout rule as CartTask: hidden while both lists hold entries,
        // shown once the cart is empty.
        if(!qntarray.isEmpty() && !CentresArrays.isEmpty() ){
            findViewById<ConstraintLayout>(R.id.store_layout).visibility=View.GONE


        }
        else {
            findViewById<ConstraintLayout>(R.id.store_layout).visibility=View.VISIBLE

        }
    }
    /**
     * Uses the same per-line arithmetic as cartAdd, but clears gsttot before the loop and hides
     * the summary bar when everything sums to zero. Lines reduced to quantity 0 stay in the lists;
     * SaveCartTask and InsertCart skip them when building requests.
     */
    fun cartReduce(position: Int,qty:Int) {
        qntarray[position] = qty.toString()
        pricearray[position] = CentresArrays[position].cMembers.toString()
        gstarray[position] = CentresArrays[position].cStatus.toString()
        gsttot=0f
            findViewById<ConstraintLayout>(R.id.view18).visibility=View.VISIBLE
            findViewById<TextView>(R.id.items).setText("Amount to be paid")
            var total=0f
            for (i in qntarray.indices)
            {
                val price=(pricearray[i].toFloat() * qntarray[i].toFloat())
                // Float times Int divided by 100 stays a Float, so 45 × 1 at 12 gives 5.4 rather
                // than an integer-truncated 5.
                val gst=(pricearray[i].toFloat() * qntarray[i].toFloat()) *gstarray[i].toInt()/100
                total = price+gst
                gsttot += ((pricearray[i].toFloat() * qntarray[i].toFloat())*gstarray[i].toInt()/100)
                val rounded = Math.round(total).toInt()
                println("rndtotal$rounded")

                totalarray[i] = rounded.toString()
            }
            var total_value = 0.0f
            var round=0
            for (j in totalarray.indices)
            {
                total_value += totalarray[j].toFloat()
                 round= Math.round(total_value).toInt()
                println("totalarray$totalarray")
                println("finaltotal$round")

            }
            findViewById<TextView>(R.id.totals)
                .setText(Appconstands.rupees + round.toString())
            findViewById<TextView>(R.id.prtxt)
                .setText(Appconstands.rupees + (round-gsttot).toString())
            findViewById<TextView>(R.id.distxt)
                .setText(Appconstands.rupees + gsttot.toString())
            findViewById<TextView>(R.id.tottxt)
                .setText(Appconstands.rupees + round.toString())
            findViewById<ConstraintLayout>(R.id.couponlay).visibility=View.VISIBLE

            // The exact float comparison works because total_value is a sum of integer strings.
            // For example, reducing the only line to quantity 0 makes totalarray ["0"] and
            // total_value 0.
            if (total_value==0f)
            {
                findViewById<ConstraintLayout>(R.id.view18).visibility=View.GONE
                findViewById<RecyclerView>(R.id.recyclervendorlist).setPadding(0,0,0,0)
            }


    }
    /**
     * Inflates the menu that supplies the delete action handled below.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_delete, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {

            // The toolbar's up arrow goes through onBackPressed, so it also saves the cart before
            // leaving.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            // Asks for confirmation only when the cart has rows. The item is reported as handled
            // either way.
            R.id.delete -> {
                    if (!CentresArrays.isEmpty()) {
                        // setup the alert builder
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("Delete Cart")
                        builder.setMessage("Are you sure you want delete this Cart?")
                        // Confirming dismisses the dialog and starts the server-side delete.
                        builder.setPositiveButton("yes") { dialog, which -> dialog.dismiss()
                            DeleteCartTask().execute()
                        }
                        builder.setNegativeButton("no",CancelClickListener())
                        builder.show()
                    }

                true
            }


            else ->{
                super.onOptionsItemSelected(item)
            }
        }
    /**
     * Sends the edited cart to add_cart with flag "update". It is used both before checkout and on
     * back press, and onback decides what happens afterwards.
     */
    private inner class SaveCartTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            Log.i("SaveCartTask", "started")
            pDialog=Dialog(activity)
            Appconstands.loading_show(activity,pDialog).show()
        }


        override fun doInBackground(vararg args: String): String? {
            val wr = Connection()
            var result: String? = null
            try {

                val json = JSONObject()
                json.put("type", "Agent")
                json.put("id", utils.agentid())
                json.put("flag", "update")
                // Math.round on a Float gives an Int, so a GST of 59.4 is sent as 59.
                json.put("gst", Math.round(gsttot))
                // The total is read from the on-screen text with the rupee-sign prefix removed.
                // removePrefix leaves the text unchanged if it does not start with that prefix.
                json.put("total", findViewById<TextView>(R.id.totals).text.toString().removePrefix("\u20b9 "))
                val details = JSONArray()
                for (i in 0.. qntarray.size -1) {
                    val detail = JSONObject()
                    // Lines whose quantity is "0" are left out. price is unit price × quantity as
                    // a Float, for example "45" × 2 = 90.0.
                    if(qntarray[i]!="0") {
                        detail.put("product", CentresArrays[i].cid)
                        detail.put("qty", qntarray[i])
                        detail.put("gst", (CentresArrays[i].cStatus))
                        detail.put("unit_price", (CentresArrays[i].cMembers))
                        detail.put("price", CentresArrays[i].cMembers.toString().toFloat() * qntarray[i].toInt())
                        details.put(detail)
                    }
                }
                json.put("details",details)

                Log.i("checkInput",Appconstands.add_cart +"    "+json.toString())
                result = wr.sendHttpPostjson2(Appconstands.add_cart, json,"")


            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("err", e.toString())
            }

            return result
        }


        /**
         * A null result fails JSONObject parsing and is handled by the catch. On success the
         * activity finishes when leaving via back, and otherwise opens the address popup.
         */
        override fun onPostExecute(result: String?) {

            Log.i("tabresp",  "" + result)

            try {
                val reply = JSONObject(result)
                val status = reply.getString("Status")
                if(status=="Success") {
                    pDialog.dismiss()
                    if(onback=="true"){
                        finish()
                    }
                    else {
                        popup(0, "", "")
                    }
                }
            else
                {
                    // On a reported failure the server's Message is shown. A back-press save still
                    // finishes, so leaving is never blocked by a failed save.
                    toast(reply.getString("Message"))
                    pDialog.dismiss()
                    if(onback=="true"){
                        finish()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                pDialog.dismiss()
                Log.e("errpage", e.toString())
                if(onback=="true"){
                    finish()
                }
            }

        }
    }

    /**
     * Opens the address form and binds the lateinit EditText fields that InsertCart later reads.
     * InsertCart therefore depends on this popup having been opened first.
     */
    fun popup(pos:Int,msg:String,msg1:String){
        val dialog = Dialog(activity, R.style.AppBaseTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.activity_add_address)
        fnm=dialog.findViewById<EditText>(R.id.fnm)
        lnm=dialog.findViewById<EditText>(R.id.lnm)
        mob=dialog.findViewById<EditText>(R.id.mob)
        email=dialog.findViewById<EditText>(R.id.email)
        mob2=dialog.findViewById<EditText>(R.id.mob2)
        adrs1=dialog.findViewById<EditText>(R.id.adrs1)
        adrs2=dialog.findViewById<EditText>(R.id.adrs2)
        ct=dialog.findViewById<EditText>(R.id.ct)
        state=dialog.findViewById<EditText>(R.id.state)
        pin=dialog.findViewById<EditText>(R.id.pin)
        submit=dialog.findViewById<Button>(R.id.submit)
        page_nme=dialog.findViewById<TextView>(R.id.page_nme)
        imageButton3=dialog.findViewById<ImageButton>(R.id.imageButton3)
        page_nme.text="Add Address"
        // When no address first name has been saved, the profile name fills the field. The !!
        // throws if Utils returns null.
        if(utils.loadaddfname()!!.isEmpty())
        {
            fnm.setText(utils.name())
        }
        else{
            fnm.setText(utils.loadaddfname())
        }
        lnm.setText(utils.loadaddlname())
        // The mobile fallback is also keyed on the saved first name being empty, not on the saved
        // mobile itself.
        if(utils.loadaddfname()!!.isEmpty())
        {
            mob.setText(utils.mobile())
        }
        else{
            mob.setText(utils.loadaddmob())
        }
        mob2.setText(utils.loadaddalmob())
        adrs1.setText(utils.loadadd1())
        adrs2.setText(utils.loadadd2())
        ct.setText(utils.loadaddcity())
        state.setText(utils.loadaddstate())
        pin.setText(utils.loadaddpin())
        email.setText(utils.loadaddmail())

        imageButton3.setOnClickListener(PopupCloseListener(dialog))
        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (fnm.getText().toString().trim().length !=0 && mob.getText().toString().trim().length!=0 && adrs1.getText().toString().trim().length!=0 && ct.getText().toString().trim().length!=0 && state.getText().toString().trim().length!=0 && pin.getText().toString().trim().length==6) {
                    // Matches the untrimmed text, so a ten-digit number with a surrounding space
                    // passes the check above but fails here.
                    if (mob.text.matches(MobilePattern.toRegex())) {

                        // The address is saved to preferences before a payment mode is chosen, so
                        // it persists and prefills the form even if payment is abandoned.
                        utils.savePreferences("addfname", fnm.text.toString().trim())
                        utils.savePreferences("addlname", lnm.text.toString().trim())
                        utils.savePreferences("addmob", mob.text.toString().trim())
                        utils.savePreferences("addalmob", mob2.text.toString().trim())
                        utils.savePreferences("add1", adrs1.text.toString().trim())
                        utils.savePreferences("add2", adrs2.text.toString().trim())
                        utils.savePreferences("addcity", ct.text.toString().trim())
                        utils.savePreferences("addstate", state.text.toString().trim())
                        utils.savePreferences("addpin", pin.text.toString().trim())
                        utils.savePreferences("addmail", email.text.toString().trim())
                        ShowPayment()
                    }
                    else{
                        if (!mob.text.matches(MobilePattern.toRegex())) {
                            mob.error = "Enter valid mobile number"
                        }
                    }
                }
                else {
                    // Each failing field gets its own error message, and a single toast follows.
                    if (fnm.text.toString().trim().isEmpty()) {fnm.error = "Required field"}
                    if (mob.text.toString().trim().isEmpty()) {mob.error = "Required field"}
                    if (adrs1.text.toString().trim().isEmpty()) {adrs1.error = "Required field"}
                    if (ct.text.toString().trim().isEmpty()) {ct.error = "Required field"}
                    if (state.text.toString().trim().isEmpty()) {state.error = "Required field"}
                    if (pin.text.toString().trim().length!=6) {pin.error = "Required 6 digit pincode"}
                    Toast.makeText(activity, "Fill All Fields", Toast.LENGTH_LONG).show()
                }
            }
        })

        dialog.show()
    }
    inner class PopupCloseListener(val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
    /**
     * Shows the payment-mode sheet full screen with a transparent background and a bottom-to-top
     * entry animation. The close button only dismisses it.
     */
    fun ShowPayment() {
        val openwith = Dialog(this)
        openwith.setOnDismissListener(ShowPaymentDismissListener)
        openwith.requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY)
        val inflater =layoutInflater
        val payView = inflater.inflate(R.layout.edit_pay_layout, null)

        val cash = payView.findViewById<TextView>(R.id.textView73)
        val online = payView.findViewById<TextView>(R.id.textView72)
        val clos = payView.findViewById<ImageButton>(R.id.imageButton10)


        val anim: Animation = AnimationUtils.loadAnimation(this, R.anim.bottom_top)
        payView.animation = anim

        openwith.setContentView(payView)
        openwith.setCancelable(true)
        openwith.getWindow()!!.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        openwith.getWindow()!!.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        openwith.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        openwith.window!!.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        openwith.show()


        clos.setOnClickListener(ShowPaymentClickListener(openwith))
        // Any exception from building or starting the UPI payment, for example one caused by an
        // amount the library rejects, becomes an "Invalid transaction" toast. The sheet closes
        // either way.
        online.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pmode = "upi"
                try {
                    this@Agent_Cart.online()
                }
                catch (e:Exception){
                    toast("Invalid transaction")
                }
                openwith.dismiss()
            }
        })
        // Cash places the order immediately with no payment step; tid keeps whatever value it
        // already has.
        cash.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pmode = "cash"
                openwith.dismiss()
                InsertCart().execute()
            }
        })
    }

    inner class ShowPaymentClickListener(val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * A shared singleton with an empty body, so dismissing the sheet triggers no further action.
     */
    object ShowPaymentDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
        }
    }


    /**
     * Draws a random id in [0, 1000000000) and uses it as both transaction id and reference id. It
     * is kept in tid so InsertCart can send it.
     */
    fun online() {
        var randomId: Int = Random().nextInt(1000000000)
        println("randomId : $randomId")
        tid = randomId.toString()
        val easyUpiPayment: EasyUpiPayment = EasyUpiPayment.Builder()
            .with(this)
            .setPayeeVpa(upi)
            .setPayeeName("Sample Store Agent")
            .setTransactionId(randomId.toString())
            .setTransactionRefId(randomId.toString())
            .setDescription("for Sample Store products")
            .setAmount(findViewById<TextView>(R.id.totals).text.toString().removePrefix("\u20b9 ") + ".00")
            .build()
        easyUpiPayment.startPayment()
        // Payment results arrive through this activity's PaymentStatusListener methods, and only
        // onTransactionSuccess leads on to placing the order.
        easyUpiPayment.setPaymentStatusListener(this)
    }

    /**
     * Places the order at place_order using the popup's address fields, the chosen payment mode
     * and the current totals.
     */
    private inner class InsertCart: AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            Log.i("InsertCart", "started")
            pDialog=Dialog(activity)
            Appconstands.loading_show(activity,pDialog).show()
        }


        override fun doInBackground(vararg args: String): String? {
            val wr = Connection()
            var result: String? = null
            try {

                val json = JSONObject()
                json.put("type", "Agent")
                json.put("id", utils.agentid())
                json.put("mobile_no", mob.text.toString().trim())
                json.put("email", email.text.toString().trim())
                // The two address lines are joined with a comma, so an empty second line leaves a
                // trailing comma, as in "12 Main St,".
                json.put("address", adrs1.text.toString().trim()+","+adrs2.text.toString().trim())
                json.put("city", ct.text.toString().trim())
                json.put("state",state.text.toString().trim())
                json.put("pincode",pin.text.toString().trim())
                json.put("coupon","")
                json.put("total", findViewById<TextView>(R.id.totals).text.toString().trim().removePrefix("\u20b9 "))
                json.put("upi_id",upi)
                json.put("transaction_id",tid)
                json.put("payment_mode",pmode)
                // Sent as the raw float, unlike SaveCartTask, which rounds it.
                json.put("gst",gsttot)
                json.put("cus_offer","0")
                json.put("cus_com","0")
                json.put("admin_com","0")
                json.put("prize_id","")
                json.put("gtotal",gtotal)
                json.put("total", findViewById<TextView>(R.id.totals).text.toString().removePrefix("\u20b9 "))
                val details = JSONArray()
                // Builds the line items the same way as SaveCartTask, skipping quantity "0" lines,
                // except that price multiplies by the quantity as a Float.
                for (i in 0.. qntarray.size -1) {
                    val detail = JSONObject()
                    if(qntarray[i]!="0") {
                        detail.put("product", CentresArrays[i].cid)
                        detail.put("qty", qntarray[i])
                        detail.put("gst", (CentresArrays[i].cStatus.toString()))
                        detail.put("unit_price", (CentresArrays[i].cMembers))
                        detail.put("price", CentresArrays[i].cMembers.toString().toFloat() * qntarray[i].toFloat())
                        details.put(detail)
                    }
                }
                json.put("details",details)

                Log.i("checkInput",Appconstands.place_order +"    "+json.toString())
                result = wr.sendHttpPostjson2(Appconstands.place_order, json,"")


            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("err", e.toString())
            }

            return result
        }


        /**
         * On success the order total is passed to Place_order and this activity finishes. On a
         * reported failure it stays open so the agent can try again.
         */
        override fun onPostExecute(result: String?) {

            Log.i("tabresp",  "" + result)

            try {
                val reply = JSONObject(result)
                val status = reply.getString("Status")
                if(status=="Success") {
                    pDialog.dismiss()
                    val i=Intent(this@Agent_Cart,Place_order::class.java).putExtra("total",findViewById<TextView>(R.id.totals).text.toString().trim().removePrefix("\u20b9 "))
                    startActivity(i)
                    finish()
                }
                else
                {
                    toast(reply.getString("Message"))
                    pDialog.dismiss()
                }

            } catch (e: Exception) {
                // Any exception, including parsing a null result after a failed request, shows the
                // connection toast.
                e.printStackTrace()
                pDialog.dismiss()
                Log.e("errpage", e.toString())
                Toast.makeText(applicationContext,"Please check your internet connection and try again.", Toast.LENGTH_SHORT).show()
            }

        }
    }
    /**
     * A failed UPI payment places no order and leaves the cart and dialogs as they are.
     */
    override fun onTransactionFailed() {

    }

    /**
     * A cancelled UPI payment also places no order.
     */
    override fun onTransactionCancelled() {

    }

    /**
     * Does not call the superclass. The activity closes only through finish() in
     * SaveCartTask.onPostExecute, so leaving waits for the save request to return.
     */
    override fun onBackPressed() {
        onback="true"
        SaveCartTask().execute()

    }

    /**
     * Only closes the delete confirmation.
     */
    inner class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }
    }
    /**
     * Clears the cart on the server. Its own ProgressDialog field shadows the activity's pDialog,
     * so the two loaders never interfere.
     */
    private inner class DeleteCartTask() : AsyncTask<Void, Void, String>() {

        lateinit var pDialog: ProgressDialog
        override fun doInBackground(vararg voids: Void): String {

            return requestData()
        }

        override fun onPreExecute() {
            pDialog = ProgressDialog(this@Agent_Cart)
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            pDialog.isIndeterminate = true
            pDialog.setMessage("Loading...")
            pDialog.setCancelable(false)
            pDialog.setCanceledOnTouchOutside(false)
            pDialog.show()


            super.onPreExecute()
        }

        /**
         * requestData always returns a non-null String, so the null check never skips parsing.
         * Empty or non-object text raises JSONException, which is only printed, so the loader
         * closes with no message.
         */
        override fun onPostExecute(jObj: String?) {
            println("respdel$jObj")

            if (pDialog.isShowing) {
                pDialog.dismiss()
            }

            if(jObj != null) {
                try {
                    val profileObj = JSONObject(jObj)
                    val status = profileObj.get("Status")
                    val message = profileObj.get("Message")

                    if (status.toString() == "Success") {
                        Toast.makeText(this@Agent_Cart, message.toString(), Toast.LENGTH_LONG).show()
                        // After a successful delete this activity finishes and Category_list opens
                        // with frm set to "cart".
                        finish()
                        startActivity(Intent(this@Agent_Cart,Category_list::class.java).putExtra("frm","cart"))
                    }
                    else
                    {
                        Toast.makeText(this@Agent_Cart, message.toString(), Toast.LENGTH_LONG).show()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()

                }

            }
        }
    }

    /**
     * A blocking network call that must run off the main thread; here it runs from
     * DeleteCartTask.doInBackground. It posts {id, type: "Agent"} to delete_cart.php, returns an
     * empty string if an exception is caught, and turns a null response into the text "null".
     */
    fun requestData(): String {
        var result = ""
        val wr = Connection()
        try {

            val json = JSONObject()
            json.put("id", utils.agentid())
            json.put("type", "Agent")

            Log.d(toString(), Appconstands.dominecomm+ "delete_cart.php\n POST : " + json.toString())
            result = wr.sendHttpPostjson(Appconstands.dominecomm+ "delete_cart.php",json).toString()

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return result

    }
    /**
     * Shows a short toast centred on the screen; every message in this activity goes through here
     * except a few direct Toast calls.
     */
    fun toast(msg : String) {
        val toast = Toast.makeText(this@Agent_Cart,msg , Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
        toast.show()
    }
}
