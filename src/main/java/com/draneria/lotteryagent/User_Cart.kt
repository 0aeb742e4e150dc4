/*
 * Shows the signed-in user's cart, keeps its totals in step with quantity changes and coupon
 * choices, and takes the user through checkout to a placed order. At startup CouponListTask runs
 * and then starts CartTask. CartTask rebuilds five index-aligned lists (CentresArrays, qntarray,
 * pricearray, totalarray, gstarray), which the adapter displays and which cartAdd, cartReduce and
 * cartRemove edit by position. Edits flagged "click" are uploaded with UpdateCartTask, and its
 * success reloads the cart through CartTask. Checkout runs SaveCartTask, then the address dialog,
 * then the payment sheet, and finally InsertCart: at once for cash, or two seconds after a UPI
 * success callback.
 */
package com.draneria.lotteryagent

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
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
import com.draneria.lotteryagent.Ecomm.Category_list
import com.draneria.lotteryagent.retrofit.ApproveUtils
import com.draneria.lotteryagent.retrofit.Resp
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails

import java.util.Random

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own app-bar offset listener, UPI payment status listener and cart adapter
 * listener, so every callback below reads and writes the same shared fields.
 */
class User_Cart : AppCompatActivity(), AppBarLayout.OnOffsetChangedListener, PaymentStatusListener,
    MyAgent_cart_adap.OnBottomReachedListener, MyAgent_cart_adap.OnItemClickListener {
    /**
     * Log tag prefix used by getCategory.
     */
    val tag = "Home"
    /**
     * Alias for this, passed wherever a Context or listener is needed.
     */
    val activity = this
    lateinit var click: MyAgent_cart_adap.OnItemClickListener
    /**
     * Flipped by onOffsetChanged each time the app bar crosses the fully collapsed point; each
     * flip rebuilds the options menu.
     */
    private var isHideToolbarView = false
    lateinit var db: DBController
    lateinit var CategAdp: CategoriesAdapter
    val catgs = ArrayList<ImageScroll>()
    /**
     * Cart rows. Entry i here and entry i in qntarray, pricearray, totalarray and gstarray
     * describe the same product, so every insertion or removal has to touch all five lists at the
     * same index.
     */
    var CentresArrays: ArrayList<CentresData> = ArrayList<CentresData>()
    /**
     * Quantity per row as a decimal string. Rows holding "0" stay listed but are left out of every
     * uploaded details array.
     */
    var qntarray = ArrayList<String>()
    /**
     * Unit price per row as a string, copied from the row's CMembers whenever its quantity
     * changes.
     */
    var pricearray = ArrayList<String>()
    /**
     * Rounded line total including GST, filled in by the total recomputation; CartTask seeds each
     * entry with "0".
     */
    var totalarray = ArrayList<String>()
    /**
     * GST percentage per row as a whole-number string, because the totals parse it with toInt;
     * cartAdd and cartReduce rewrite blanks to "0".
     */
    var gstarray = ArrayList<String>()
    /**
     * Spinner labels. Index 0 is the "Select Coupon" placeholder, and the rest are the coupons the
     * cart response enables.
     */
    var couponlist = ArrayList<String>()
    /**
     * Full coupon label list from the server with the placeholder prepended, so server entry i
     * lands at index i+1; CartTask pairs index k with the cart's coupon flag number k.
     */
    var couponlistdup = ArrayList<String>()
    /**
     * Amounts aligned one-to-one with couponlist; the spinner handler reads amountlist[position].
     */
    var amountlist = ArrayList<String>()
    /**
     * Amounts aligned with couponlistdup, with "0" standing for the placeholder.
     */
    var amountlistdup = ArrayList<String>()
    /**
     * Discount shown in distxt. Zero means no spinner coupon is chosen, and CartTask clears and
     * rebuilds the coupon spinner only while this is zero.
     */
    var couponval: Int = 0
    lateinit var couponspinner: Spinner
    lateinit var adp: MyAgent_cart_adap
    /**
     * Unrounded sum of per-line GST, reset and rebuilt on each recomputation. The cart uploads
     * send it rounded; the order upload sends it as is.
     */
    var gsttot: Float = 0F
    /**
     * Sum of the rounded server "price" values of the last loaded cart, sent as the amount when a
     * typed coupon code is checked.
     */
    var totalprice: Int = 0
    /**
     * Set to "true" by onBackPressed. SaveCartTask then finishes the activity instead of
     * continuing checkout, and so does UpdateCartTask on a parse error.
     */
    var onback: String = ""
    var selectcoupon: String = ""
    /**
     * String.matches needs the whole text to match, so only exactly ten digits 0-9 pass.
     */
    var MobilePattern = "[0-9]{10}"
    /**
     * These address fields are bound by popup and read by InsertCart, so InsertCart can only work
     * after popup has been shown at least once.
     */
    lateinit var fnm: EditText
    lateinit var lnm: EditText
    lateinit var mob: EditText
    lateinit var mob2: EditText
    lateinit var adrs1: EditText
    lateinit var adrs2: EditText
    lateinit var ct: EditText
    lateinit var state: EditText
    lateinit var pin: EditText
    lateinit var email: EditText
    lateinit var submit: Button
    lateinit var page_nme: TextView
    lateinit var imageButton3: ImageButton
    lateinit var utils: Utils
    /**
     * Loading dialog shared by SaveCartTask, UpdateCartTask and InsertCart; each replaces it in
     * onPreExecute and dismisses it in onPostExecute.
     */
    lateinit var pDialog: Dialog
    /**
     * "upi" or "cash", set by the payment sheet and sent as payment_mode.
     */
    var pmode: String = ""
    /**
     * Random id of the latest UPI attempt, sent as transaction_id; a cash order sends whatever
     * value it holds at that moment.
     */
    var tid: String = ""
    /**
     * Payee VPA loaded in onCreate, used for the UPI request and sent as upi_id.
     */
    var upi: String = ""
    /**
     * cus_offer through gtotal are copied from the first cart object by CartTask and sent back
     * with the order. cus_offer is also parsed with toInt and subtracted from every displayed
     * total, so it must hold a whole-number string before any recomputation runs.
     */
    var cus_offer = ""
    var cus_com = ""
    var admin_com = ""
    var prize_id = ""
    var gtotal = ""
    /**
     * Server "total" of the first cart, sent as the order total.
     */
    var ordertotal = ""
    /**
     * Rounded sum of the line totals before cus_offer is taken off; the cart uploads send it as
     * total.
     */
    var final_totals = ""
    /**
     * Set by applycoupon from a validated code and cleared whenever the code text changes.
     * InsertCart sends the code and percentage only while coupon_id is non-empty.
     */
    var coupon_id = ""
    var coupon_amount = ""
    var coupon_percentage = ""
    var catid = ""
    /**
     * Works out how far the app bar has collapsed as a fraction of its scroll range; for example,
     * offset -150 with range 200 gives 0.75. The flag changes only at the crossing point: reaching
     * exactly 1 while the flag is set clears it, and dropping below 1 while it is clear sets it.
     * The menu is therefore rebuilt once per crossing, not on every offset.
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
     * Called by the UPI library once the payment request has been handed off; it only shows a
     * toast.
     */
    override fun onTransactionSubmitted() {
        toast("Transaction processing...")
    }

    /**
     * On UPI success, shows a non-cancellable confirmation dialog. Two seconds later it places the
     * order with InsertCart, using pmode "upi" and the tid set in online. The order goes out
     * whether or not the dialog's button was pressed.
     */
    override fun onTransactionSuccess() {
        toast("Payment Success")
        val myDialog = Dialog(this)
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutInflater = layoutInflater
        val customView = layoutInflater.inflate(R.layout.success_popup1, null)
            val yes = customView.findViewById<TextView>(R.id.yes)
            myDialog.setContentView(customView)
            myDialog.setCancelable(false)
            myDialog.show()
        yes.setOnClickListener { myDialog.dismiss() }
        // Handler() binds to the calling thread's looper, here the main thread, so InsertCart is
        // started from the UI thread after 2000 ms.
        Handler().postDelayed({
            InsertCart().execute()
        }, 2000)
    }

    /**
     * A failed payment places no order and shows nothing.
     */
    override fun onTransactionFailed() {

    }

    override fun onAppNotFound() {
        toast("UPI App Not Found.")
    }

    /**
     * A cancelled payment places no order and shows nothing.
     */
    override fun onTransactionCancelled() {

    }

    /**
     * Shows the library's status text; the !! operators throw if the details or the status are
     * null.
     */
    override fun onTransactionCompleted(transactionDetail: TransactionDetails?) {
        toast(transactionDetail!!.status!!)
    }

    /**
     * Sets up the toolbar, loads the payee UPI id, binds the cart list and starts loading when
     * online. It then wires the checkout button, the coupon spinner, the apply button and the
     * coupon code field.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_cart)
        utils= Utils(activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar!!.setDisplayShowHomeEnabled(true)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeAsUpIndicator(R.drawable.back_arrow)
        actionBar.setTitle("Cart");
        upi=utils.loadupi().toString();
        // The adapter is built over CentresArrays and qntarray, which this activity later clears
        // and refills, so each refill ends with adp.notifyDataSetChanged.
        adp =
            MyAgent_cart_adap(CentresArrays, qntarray, activity, activity, activity)
        findViewById<RecyclerView>(R.id.recyclervendorlist).setAdapter(adp)
        // Lets the list scroll along with its parent instead of scrolling on its own.
        findViewById<RecyclerView>(R.id.recyclervendorlist).setNestedScrollingEnabled(false);
        // CouponListTask runs first and starts CartTask from each of its result branches, so the
        // coupon labels exist before the cart decides which coupons to offer. When offline,
        // nothing loads.
        if (Appconstands.net_status(activity)) {
            CouponListTask().execute()
        } else {
            toast("You're offline")
        }

        // Saves the current quantities first. With onback empty, SaveCartTask's success opens the
        // address dialog that leads to payment.
        findViewById<TextView>(R.id.button2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SaveCartTask().execute()
            }
        })

        // Recomputes totals whenever a coupon is picked. Position 0 is the placeholder and clears
        // the discount. Positions 1 to 3 take amountlist[position] divided by 10 with integer
        // division, so "250" gives 25, and other positions change nothing. The discount appears
        // only in distxt; totals and tottxt show the rounded total minus cus_offer.
        findViewById<Spinner>(R.id.spinner).setOnItemSelectedListener(object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                if(position == 1){
                    // amountlist must have an entry at this index, so position 1 is usable only
                    // after CartTask has added a coupon there; toInt throws on a non-integer
                    // amount.
                    couponval = amountlist.get(1).toInt()/10
                    gsttot = 0f
                    for (j in 0 until qntarray.size) {
                        // Per line the total is price × qty plus GST. Example: price 100, qty 2,
                        // GST 18 gives 200 + 36 = 236, and 36 is added to gsttot.
                        var tot = pricearray.get(j).toFloat()*qntarray.get(j).toFloat()
                        // The multiplication runs in Float before the division by 100, so a
                        // fractional GST is kept; for example, 99 × 1 × 5 / 100 = 4.95.
                        var totgst = pricearray.get(j).toFloat()*qntarray.get(j).toFloat()*gstarray.get(j).toInt()/100
                        tot = tot+totgst
                        gsttot += pricearray.get(j).toFloat()*qntarray.get(j).toFloat()*gstarray.get(j).toInt()/100
                        println("total_gst"+gsttot)
                        // Math.round on a Float returns an Int rounded half up, so 103.95 becomes
                        // 104 and every line total is whole rupees.
                        var rounded = Math.round(tot)
                        println("rndtotal"+rounded)
                        totalarray[j] = rounded.toString()
                        println("totalarray_12"+totalarray)
                    }
                    var gr=0f;
                    var rtotal = 0;
                    // rtotal is re-rounded after every addition and ends as the rounded sum. With
                    // no rows, both rtotal and gr stay 0.
                    for (j in 0 until totalarray.size) {
                        gr = gr+totalarray.get(j).toFloat()
                        rtotal = Math.round(gr);
                    }
                    var totals = rtotal
                    final_totals =  totals.toString()
                    findViewById<TextView>(R.id.totals).setText(Appconstands.rupees+(totals-cus_offer.toInt()).toString())
                    // The subtotal shown is the sum of rounded line totals minus the unrounded
                    // GST, so it can carry a fraction; for example, 104 - 4.95 = 99.05.
                    findViewById<TextView>(R.id.prtxt).setText(Appconstands.rupees+(gr-gsttot).toString())
                    findViewById<TextView>(R.id.gsttxt).setText(" + "+Appconstands.rupees+gsttot.toString())
                    findViewById<TextView>(R.id.distxt).setText(Appconstands.rupees+couponval.toString())
                    findViewById<TextView>(R.id.tottxt).setText(Appconstands.rupees+(totals-cus_offer.toInt()).toString())
                }
                // Same recomputation as position 1, with the discount taken from amountlist[2].
                if(position == 2){
                    couponval = amountlist.get(2).toInt()/10
                    gsttot = 0f
                    for (j in 0 until qntarray.size) {
                        var tot = pricearray.get(j).toFloat()*qntarray.get(j).toFloat()
                        var totgst = pricearray.get(j).toFloat()*qntarray.get(j).toFloat()*gstarray.get(j).toInt()/100
                        tot = tot+totgst
                        gsttot += pricearray.get(j).toFloat()*qntarray.get(j).toFloat()*gstarray.get(j).toInt()/100
                        println("total_gst"+gsttot)
                        var rounded = Math.round(tot)
                        println("rndtotal"+rounded)
                        totalarray[j] = rounded.toString()
                        println("totalarray_12"+totalarray)
                    }
                    var gr=0f;
                    var rtotal = 0;
                    for (j in 0 until totalarray.size) {
                        gr = gr+totalarray.get(j).toFloat()
                        rtotal = Math.round(gr);
                    }
                    var totals = rtotal
                    final_totals =  totals.toString()
                    findViewById<TextView>(R.id.totals).setText(Appconstands.rupees+(totals-cus_offer.toInt()).toString())
                    findViewById<TextView>(R.id.prtxt).setText(Appconstands.rupees+(gr-gsttot).toString())
                    findViewById<TextView>(R.id.distxt).setText(Appconstands.rupees+couponval.toString())
                    findViewById<TextView>(R.id.gsttxt).setText(" + "+Appconstands.rupees+gsttot.toString())
                    findViewById<TextView>(R.id.tottxt).setText(Appconstands.rupees+(totals-cus_offer.toInt()).toString())
                }

                // Same recomputation, with the discount taken from amountlist[3].
                if(position == 3){
                    couponval = amountlist.get(3).toInt()/10
                    gsttot = 0f
                    for (j in 0 until qntarray.size) {
                        var tot = pricearray.get(j).toFloat()*qntarray.get(j).toFloat()
                        var totgst = pricearray.get(j).toFloat()*qntarray.get(j).toFloat()*gstarray.get(j).toInt()/100
                        tot = tot+totgst
                        gsttot += pricearray.get(j).toFloat()*qntarray.get(j).toFloat()*gstarray.get(j).toInt()/100
                        println("total_gst"+gsttot)
                        var rounded = Math.round(tot)
                        println("rndtotal"+rounded)
                        totalarray[j] = rounded.toString()
                        println("totalarray_12"+totalarray)
                    }
                    var gr=0f;
                    var rtotal = 0;
                    for (j in 0 until totalarray.size) {
                        gr = gr+totalarray.get(j).toFloat()
                        rtotal = Math.round(gr);
                    }
                    var totals = rtotal
                    final_totals =  totals.toString()
                    findViewById<TextView>(R.id.totals).setText(Appconstands.rupees+(totals-cus_offer.toInt()).toString())
                    findViewById<TextView>(R.id.prtxt).setText(Appconstands.rupees+(gr-gsttot).toString())
                    findViewById<TextView>(R.id.distxt).setText(Appconstands.rupees+couponval.toString())
                    findViewById<TextView>(R.id.gsttxt).setText(" + "+Appconstands.rupees+gsttot.toString())
                    findViewById<TextView>(R.id.tottxt).setText(Appconstands.rupees+(totals-cus_offer.toInt()).toString())
                }



                // The placeholder entry: no discount, and the totals are recomputed the same way.
                if(position == 0){
                    couponval = 0
                    gsttot = 0f
                    for (j in 0 until qntarray.size) {
                        var tot = pricearray.get(j).toFloat()*qntarray.get(j).toFloat()
                        var totgst = pricearray.get(j).toFloat()*qntarray.get(j).toFloat()*gstarray.get(j).toInt()/100
                        tot = tot+totgst
                        gsttot += pricearray.get(j).toFloat()*qntarray.get(j).toFloat()*gstarray.get(j).toInt()/100
                        println("total_gst"+gsttot)
                        var rounded = Math.round(tot)
                        println("rndtotal"+rounded)
                        totalarray[j] = rounded.toString()
                        println("totalarray_12"+totalarray)
                    }
                    var rtotal = 0;
                    var gr=0f;
                    for (j in 0 until totalarray.size) {
                        gr = gr+totalarray.get(j).toFloat()
                        rtotal = Math.round(gr);
                    }
                    var totals = rtotal
                    final_totals =  totals.toString()
                    findViewById<TextView>(R.id.totals).setText(Appconstands.rupees+(totals-cus_offer.toInt()).toString())
                    findViewById<TextView>(R.id.prtxt).setText(Appconstands.rupees+(gr-gsttot).toString())
                    findViewById<TextView>(R.id.distxt).setText(Appconstands.rupees+couponval.toString())
                    findViewById<TextView>(R.id.gsttxt).setText(" + "+Appconstands.rupees+gsttot.toString())
                    findViewById<TextView>(R.id.tottxt).setText(Appconstands.rupees+(totals-cus_offer.toInt()).toString())
                }

            }
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })


        // Sends the typed code to the server for validation only when it has non-blank text;
        // couponrequestData reads the field again itself.
        findViewById<TextView>(R.id.apply).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {

                val entercode = findViewById<EditText>(R.id.entercode)
                var code = entercode.text.toString()
                if (code.trim().isNotEmpty()) {
                    applycoupon().execute()
                }
            }
        })

        findViewById<EditText>(R.id.entercode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A changed code invalidates the previously applied coupon
                coupon_id = ""
                coupon_amount = ""
                coupon_percentage = ""
                findViewById<TextView>(R.id.distxt).setText(Appconstands.rupees+coupon_amount)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

    }


    /**
     * Shows a shimmer placeholder, fetches categories through Retrofit with the argument "1", and
     * appends one ImageScroll per returned item to catgs. catgs is never cleared here, so each
     * call adds to what earlier calls loaded. The category layout comes back and the shimmer stops
     * after any response, successful or not, and after a failure.
     */
    fun getCategory() {
        findViewById<LinearLayout>(R.id.category_layout).setVisibility(View.GONE);
        findViewById<ShimmerFrameLayout>(R.id.category_shimmer).setVisibility(View.VISIBLE);
        findViewById<ShimmerFrameLayout>(R.id.category_shimmer).startShimmerAnimation()
        val call: Call<Resp> =
            ApproveUtils.get.getCategory("1")
        call.enqueue(object : Callback<Resp> {
            override fun onResponse(
                call: Call<Resp>,
                response: Response<Resp>
            ) {
                Log.e(
                    tag + " response",
                    response.toString()
                )
                if (response.isSuccessful) {
                    // The !! throws when a successful response carries no body.
                    val obj = response.body()!!
                    println(obj)
                    if (obj.status.equals("Success")) {
                        val povas = obj.response
                        for (i in povas!!.indices) {
                            val allData = ImageScroll()
                            allData.id = povas[i].id
                            allData.img = povas[i].image
                            allData.content = povas[i].name
                            allData.product = R.mipmap.all_store
                            catgs.add(allData)
                            // The adapter is notified after each appended item rather than once at
                            // the end.
                            CategAdp.notifyDataSetChanged()
                        }
                    }
                }
                findViewById<LinearLayout>(R.id.category_layout).setVisibility(View.VISIBLE);
                findViewById<ShimmerFrameLayout>(R.id.category_shimmer).setVisibility(View.GONE);
                findViewById<ShimmerFrameLayout>(R.id.category_shimmer).stopShimmerAnimation()
            }

            override fun onFailure(call: Call<Resp>, t: Throwable) {
                Log.e(tag + " Fail response", t.toString())
                // Only failures whose text contains "time" get a toast; all others are just
                // logged.
                if (t.toString().contains("time")) {
                    Toast.makeText(
                        activity,
                        "Poor network connection",
                        Toast.LENGTH_LONG
                    ).show()
                }
                findViewById<LinearLayout>(R.id.category_layout).setVisibility(View.VISIBLE);
                findViewById<ShimmerFrameLayout>(R.id.category_shimmer).setVisibility(View.GONE);
                findViewById<ShimmerFrameLayout>(R.id.category_shimmer).stopShimmerAnimation()
            }
        })
    }

    /**
     * No paging: reaching the bottom of the list does nothing.
     */
    override fun onBottomReached(position: Int) {

    }

    /**
     * Sets row pos to qty and refreshes its unit price and GST from CentresArrays[pos]. It then
     * recomputes every line total and the summary the same way as the coupon spinner, keeping the
     * current couponval in distxt. When click equals "click", the new cart is also uploaded, and
     * UpdateCartTask's success reloads it from the server. pos must be a valid index in all the
     * aligned lists, or set throws.
     */
    fun cartAdd(pos: Int, qty: Int, click: String) {
        qntarray.set(pos, qty.toString());
        pricearray.set(pos, CentresArrays.get(pos).CMembers.toString());
        gstarray.set(pos, CentresArrays.get(pos).CStatus.toString());
        // Empty GST strings become "0" because the totals parse GST with toInt, which throws on
        // "".
        for (ii in 0 until gstarray.size) {
            if (gstarray.get(ii).isEmpty() || gstarray.get(ii) == "") {
                gstarray.set(ii, "0");
            }
        }

        // Shows the summary bar and pads the bottom of the list by 120 px while the bar is
        // visible.
        findViewById<ConstraintLayout>(R.id.view18).setVisibility(View.VISIBLE);
        findViewById<RecyclerView>(R.id.recyclervendorlist).setPadding(0, 0, 0, 120);
        findViewById<TextView>(R.id.items).setText("Amount to be paid");
        var gr = 0f;
        gsttot = 0f
        for (j in 0 until qntarray.size) {
            var tot = pricearray.get(j).toFloat()*qntarray.get(j).toFloat()
            var totgst = pricearray.get(j).toFloat()*qntarray.get(j).toFloat()*gstarray.get(j).toInt()/100
            tot = tot+totgst
            gsttot += pricearray.get(j).toFloat()*qntarray.get(j).toFloat()*gstarray.get(j).toInt()/100
            println("total_gst"+gsttot)
            var rounded = Math.round(tot)
            println("rndtotal"+rounded)
            totalarray[j] = rounded.toString()
            println("totalarray_12"+totalarray)
        }
        var rtotal = 0;
        // Example: line totals "236" and "104" give gr 340.0 and rtotal 340.
        for (j in 0 until totalarray.size) {
            gr = gr+totalarray.get(j).toFloat()
            rtotal = Math.round(gr);
        }

        var totals = rtotal
        final_totals =  totals.toString()
        findViewById<TextView>(R.id.totals).setText(Appconstands.rupees+(totals-cus_offer.toInt()).toString())
        findViewById<TextView>(R.id.prtxt).setText(Appconstands.rupees+(gr-gsttot).toString())
        findViewById<TextView>(R.id.gsttxt).setText(" + "+Appconstands.rupees+gsttot.toString())
        findViewById<TextView>(R.id.distxt).setText(Appconstands.rupees+couponval.toString())
        findViewById<TextView>(R.id.tottxt).setText(Appconstands.rupees+(totals-cus_offer.toInt()).toString())
        // Only "click" triggers an upload; any other value just updates the display.
        if(click == "click"){
            UpdateCartTask().execute()
        }
    }

    /**
     * Drops row pos from all five aligned lists together, so later indexes still line up. Totals
     * are not recomputed and the adapter is not notified here. When click equals "click",
     * UpdateCartTask's success runs CartTask, which rebuilds the rows and notifies the adapter.
     */
    fun cartRemove(pos: Int, qty: Int, click: String) {
        qntarray.removeAt(pos);
        pricearray.removeAt(pos);
        totalarray.removeAt(pos);
        gstarray.removeAt(pos);
        CentresArrays.removeAt(pos);
        // The empty-cart layout is shown once no rows are left.
        if(qntarray.isEmpty() || CentresArrays.isEmpty()){
            findViewById<ConstraintLayout>(R.id.store_layout).setVisibility(View.VISIBLE)
        }else{
            findViewById<ConstraintLayout>(R.id.store_layout).setVisibility(View.GONE)
        }
        if(click == "click"){
            UpdateCartTask().execute()
        }
    }

    /**
     * Works like cartAdd but also handles a cart with nothing left to pay. When every line total
     * rounds to 0, for example with all quantities at "0", the summary bar is hidden and the list
     * padding removed. A row at quantity 0 stays in the lists and is left out of the uploaded
     * details.
     */
    fun cartReduce(pos: Int, qty: Int, click: String) {
        qntarray.set(pos, qty.toString());
        pricearray.set(pos, CentresArrays.get(pos).CMembers.toString());
        gstarray.set(pos, CentresArrays.get(pos).CStatus.toString());
        for (ii in 0 until gstarray.size) {
            if (gstarray.get(ii).isEmpty() || gstarray.get(ii) == "") {
                gstarray.set(ii, "0");
            }
        }

        findViewById<ConstraintLayout>(R.id.view18).setVisibility(View.VISIBLE);
        findViewById<TextView>(R.id.items).setText("Amount to be paid");
        var gr = 0f;
        gsttot = 0f;
        for (j in 0 until qntarray.size) {
            var tot = pricearray.get(j).toFloat()*qntarray.get(j).toFloat()
            var totgst = pricearray.get(j).toFloat()*qntarray.get(j).toFloat()*gstarray.get(j).toInt()/100
            tot = tot+totgst
            gsttot += pricearray.get(j).toFloat()*qntarray.get(j).toFloat()*gstarray.get(j).toInt()/100
            var rounded = Math.round(tot)
            println("rndtotal"+rounded)
            totalarray[j] = rounded.toString()

        }
        var rtotal = 0;
        for (j in 0 until totalarray.size) {
            gr = gr+totalarray.get(j).toFloat()
            rtotal = Math.round(gr);
        }

        var totals = rtotal
        final_totals =  totals.toString()
        findViewById<TextView>(R.id.totals).setText(Appconstands.rupees+(totals-cus_offer.toInt()).toString());
        findViewById<TextView>(R.id.prtxt).setText(Appconstands.rupees+(gr-gsttot).toString())
        findViewById<TextView>(R.id.gsttxt).setText(" + "+Appconstands.rupees+gsttot.toString())
        findViewById<TextView>(R.id.distxt).setText(Appconstands.rupees+couponval.toString())
        findViewById<TextView>(R.id.tottxt).setText(Appconstands.rupees+(totals-cus_offer.toInt()).toString())
        // gr is the float sum of rounded line totals, so it is exactly 0 only when every line
        // rounded to 0.
        if(gr == 0f){
            findViewById<ConstraintLayout>(R.id.view18).setVisibility(View.GONE);
            findViewById<RecyclerView>(R.id.recyclervendorlist).setPadding(0, 0, 0, 0);
        }
        if(click == "click"){
            UpdateCartTask().execute()
        }

    }

    /**
     * Inflates the menu that holds the delete item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_delete, menu);
        return true;
    }

    /**
     * Delete asks for confirmation, and only when rows exist; with an empty cart the tap is
     * consumed with no effect. Home goes through onBackPressed, which saves the cart before
     * finishing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> {
                if(!CentresArrays.isEmpty()){
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                    builder.setTitle("Delete Cart")
                    builder.setMessage("Are you sure you want delete this Cart?")
                    builder.setPositiveButton("yes",object :DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog!!.dismiss();
                            // Runs only after the user confirms; on server success DeleteCartTask
                            // moves on to the category list.
                            DeleteCartTask().execute();
                        }
                    })
                    builder.setNegativeButton("no", object :DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog?.dismiss()
                        }
                    })
                    builder.show()
                }
                return true;
            }
            android.R.id.home -> {
                onBackPressed()
                return true;
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun OnItemClick(view: View, position: Int, viewType: Int) {
    }

    /**
     * Shows the address form in a dialog and binds the activity's address fields to its views,
     * which InsertCart later reads. The form is prefilled from saved address preferences, using
     * the profile name and mobile while no saved first name exists. A valid submit saves every
     * field to preferences and opens the payment sheet on top, leaving this dialog open. The pos,
     * msg and msg1 arguments are not read.
     */
    fun popup(pos: Int, msg: String, msg1: String) {
        val myDialog = Dialog(activity, R.style.AppBaseTheme);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.activity_add_address);
        fnm = myDialog.findViewById<EditText>(R.id.fnm);
        lnm = myDialog.findViewById<EditText>(R.id.lnm);
        mob = myDialog.findViewById<EditText>(R.id.mob);
        email= myDialog.findViewById<EditText>(R.id.email);
        mob2 = myDialog.findViewById<EditText>(R.id.mob2);
        adrs1 = myDialog.findViewById<EditText>(R.id.adrs1);
        adrs2 = myDialog.findViewById<EditText>(R.id.adrs2);
        ct = myDialog.findViewById<EditText>(R.id.ct);
        state = myDialog.findViewById<EditText>(R.id.state);
        pin = myDialog.findViewById<EditText>(R.id.pin);
        submit = myDialog.findViewById<Button>(R.id.submit);
        page_nme = myDialog.findViewById(R.id.page_nme);
        imageButton3 = myDialog.findViewById<ImageButton>(R.id.imageButton3);
        page_nme.setText("Add Address")

        if (utils.loadaddfname().toString().isEmpty()) {
            fnm.setText(utils.name())
        } else {
            fnm.setText(utils.loadaddfname())
        }

        lnm.setText(utils.loadaddlname())


        if (utils.loadaddfname().toString().isEmpty()) {
            mob.setText(utils.mobile())
        } else {
            mob.setText(utils.loadaddmob())
        }

        mob2.setText(utils.loadaddalmob())
        adrs1.setText(utils.loadadd1())
        adrs2.setText(utils.loadadd2())
        ct.setText(utils.loadaddcity())
        state.setText(utils.loadaddstate())
        pin.setText(utils.loadaddpin())
        email.setText(utils.loadaddmail())

        imageButton3.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                myDialog.dismiss();
            }

        })
        submit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Required: first name, mobile, first address line, city and state must be
                // non-blank, and the trimmed pincode must be exactly six characters of any kind.
                if (fnm.getText().toString().trim().isNotEmpty()
                    && mob.getText().toString().trim().isNotEmpty()
                    && adrs1.getText().toString().trim().isNotEmpty()
                    && ct.getText().toString().trim().isNotEmpty()
                    && state.getText().toString().trim().isNotEmpty()
                    && pin.getText().toString().trim().length==6
                ) {
                    // The ten-digit test runs on the untrimmed text, so surrounding spaces make it
                    // fail even though the saved value is trimmed.
                    if(mob.getText().toString().matches(MobilePattern.toRegex())){
                        // Saving here is what lets the next popup prefill the form.
                        utils.savePreferences("addfname", fnm.getText().toString().trim())
                        utils.savePreferences("addlname", lnm.getText().toString().trim())
                        utils.savePreferences("addmob", mob.getText().toString().trim())
                        utils.savePreferences("addalmob", mob2.getText().toString().trim())
                        utils.savePreferences("add1", adrs1.getText().toString().trim())
                        utils.savePreferences("add2", adrs2.getText().toString().trim())
                        utils.savePreferences("addcity", ct.getText().toString().trim())
                        utils.savePreferences("addstate", state.getText().toString().trim())
                        utils.savePreferences("addpin", pin.getText().toString().trim())
                        utils.savePreferences("addmail", email.getText().toString().trim())
                        ShowPayment()
                    }else if(!mob.getText().toString().matches(MobilePattern.toRegex())) {
                        mob.setError("Enter valid mobile number")
                    }
                }else{
                    // Each failing field gets its own error mark before the single toast.
                    if (fnm.getText().toString().trim().isEmpty()) {
                        fnm.setError("Required field")
                    }
                    if (mob.getText().toString().trim().isEmpty()) {
                        mob.setError("Required field")
                    }
                    if (adrs1.getText().toString().trim().isEmpty()) {
                        adrs1.setError("Required field")
                    }
                    if (ct.getText().toString().trim().isEmpty()) {
                        ct.setError("Required field")
                    }
                    if (state.getText().toString().trim().isEmpty()) {
                        state.setError("Required field")
                    }
                    if (pin.getText().toString().trim().length!=6) {
                        pin.setError("Required 6 digit pincode")
                    }

                    Toast.makeText(activity, "Fill All Fields", Toast.LENGTH_LONG).show()
                }
            }

        })
        myDialog.show();
    }

    /**
     * Shows a full-window payment sheet that animates in from the bottom, with UPI and cash
     * choices. UPI records pmode and starts the UPI request through online, showing "Invalid
     * transaction" for any exception thrown while doing so; the order itself waits for
     * onTransactionSuccess. Cash records pmode and places the order at once with InsertCart.
     */
    fun ShowPayment(){
        val payDialog = Dialog(this)
        payDialog.setOnDismissListener(DialogInterface.OnDismissListener { })
        payDialog.requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY)
        val holder = layoutInflater.inflate(R.layout.edit_pay_layout, null)
        val UPIOption = holder.findViewById<TextView>(R.id.textView72)
        val COD = holder.findViewById<TextView>(R.id.textView73)
        val closimg = holder.findViewById<ImageButton>(R.id.imageButton10)
        val animation: Animation = AnimationUtils.loadAnimation(this,R.anim.bottom_top)
        holder.setAnimation(animation)

        payDialog.setContentView(holder)
        payDialog.setCancelable(true)
        payDialog.getWindow()!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        payDialog.getWindow()!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        payDialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));

        // Match-parent size together with the transparent background set above lets the inflated
        // layout draw over the whole screen.
        payDialog.getWindow()!!.setLayout(
            ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.MATCH_PARENT
        )
        payDialog.show()
        closimg.setOnClickListener { payDialog.dismiss() }
        UPIOption.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                pmode = "upi"
                try {
                    online()
                } catch (e: java.lang.Exception) {
                    toast("Invalid transaction")
                }
                payDialog.dismiss()
            }
        })
        // tid is left unchanged here, so a cash order sends any id left over from an earlier UPI
        // attempt, or the empty initial value.
        COD.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                pmode = "cash"
                payDialog.dismiss()
                InsertCart().execute()
            }
        })
    }
    /**
     * Starts a UPI payment to the loaded payee. A random id from 0 to 999999999 serves as both the
     * transaction id and the reference id, and is kept in tid for the order. The amount is the
     * totals text with a leading "₹ " removed and ".00" appended, so "₹ 416" becomes "416.00";
     * removePrefix leaves text without that exact prefix unchanged. Results arrive through this
     * activity's PaymentStatusListener methods.
     */
    fun online(){
        val randomId = Random().nextInt(1000000000)
        println("randomId : $randomId")
        tid=randomId.toString()
        val easyUpiPayment=EasyUpiPayment.Builder().with(this)
            .setPayeeVpa(this.upi)
            .setPayeeName("Example Store User")
            .setTransactionId(randomId.toString())
            .setTransactionRefId(randomId.toString())
            .setDescription("for Example Store products")
            .setAmount(findViewById<TextView>(R.id.totals).text.toString().removePrefix("₹ ") +".00")
            .build()
        easyUpiPayment.startPayment()
        easyUpiPayment.setPaymentStatusListener(this)
    }

    /**
     * Short toast centred on the screen, used for status messages throughout.
     */
    fun toast(msg: String) {
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * Back never finishes directly: it marks onback and saves the cart. SaveCartTask's result
     * handler then finishes in each of its branches, including a failed or unparsable response.
     */
    override fun onBackPressed() {
        onback="true"
        SaveCartTask().execute()
    }


    /**
     * Uploads the whole cart to add_cart with flag "update", before checkout or when leaving. The
     * body carries the rounded GST, final_totals, and one details entry per row whose quantity is
     * not "0". After a Success status it either finishes (when leaving) or opens the address
     * popup. Otherwise it shows the server Message, and a back press still finishes.
     */
    private inner class SaveCartTask : AsyncTask<String?, Void?, String?>() {
        override fun onPreExecute() {
            Log.i("SaveCartTask", "started")
            pDialog= Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()
        }

        /**
         * Reads the shared lists and totals as they stand when the background step runs; any
         * exception while building or sending the request leaves response null.
         */
        override fun doInBackground(vararg params: String?): String? {
            var response: String? = null
            val con = Connection()
            try {
                val json = JSONObject()
                json.put("type","User")
                json.put("flag","update")
                json.put("gst",Math.round(gsttot))
                json.put("id",utils.userid())
                json.put("total",final_totals)

                val details= JSONArray()
                for (i in 0 until qntarray.size) {
                    val detail = JSONObject()
                    // Skipping zero rows still keeps i aligned, because qntarray and CentresArrays
                    // are indexed together.
                    if (qntarray.get(i) != "0") {
                        detail.put("product", CentresArrays.get(i).cid)
                        detail.put("qty", qntarray.get(i))
                        detail.put("gst", CentresArrays.get(i).CStatus)
                        detail.put("unit_price", CentresArrays.get(i).CMembers)
                        // The line price is unit price × quantity as a Float, so "100" × 2 =
                        // 200.0; a non-numeric quantity throws and is caught below.
                        detail.put("price", CentresArrays.get(i).CMembers.toString().toFloat()*qntarray.get(i).toInt())
                        details.put(detail)
                    }

                }
                json.put("details", details)
                Log.i("checkInput", Appconstands.add_cart +"    "+json.toString())
                response = con.sendHttpPostjson2(Appconstands.add_cart,json,"")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("err", e.toString())
            }
            return response
        }

        override fun onPostExecute(resp: String?) {
            Log.i("tabresp", "$resp")
            try {
                // A null or non-JSON response throws here and falls into the catch below, which
                // still dismisses the dialog.
                val jObject = JSONObject(resp)
                val status = jObject.getString("Status")

                if (status == "Success") {
                    pDialog.dismiss()
                    if(onback=="true"){
                        finish()
                    }
                    else{
                        popup(0,"","")
                    }
                } else {
                    toast(jObject.getString("Message"))
                    pDialog.dismiss()
                    if(onback=="true"){
                        finish()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                pDialog.dismiss()
                Log.e("errpage", "$e")
                if(onback=="true"){
                    finish()
                }
            }
        }
    }

    /**
     * Sends the same cart payload as SaveCartTask after an in-list quantity change. On Success it
     * reloads the cart through CartTask, so the list matches what the server stored.
     */
    private inner class UpdateCartTask : AsyncTask<String?, Void?, String?>() {
        override fun onPreExecute() {
            Log.i("UpdateCartTask", "started")
            pDialog= Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()
        }

        override fun doInBackground(vararg params: String?): String? {
            var response: String? = null
            val con = Connection()
            try {
                val json = JSONObject()
                json.put("type","User")
                json.put("flag","update")
                json.put("gst",Math.round(gsttot))
                json.put("id",utils.userid())
                json.put("total",final_totals)

                val details= JSONArray()
                for (i in 0 until qntarray.size) {
                    val detail = JSONObject()
                    if (qntarray.get(i) != "0") {
                        detail.put("product", CentresArrays.get(i).cid)
                        detail.put("qty", qntarray.get(i))
                        detail.put("gst", CentresArrays.get(i).CStatus)
                        detail.put("unit_price", CentresArrays.get(i).CMembers)
                        detail.put("price", CentresArrays.get(i).CMembers.toString().toFloat()*qntarray.get(i).toInt())
                        details.put(detail)
                    }
                }
                json.put("details", details)
                Log.i("checkInput", Appconstands.add_cart +"    "+json.toString())
                response = con.sendHttpPostjson2(Appconstands.add_cart,json,"")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("err", e.toString())
            }
            return response
        }

        override fun onPostExecute(resp: String?) {
            Log.i("tabresp", "$resp")
            try {
                val jObject = JSONObject(resp)
                val status = jObject.getString("Status")

                if (status == "Success") {
                    pDialog.dismiss()
                    CartTask().execute()

                } else {
                    toast(jObject.getString("Message"))
                    pDialog.dismiss()
                }
            } catch (e: Exception) {
                // A parse failure still finishes the activity when back was pressed.
                e.printStackTrace()
                pDialog.dismiss()
                Log.e("errpage", "$e")
                if(onback=="true"){
                    finish()
                }
            }
        }
    }

    /**
     * Reloads the cart from view_cart and rebuilds the aligned row lists, which are cleared on the
     * main thread before the request. The coupon spinner lists are cleared and rebuilt only while
     * couponval is 0, so a chosen discount keeps its spinner entries across reloads. A success, an
     * error status, a null response and malformed JSON each stop the shimmer and show the
     * empty-cart layout when no rows remain.
     */
    inner class CartTask : AsyncTask<String?, String?, String?>() {
        override fun onPreExecute() {
            CentresArrays.clear()
            qntarray.clear()
            pricearray.clear()
            totalarray.clear()
            gstarray.clear()
            if(couponval == 0){
                couponlist.clear()
                amountlist.clear()
            }
            findViewById<ShimmerFrameLayout>(R.id.store_shimmer).startShimmerAnimation()
            findViewById<ShimmerFrameLayout>(R.id.store_shimmer).setVisibility(View.VISIBLE)
        }

        override fun doInBackground(vararg params: String?): String? {
            val con = Connection()
            var response: String? = null
            try {
                val json = JSONObject()
                json.put("type","User")
                json.put("id",utils.userid())
                Log.i("rewardinput", Appconstands.view_cart+"    "+json.toString())
                response = con.sendHttpPostjson(Appconstands.view_cart,json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return response
        }

        /**
         * The response must be a JSON array whose first element holds Status and, on success, a
         * Response array of carts. The offer, commission, prize and gtotal fields come from the
         * first cart only.
         */
        override fun onPostExecute(respdata: String?) {
            try {
                Log.e("rewardresp", respdata.toString())
            } catch (e: Exception) {
                Log.e("rewardrespcatch", e.toString())
            }
            try {
                if (respdata != null) {
                    val response = JSONArray(respdata)
                    val status = response.getJSONObject(0).getString("Status")
                    if (status == "Success") {
                        val carts = response.getJSONObject(0).getJSONArray("Response")
                        cus_offer = carts.getJSONObject(0).getString("cus_offer")
                        cus_com = carts.getJSONObject(0).getString("cus_com")
                        admin_com = carts.getJSONObject(0).getString("admin_com")
                        prize_id = carts.getJSONObject(0).getString("prize_id")
                        val prizeLabel = carts.getJSONObject(0).getString("prize_label")
                        gtotal=carts.getJSONObject(0).getString("gtotal")
                        var coupon: JSONObject? = null

                        for (i in 0 until carts.length()) {
                            val cart = carts.getJSONObject(i);
                            // ordertotal is read from the first cart on every pass, not from the
                            // cart being processed.
                            ordertotal = carts.getJSONObject(0).getString("total")
                            coupon=cart.getJSONObject("coupon")
                            findViewById<TextView>(R.id.proftit).setText(prizeLabel + " "+cus_com+"%");
                            findViewById<TextView>(R.id.proffertxt).setText(" (-) "+ Appconstands.rupees+cus_offer)
                            // Coupon k is offered when the cart's "couponk" value is neither empty
                            // nor "0", and is paired with couponlistdup[k] and amountlistdup[k].
                            // Example: coupon1 "1", coupon2 "0", coupon3 "1" give [Select Coupon,
                            // label1, label3], so spinner position 2 then maps to label3's amount.
                            // couponlistdup needs more than k entries for every offered coupon k,
                            // or get throws.
                            if(coupon != null && couponval == 0 && couponlistdup.isNotEmpty()){
                                couponlist.add("Select Coupon")
                                amountlist.add("0")
                                if (coupon.getString("coupon1").length > 0) {
                                    if (coupon.getString("coupon1") != "0") {
                                        couponlist.add(couponlistdup.get(1))
                                        amountlist.add(amountlistdup.get(1))
                                        findViewById<TextView>(R.id.dis).setVisibility(View.VISIBLE)
                                        findViewById<Spinner>(R.id.spinner).setVisibility(View.VISIBLE)
                                        findViewById<LinearLayout>(R.id.pricelay).setVisibility(View.VISIBLE)
                                    }
                                }

                                if (coupon.getString("coupon2").length > 0) {
                                    if (coupon.getString("coupon2") != "0") {
                                        couponlist.add(couponlistdup.get(2))
                                        amountlist.add(amountlistdup.get(2))
                                        findViewById<TextView>(R.id.dis).setVisibility(View.VISIBLE)
                                        findViewById<Spinner>(R.id.spinner).setVisibility(View.VISIBLE)
                                        findViewById<LinearLayout>(R.id.pricelay).setVisibility(View.VISIBLE)
                                    }
                                }

                                if (coupon.getString("coupon3").length > 0) {
                                    if (coupon.getString("coupon3") != "0") {
                                        couponlist.add(couponlistdup.get(3))
                                        amountlist.add(amountlistdup.get(3))
                                        findViewById<TextView>(R.id.dis).setVisibility(View.VISIBLE)
                                        findViewById<Spinner>(R.id.spinner).setVisibility(View.VISIBLE)
                                        findViewById<LinearLayout>(R.id.pricelay).setVisibility(View.VISIBLE)
                                    }
                                }
                                // coupon4 is optional in the response; the first three are read
                                // with getString and throw JSONException when absent.
                                if(coupon.has("coupon4")) {
                                    if (coupon.getString("coupon4").length > 0) {
                                        if (coupon.getString("coupon4") != "0") {
                                            couponlist.add(couponlistdup.get(4))
                                            amountlist.add(amountlistdup.get(4))
                                            findViewById<TextView>(R.id.dis).setVisibility(View.VISIBLE)
                                            findViewById<Spinner>(R.id.spinner).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.pricelay).setVisibility(View.VISIBLE)
                                        }
                                    }
                                }
                                // The spinner gets an adapter only when it holds the placeholder
                                // plus at least one coupon; otherwise the coupon label and the
                                // spinner are hidden.
                                if(!couponlist.isEmpty() && couponlist.size >= 2){
                                    val aa = ArrayAdapter(this@User_Cart,
                                            R.layout.support_simple_spinner_dropdown_item,couponlist)
                                    findViewById<Spinner>(R.id.spinner).setAdapter(aa)
                                }else{
                                    findViewById<TextView>(R.id.dis).setVisibility(View.GONE)
                                    findViewById<Spinner>(R.id.spinner).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.pricelay).setVisibility(View.VISIBLE)
                                }
                            }

                            var details = cart.getJSONArray("cart_detail");

                            if (details.length() > 0) {
                                findViewById<ConstraintLayout>(R.id.view18).setVisibility(View.VISIBLE);
                                // Until a recomputation runs, totals shows the server total
                                // without cus_offer taken off.
                                findViewById<TextView>(R.id.totals).setText(Appconstands.rupees+ordertotal)
                            }
                            // Reset for each cart, so with several carts only the last one's
                            // prices remain.
                            totalprice = 0
                            for ( i in 0 until details.length()) {

                                val detail = details.getJSONObject(i);
                                val allData = CentresData()
                                allData.cid =detail.getString("pid")
                                allData.cName=detail.getString("product")
                                allData.CMembers=detail.getString("unit_price")
                                allData.CTotal=detail.getString("price")
                                allData.cLocation=detail.getString("image")
                                allData.CStatus=detail.getString("gst")

                                // Rows with quantity "0" are dropped from all aligned lists
                                // together, but their price still adds to totalprice below.
                                if (detail.getString("qty") != "0") {
                                    CentresArrays.add(allData)
                                    qntarray.add(detail.getString("qty"))
                                    pricearray.add(detail.getString("unit_price"))
                                    // Placeholder until cartAdd, cartReduce or a spinner choice
                                    // fills in the real line total.
                                    totalarray.add("0")
                                    gstarray.add(detail.getString("gst"))
                                }

                                // Each price is rounded before summing, so "99.5" and "10.4" give
                                // 100 + 10 = 110; a row without a price adds 0.
                                totalprice = totalprice + (if (detail.has("price")) Math.round(detail.getString("price").toFloat()) else 0)
                            }
                            adp.notifyDataSetChanged();
                        }
                    }else {
                        // A non-Success status ends the load here, with the empty-state layout
                        // chosen from the just-cleared lists.
                        toast("No products found.")
                        if (qntarray.isEmpty() || CentresArrays.isEmpty()) {
                            findViewById<ConstraintLayout>(R.id.store_layout).setVisibility(View.VISIBLE)
                        }
                        else {
                            findViewById<ConstraintLayout>(R.id.store_layout).setVisibility(View.GONE)
                        }

                        findViewById<ShimmerFrameLayout>(R.id.store_shimmer).stopShimmerAnimation()
                        findViewById<ShimmerFrameLayout>(R.id.store_shimmer).setVisibility(View.GONE)
                        return;
                    }
                } else {
                    // A null response, as a failed request returns, ends the load the same way.
                    toast("Something went wrong.")
                    if (qntarray.isEmpty() || CentresArrays.isEmpty()) {
                        findViewById<ConstraintLayout>(R.id.store_layout).setVisibility(View.VISIBLE)
                    }
                    else {
                        findViewById<ConstraintLayout>(R.id.store_layout).setVisibility(View.GONE)
                    }

                    findViewById<ShimmerFrameLayout>(R.id.store_shimmer).stopShimmerAnimation()
                    findViewById<ShimmerFrameLayout>(R.id.store_shimmer).setVisibility(View.GONE)
                    return;
                }
                findViewById<ShimmerFrameLayout>(R.id.store_shimmer).stopShimmerAnimation()
                findViewById<ShimmerFrameLayout>(R.id.store_shimmer).setVisibility(View.GONE)
                // The empty-cart layout shows exactly when no rows were kept.
                if(CentresArrays.size == 0){
                    if (qntarray.isEmpty() || CentresArrays.isEmpty()) {
                        findViewById<ConstraintLayout>(R.id.store_layout).setVisibility(View.VISIBLE)
                    }
                    else {
                        findViewById<ConstraintLayout>(R.id.store_layout).setVisibility(View.GONE)
                    }
                }else{
                    if (qntarray.isEmpty() || CentresArrays.isEmpty()) {
                        findViewById<ConstraintLayout>(R.id.store_layout).setVisibility(View.VISIBLE)
                    }
                    else {
                        findViewById<ConstraintLayout>(R.id.store_layout).setVisibility(View.GONE)
                    }
                }
            } catch (ex: JSONException) {
                // Malformed JSON keeps whatever rows were added before the error and chooses the
                // empty-state layout from them.
                Log.e("E VALUE", ex.toString())
                if (qntarray.isEmpty() || CentresArrays.isEmpty()) {
                    findViewById<ConstraintLayout>(R.id.store_layout).setVisibility(View.VISIBLE)
                }
                else {
                    findViewById<ConstraintLayout>(R.id.store_layout).setVisibility(View.GONE)
                }

                findViewById<ShimmerFrameLayout>(R.id.store_shimmer).stopShimmerAnimation()
                findViewById<ShimmerFrameLayout>(R.id.store_shimmer).setVisibility(View.GONE)
            }
        }
    }


    /**
     * Places the order at place_order with the address fields, the offer and commission values,
     * the coupon choices, the payment details and the non-zero cart rows. On Success it opens
     * Place_order with the displayed total minus its "₹ " prefix and finishes this activity.
     * Otherwise it shows the server Message; an unparsable or null response shows a connection
     * toast.
     */
    private inner class InsertCart : AsyncTask<String?, Void?, String?>() {
        override fun onPreExecute() {
            Log.i("InsertCart", "started")
            pDialog= Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()
        }

        override fun doInBackground(vararg params: String?): String? {
            var response: String? = null
            val con = Connection()
            try {
                val json = JSONObject()
                json.put("type","User")
                json.put("id",utils.userid())
                // These lateinit fields exist only after popup has run; before that, reading them
                // throws and the order is not sent.
                json.put("mobile_no",mob.getText().toString().trim())
                json.put("email",email.getText().toString().trim())
                // The two address lines are joined with a comma, so "12 Main St" and "" give "12
                // Main St,".
                json.put("address",adrs1.getText().toString().trim()+","+adrs2.getText().toString().trim())
                json.put("city",ct.getText().toString().trim())
                json.put("state",state.getText().toString().trim())
                json.put("pincode",pin.getText().toString().trim())
                // Unlike the cart uploads, the GST goes out unrounded here.
                json.put("gst",(gsttot))
                json.put("cus_offer",cus_offer)
                json.put("cus_com",cus_com)
                json.put("admin_com",admin_com)
                json.put("prize_id",prize_id)
                json.put("gtotal",gtotal)
                // Sent as the spinner's selected position, where "0" is the placeholder.
                json.put("coupon",findViewById<Spinner>(R.id.spinner).getSelectedItemPosition().toString())
                json.put("coupon_id",coupon_id)
                json.put("coupon_amount",coupon_amount)
                // The typed code and its percentage are sent only while a validated coupon_id is
                // held; otherwise both go out empty.
                json.put("coupon_code", if(coupon_id.length>0) findViewById<EditText>(R.id.entercode).getText().toString() else "")
                json.put("coupon_percentage",if(coupon_id.length>0) coupon_percentage else "")
                json.put("upi_id",upi)
                json.put("transaction_id",tid)
                json.put("payment_mode",pmode)
                json.put("total",ordertotal)

                val details= JSONArray()
                for (i in 0 until qntarray.size) {
                    val detail = JSONObject()
                    if (qntarray.get(i) != "0") {
                        detail.put("product", CentresArrays.get(i).cid)
                        detail.put("qty", qntarray.get(i))
                        detail.put("gst", CentresArrays.get(i).CStatus.toString())
                        detail.put(
                            "unit_price",
                            CentresArrays.get(i).CMembers
                        )
                        detail.put(
                            "price",
                            CentresArrays.get(i).CMembers.toString().toFloat() * qntarray.get(i)
                                .toFloat()
                        )
                        details.put(detail)
                    }
                }



                json.put("details", details)
                Log.i("checkInput", Appconstands.place_order +"    "+json.toString())
                response = con.sendHttpPostjson2(Appconstands.place_order,json,"")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("err", e.toString())
            }
            return response
        }

        override fun onPostExecute(resp: String?) {
            Log.i("tabresp", "$resp")
            try {
                val jObject = JSONObject(resp)
                val status = jObject.getString("Status")

                if (status == "Success") {
                    pDialog.dismiss()
                    var intent = Intent(this@User_Cart, Place_order::class.java)
                    startActivity(intent.putExtra("total",findViewById<TextView>(R.id.totals).text.toString().trim().removePrefix("₹ ")))
                    finish()
                } else {
                    toast(jObject.getString("Message"))
                    pDialog.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                pDialog.dismiss()
                Log.e("errpage", "$e")
                Toast.makeText(applicationContext, "Please check your internet connection and try again.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Clears the user's cart on the server after confirmation. On Success it shows the Message,
     * finishes, and opens Category_list with frm "cart"; any other status only shows the Message.
     * A response that isn't JSON is just logged.
     */
    private inner class DeleteCartTask : AsyncTask<Void?, Void?, String?>() {
        /**
         * Its own progress dialog, separate from the activity's pDialog.
         */
        var pDialog: ProgressDialog = ProgressDialog(this@User_Cart)
        protected override fun doInBackground(vararg params: Void?): String? {
            return requestData()
        }

        override fun onPreExecute() {
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            pDialog.setIndeterminate(true)
            pDialog.setMessage("Loading...")
            pDialog.setCancelable(false)
            pDialog.setCanceledOnTouchOutside(false)
            pDialog.show()
            super.onPreExecute()
        }

        override fun onPostExecute(jObj: String?) {
            if (pDialog.isShowing())
                pDialog.dismiss()
            // requestData returns "" rather than null on failure, so failures reach the parse and
            // end in the JSONException catch.
            if (jObj != null) {
                try {
                    val jsonObj = JSONObject(jObj)
                    val status: Any? = jsonObj.get("Status")
                    val strResult: Any? = jsonObj.get("Message")
                    if (status.toString() == "Success") {
                        Toast.makeText(this@User_Cart, strResult.toString(), Toast.LENGTH_LONG).show()
                        finish()
                        startActivity(Intent(this@User_Cart, Category_list::class.java).putExtra("frm", "cart"))
                    }
                    else Toast.makeText(this@User_Cart, strResult.toString(), Toast.LENGTH_LONG).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Posts the user id and type to delete_cart.php under dominecomm and returns the reply as
     * text; any exception yields "".
     */
    fun requestData(): String {
        val con = Connection()
        var result: String
        try {
            val json = JSONObject()
            json.put("id", utils.userid())
            json.put("type", "User")
            Log.d(
                this@User_Cart.toString(),
                Appconstands.dominecomm.toString() + "delete_cart.php" + "\n POST : " + json.toString()
            )
            result = con.sendHttpPostjson(Appconstands.dominecomm + "delete_cart.php", json)
                .toString()
        } catch (e: Exception) {
            result = ""
            e.printStackTrace()
        }
        return result
    }

    /**
     * Fetches the coupon catalogue and builds couponlistdup and amountlistdup, each starting with
     * a placeholder so that server coupon i lands at index i+1. All four coupon lists are cleared
     * first. A success, a server error and bad JSON each go on to start CartTask, so the cart
     * loads even without coupons.
     */
    private inner class CouponListTask : AsyncTask<Void?, Void?, String?>() {
        var pDialog: ProgressDialog=ProgressDialog(this@User_Cart)
        protected override fun doInBackground(vararg params: Void?): String? {
            return couponListRequest()
        }

        override fun onPreExecute() {
            couponlist.clear()
            amountlist.clear()
            amountlistdup.clear()
            couponlistdup.clear()
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            pDialog.setIndeterminate(true)
            pDialog.setMessage("Loading...")
            pDialog.setCancelable(false)
            pDialog.setCanceledOnTouchOutside(false)
            pDialog.show()
            super.onPreExecute()
        }

        override fun onPostExecute(jObj: String?) {
            if (pDialog.isShowing())
                pDialog.dismiss()
            // couponListRequest returns "" on failure; that fails JSON parsing and still reaches
            // CartTask through the catch.
            if (jObj != null) {
                try {
                    val jsonObj = JSONObject(jObj)
                    val status: Any? = jsonObj.get("Status")
                    val strResult: Any? = jsonObj.get("Message")
                    if (status.toString() == "Success") {
                        amountlistdup.add("0")
                        couponlistdup.add("Select Coupon")
                        val coupons = jsonObj.getJSONArray("Response")
                        for (i in 0 until coupons.length()) {
                            var coupon = coupons.getJSONObject(i).getString("coupon")
                            var amount = coupons.getJSONObject(i).getString("amount")
                            amountlistdup.add(amount)
                            couponlistdup.add(coupon)
                        }
                        CartTask().execute()
                    } else {
                        Toast.makeText(this@User_Cart, strResult.toString(), Toast.LENGTH_LONG).show()
                        CartTask().execute()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Log.e("err", e.toString())
                    Toast.makeText(this@User_Cart, "Something went wrong.", Toast.LENGTH_LONG).show()
                    CartTask().execute()
                }
            }
        }
    }
    /**
     * Requests coupon_list.php under userDomin and returns the reply as text, or "" when an
     * exception is thrown.
     */
    fun couponListRequest(): String {
        val con = Connection()
        var result: String
        try {
            Log.d(this@User_Cart.toString(), Appconstands.userDomin.toString() + "coupon_list.php" + "\n POST : ")
            result = con.connStringResponse(Appconstands.userDomin + "coupon_list.php")
                .toString()
        } catch (e: Exception) {
            result = ""
            e.printStackTrace()
        }
        return result
    }

    /**
     * Checks the typed code with the server. On Success it stores coupon_id, amount and
     * coupon_percentage, each "" when its key is missing, and shows the amount in distxt;
     * otherwise it shows the server Message. The stored values go out with the next order and are
     * cleared when the code text changes.
     */
    private inner class applycoupon : AsyncTask<Void?, Void?, String?>() {
        var pDialog: ProgressDialog=ProgressDialog(this@User_Cart)
        protected override fun doInBackground(vararg params: Void?): String? {
            return couponrequestData()
        }

        override fun onPreExecute() {
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            pDialog.setIndeterminate(true)
            pDialog.setMessage("Loading...")
            pDialog.setCancelable(false)
            pDialog.setCanceledOnTouchOutside(false)
            pDialog.show()
            super.onPreExecute()
        }

        override fun onPostExecute(jObj: String?) {
            if (pDialog.isShowing())
                pDialog.dismiss()
            if (jObj != null) {
                try {
                    val jsonObj = JSONObject(jObj)
                    val status: Any? = jsonObj.get("Status")
                    val strResult: Any? = jsonObj.get("Message")
                    println("coupon : $jObj")
                    if (status.toString() == "Success") {
                        val response1 = jsonObj.getJSONObject("Response")
                        coupon_id = if (response1.has("coupon_id")) response1.getString("coupon_id") else ""
                        coupon_amount =if (response1.has("amount")) response1.getString("amount") else ""
                        coupon_percentage =if (response1.has("coupon_percentage")) response1.getString("coupon_percentage") else ""
                        findViewById<TextView>(R.id.distxt).setText(Appconstands.rupees+coupon_amount);
                    } else Toast.makeText(this@User_Cart, strResult.toString(), Toast.LENGTH_LONG).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
    /**
     * Posts the code exactly as typed, untrimmed, together with totalprice as the amount, to
     * check_coupon.php under dominecomm; returns the reply, or "" on an exception.
     */
    fun couponrequestData(): String {
        val con = Connection()
        var result: String = ""
        try {
            val json = JSONObject()
            json.put("coupon_code", findViewById<EditText>(R.id.entercode).getText().toString())
            json.put("amount", totalprice)
            Log.d( this@User_Cart.toString(), Appconstands.dominecomm.toString() + "check_coupon.php"+ "\n POST : " + json.toString())
            result = con.sendHttpPostjson(Appconstands.dominecomm + "check_coupon.php", json).toString()
        } catch (e: Exception) {
            result = ""
            e.printStackTrace()
        }
        return result
    }
}
