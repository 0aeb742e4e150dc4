/*
 * Shows the products of one category with editable quantities, keeps a running amount to pay that
 * includes GST, and posts the whole cart to the server. Each resume clears every list and fetches
 * the saved cart first (Productcart). That task then starts ProductsTask, which lays out the
 * category's products and takes each one's starting quantity from the cart. The lists
 * CentresArrays, qntarray, gstarray, pricearray and totalarray run in parallel by product
 * position, as do CentresArraysdup, cartrty, pid, pricecartrty and gstcartrty by cart line.
 * cartAdd and cartReduce recompute the totals in place, and SaveCartTask sends both sets of lines,
 * then opens the cart screen or finishes.
 */
package com.draneria.lotteryagent.Ecomm

import android.app.Dialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.draneria.adport.Adapter.CategoriesAdapter
import com.draneria.lotteryagent.Adapters.MyAgent_product_Adap
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.DBController
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.DataClass.ImageScroll
import com.draneria.lotteryagent.R
import com.draneria.lotteryagent.User_Cart
import com.draneria.lotteryagent.retrofit.ApproveUtils
import com.draneria.lotteryagent.retrofit.Resp
import com.google.android.material.appbar.AppBarLayout

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_agent_product.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity itself is handed to the adapter and serves as the app bar offset listener, so one
 * object holds the list state and gets the callbacks.
 */
class Agent_product : AppCompatActivity(), AppBarLayout.OnOffsetChangedListener, MyAgent_product_Adap.OnBottomReachedListener,MyAgent_product_Adap.OnItemClickListener {
    /**
     * Flips each time the app bar reaches or leaves full collapse, and each flip is followed by
     * invalidateOptionsMenu.
     */
    private var isHideToolbarView = false
    val tag = "Home"
    /**
     * Built in onCreate over the same CentresArrays and qntarray instances, so rows added later
     * reach it through notifyDataSetChanged.
     */
    lateinit var adp: MyAgent_product_Adap
    lateinit var pDialog: Dialog
    /**
     * Used both as the Context for dialogs, toasts and intents and as the listener passed to the
     * adapter.
     */
    val activity: Agent_product = this@Agent_product
    lateinit var db: DBController
    lateinit var utils: Utils
    lateinit var click:MyAgent_product_Adap.OnItemClickListener
    /**
     * Is "" when saving from button2 and "true" after a back press. SaveCartTask.onPostExecute
     * branches on this to either open the cart or finish.
     */
    var onback = ""
    /**
     * Filled only by getCategory.
     */
    val catgs = ArrayList<ImageScroll>()
    /**
     * Products of the current category. Index i here matches index i in qntarray, gstarray,
     * pricearray and totalarray, and every method that writes by position relies on that.
     */
    var CentresArrays= ArrayList<CentresData>()
    lateinit var CategAdp: CategoriesAdapter
    /**
     * Quantity per product, kept as strings. "0" means the product is not in the cart.
     */
    var qntarray= ArrayList<String>()
    var gstarray= ArrayList<String>()
    var pricearray= ArrayList<String>()
    var totalarray= ArrayList<String>()
    /**
     * Cart total parsed by Productcart. onResume does not clear it, so it keeps its last value
     * when a later parse fails.
     */
    var totalcart=0.0f
    /**
     * Sum of the GST amounts of all lines. cartAdd and cartReduce rebuild it, and SaveCartTask
     * sends it rounded as "gst".
     */
    var gsttot=0.0f
    /**
     * Quantities of the saved cart lines, aligned by index with pid, pricecartrty, gstcartrty and
     * CentresArraysdup.
     */
    val cartrty= ArrayList<String>()
    val pricecartrty= ArrayList<String>()
    val gstcartrty= ArrayList<String>()
    val pid= ArrayList<String>()
    /**
     * Ids of the products shown in this category. SaveCartTask uses them to avoid sending a cart
     * line twice.
     */
    val pid_ori= ArrayList<String>()
    /**
     * Taken from the "id" extra and sent as "category". If the extra is absent, toString() turns
     * null into "null".
     */
    var catid=""
    /**
     * Saved cart lines from any category, as returned by the cart request.
     */
    var CentresArraysdup= ArrayList<CentresData>()
    var qntarraydup= ArrayList<String>()
    var pricearraydup= ArrayList<String>()
    var totalarraydup= ArrayList<String>()

    /**
     * The collapse fraction is |verticalOffset| / totalScrollRange. For example, a range of 300
     * and an offset of -300 give 1.0, which means fully collapsed.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {

        val maxScroll =  appBarLayout!!.totalScrollRange
        val percentage =  Math.abs(verticalOffset).toFloat() / maxScroll.toFloat()

        if (percentage == 1f && isHideToolbarView) {
            isHideToolbarView = !isHideToolbarView
            invalidateOptionsMenu()
        } else if (percentage < 1f && !isHideToolbarView) {
            isHideToolbarView = !isHideToolbarView
            invalidateOptionsMenu()
        }
    }
    /**
     * Needs the extras "name", "id" and "image"; bundle!! throws when there are none. No data is
     * loaded here, because onResume does all loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_product)

        utils = Utils(activity)
       setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow)
        val bundle = intent.extras
        supportActionBar!!.setTitle(bundle!!.getString("name"))
        catid=bundle.getString("id").toString()
        val img=bundle.getString("image")
        println("image"+img)
        // The header image URL is Appconstands.imageDomain followed by the "image" extra as given.
        Glide.with(this).load(Appconstands.imageDomain+img).into(imageView24)
        adp = MyAgent_product_Adap(CentresArrays,qntarray,activity, activity,activity)
        recyclervendorlist.adapter = adp
        // A save from here runs with onback still "", so a success opens the cart screen instead
        // of finishing.
        button2.setOnClickListener(){
            SaveCartTask().execute()
        }
    }



    /**
     * Hides the category row behind a shimmer and requests the categories with argument "1". On
     * "Success" it appends one ImageScroll per entry to catgs. Both callbacks restore the row and
     * stop the shimmer, so the row returns even on failure.
     */
    fun getCategory(){
        category_layout.visibility=View.GONE
        category_shimmer.visibility=View.VISIBLE
        category_shimmer.startShimmerAnimation()
        ApproveUtils.get.getCategory("1")
                .enqueue(object : Callback<Resp> {
                    override fun onResponse(call: Call<Resp>, response: Response<Resp>) {
                        Log.e(tag+" response", response.toString())
                        if (response.isSuccessful()){
                            val res= response.body()!!
                            println(res)
                            if (res.status=="Success"){
                                val value = res.response!!
                                for (i in 0 until value.size){

                                    val test=ImageScroll()
                                    test.setId(value.get(i).id)
                                    test.setImg(value.get(i).image)
                                    test.setContent(value.get(i).name)
                                    // Every entry gets the same local placeholder drawable.
                                    test.setProduct(R.mipmap.all_store)
                                    catgs.add(test)
                                    CategAdp.notifyDataSetChanged()
                                }
                            }
                        }
                        category_layout.visibility=View.VISIBLE
                        category_shimmer.visibility=View.GONE
                        category_shimmer.stopShimmerAnimation()
                    }

                    override fun onFailure(call: Call<Resp>, t: Throwable) {
                        Log.e(tag+" Fail response", t.toString())
                        // Timeouts are recognised only by "time" appearing in the throwable's
                        // text. Other failures show no toast.
                        if (t.toString().contains("time")){
                            Toast.makeText(activity, "Poor network connection", Toast.LENGTH_LONG).show()
                        }
                        category_layout.visibility=View.VISIBLE
                        category_shimmer.visibility=View.GONE
                        category_shimmer.stopShimmerAnimation()
                    }
                })
    }

    /**
     * Stores the new quantity, price and GST for pos, then sets every line total to price ×
     * quantity without GST. For example, price "50" and quantity 2 give "100.0". The displayed
     * amount is totalcart, not the sum of these lines.
     */
    fun cartAdddup(pos: Int, qty: Int) {
        qntarray.set(pos,qty.toString())
        pricearray.set(pos,CentresArrays.get(pos).cMembers.toString())
        gstarray.set(pos,CentresArrays.get(pos).cStatus.toString())
        view18.visibility = View.VISIBLE
        recyclervendorlist.setPadding(0,0,0,150)
        items.setText("Amount to be paid:")

        for (i in qntarray.indices){
            val total=pricearray.get(i).toFloat()*qntarray.get(i).toFloat()
            totalarray.set(i,total.toString())
        }
        totals.setText(Appconstands.rupees + "" + totalcart)
    }
    /**
     * Records the new quantity at pos and refreshes that product's price and GST from
     * CentresArrays. It then rebuilds every line total with GST and gsttot from scratch, and shows
     * the rounded sum.
     */
    fun cartAdd(pos: Int,qty: Int){
        qntarray.set(pos,qty.toString())
        pricearray.set(pos,CentresArrays.get(pos).cMembers.toString())
        gstarray.set(pos,CentresArrays.get(pos).cStatus.toString())
        println("gstarray" +gstarray)
        view18.visibility = View.VISIBLE
        recyclervendorlist.setPadding(0,0,0,150)
        items.setText("Amount to be paid:")
        gsttot=0.0f
        // GST values must be integer strings, since toInt() throws on something like "18.5". A
        // price or quantity that is not numeric throws in toFloat() as well.
        for (i in qntarray.indices){
            // Line total is base + base × gst / 100. For example, price 100, quantity 3 and gst 18
            // give base 300, GST 54 and a line of 354.
            val gstamt=(pricearray.get(i).toFloat()*qntarray.get(i).toFloat())+(pricearray.get(i).toFloat()*qntarray.get(i).toFloat())*gstarray.get(i).toInt()/100
            gsttot+=(pricearray.get(i).toFloat()*qntarray.get(i).toFloat())*gstarray.get(i).toInt()/100
            println("total_gst" +gsttot)
            // Each line is rounded to whole units before it is stored. Fractional parts therefore
            // do not add up across lines.
            val rnd=Math.round(gstamt)
            println("rndtotal" +rnd)
            totalarray.set(i,rnd.toString())
            println("totalarray_12" +totalarray)
        }

        // Both branches give the running sum rounded, because adding totalcart and then
        // subtracting it leaves total. For example, lines [354, 0, 120] end at 474.
        var finaltotal=0
        var total=0.0f
        for (i in totalarray.indices){
            total+=totalarray.get(i).toFloat()

            if (totalcart != 0.0f) {
                finaltotal= Math.round((total+totalcart)-totalcart)
            }else{
                finaltotal= Math.round(totalcart+total)
            }
        }

        totals.setText(Appconstands.rupees + "" + finaltotal)
    }

    /**
     * Same recomputation as cartAdd, for a lowered quantity. This path does not set the bottom
     * padding; it only clears it when the sum drops to zero.
     */
    fun cartReduce(pos: Int, qty: Int) {
        qntarray.set(pos,qty.toString())
        pricearray.set(pos,CentresArrays.get(pos).cMembers.toString())
        gstarray.set(pos,CentresArrays.get(pos).cStatus.toString())
        view18.visibility = View.VISIBLE
        items.setText("Amount to be paid")
        gsttot=0.0f
        for (i in qntarray.indices){
            val gstamt_sub=(pricearray.get(i).toFloat()*qntarray.get(i).toFloat())+(pricearray.get(i).toFloat()*qntarray.get(i).toFloat())*gstarray.get(i).toInt()/100
            gsttot+=(pricearray.get(i).toFloat()*qntarray.get(i).toFloat())*gstarray.get(i).toInt()/100
            val rnd=Math.round(gstamt_sub)
            println("total_gst" +gsttot)
            println("totalsub" +gstamt_sub)
            println("rndtotal" +rnd)
            totalarray.set(i,rnd.toString())
            println("totalarraysub" +totalarray)
        }
        var finaltotal=0
        var total=0.0f
        for (i in totalarray.indices){

            total+=totalarray.get(i).toFloat()

            if (totalcart != 0.0f) {
                finaltotal= Math.round((total+totalcart)-totalcart)
            }else{
                finaltotal= Math.round(totalcart+total)
            }
        }
        println("finaltotalsub1_final" +finaltotal)
        totals.setText(Appconstands.rupees + "" + finaltotal)
        // The sum is zero only when every line is zero. The bar and the extra padding then go
        // away.
        if (total==0.0f){
            view18.visibility = View.GONE
            recyclervendorlist.setPadding(0,0,0,0)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)
        return true
    }

    /**
     * Routes the toolbar up arrow through onBackPressed, so leaving by either route saves the cart
     * first.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item)
        }
        onBackPressed()
        return true
    }
    /**
     * Finishes at once only when the saved cart had no lines and the total bar is hidden.
     * Otherwise it saves, and onPostExecute finishes the activity because onback is now "true".
     */
    override fun onBackPressed() {
        onback = "true"
        if (pid.isEmpty() && view18.getVisibility() != View.VISIBLE){
            finish()
        } else{
            SaveCartTask().execute()
        }
    }

    /**
     * Shows a blocking loading dialog, builds the cart JSON off the main thread, and posts it to
     * add_cart. It then reacts on the main thread according to onback.
     */
    private inner class SaveCartTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            Log.i("SaveCartTask", "started")
            // Assigned here before the background work starts. onPostExecute dismisses this
            // instance.
            pDialog = Dialog(activity)
            val dialog = Appconstands.loading_show(activity, pDialog)
            dialog.show()
        }

        override fun doInBackground(vararg param: String): String? {
            var result: String? = null
            val connection = Connection()
            try {
                val obj = JSONObject()
                // If loadtype() is neither "Agent" nor "User", the request carries no "type" or
                // "id".
                if (utils.loadtype()=="Agent"){
                    obj.put("type", "Agent")
                    obj.put("id", utils.agentid())
                }else if (utils.loadtype()=="User"){
                    obj.put("type", "User")
                    obj.put("id", utils.userid())
                }

                obj.put("flag", "add")
                obj.put("gst", Math.round(gsttot))
                // The total comes from the displayed text rather than a stored number, so it
                // matches what the user saw.
                obj.put("total", totals.getText().toString().removePrefix("\u20b9 "))
                val objarray = JSONArray()

                // One entry per product in this category, including products whose quantity is
                // "0".
                for (i in qntarray.indices){
                    val obj2 = JSONObject()
                    obj2.put("product", CentresArrays.get(i).cid)
                    obj2.put("qty", qntarray.get(i))
                    obj2.put("gst", CentresArrays.get(i).cStatus)
                    obj2.put("unit_price", CentresArrays.get(i).cMembers)
                    // A quantity that is not an integer throws here. The outer catch then leaves
                    // result null, and no request is made.
                    obj2.put("price", CentresArrays.get(i).cMembers.toString().toFloat()*qntarray.get(i).toInt())
                    objarray.put(obj2)
                }
                // Cart items that are not listed in this category are sent again as stored in the cart
                for (j in CentresArraysdup.indices){

                    val obj2 = JSONObject()
                    try {
                        // Cart lines whose product is shown here were already sent above with
                        // their current quantity. A failing entry is skipped alone, without
                        // dropping the request.
                        if (!pid_ori.contains(CentresArraysdup.get(j).cid)){
                            obj2.put("product", CentresArraysdup.get(j).cid)
                            obj2.put("qty", cartrty.get(j))
                            obj2.put("gst", CentresArraysdup.get(j).cStatus)
                            obj2.put("unit_price", CentresArraysdup.get(j).cMembers)
                            obj2.put("price", CentresArraysdup.get(j).cMembers.toString().toFloat()*cartrty.get(j).toInt())
                            objarray.put(obj2)
                        }
                    }catch (e:Exception){

                    }

                }
                obj.put("details",objarray)
                Log.i("checkInput", Appconstands.add_cart + "    " + obj.toString())
                // A null result from the connection reaches onPostExecute unchanged.
                result = connection.sendHttpPostjson2(Appconstands.add_cart, obj,"")

            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("err", e.toString())
            }

            return result
        }

        /**
         * Parsing or key errors land in the catch. It dismisses the dialog, shows a connection
         * message and still finishes when leaving via back.
         */
        override fun onPostExecute(result: String?) {
            Log.i("tabresp", "$result")
            try {
                val obj = JSONObject(result)
                // The button path needs Status "Success" to open the cart screen that matches
                // loadtype(). Any other status shows the server's "Message".
                if (onback.isEmpty()){
                    if (obj.getString("Status") == "Success"){
                        toast("Added to cart.")
                        pDialog.dismiss()
                        if (utils.loadtype()=="Agent"){
                            startActivity(Intent(activity, Agent_Cart::class.java))
                        }else if (utils.loadtype()=="User"){
                            startActivity(Intent(activity, User_Cart::class.java))
                        }
                    }else{
                        toast(obj.getString("Message"))
                        pDialog.dismiss()
                    }
                }else if (onback == "true"){
                    finish()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                pDialog.dismiss()
                Log.e("errpage", e.toString())

                Toast.makeText(applicationContext, "Please check your internet connection and try again.", Toast.LENGTH_SHORT).show()
                if (onback == "true"){
                    finish()
                }
            }
        }

    }
    /**
     * Everything is reloaded on each resume. Productcart must fill pid and cartrty before
     * ProductsTask matches products against them, so the product load starts from
     * Productcart's result.
     */
    override fun onResume() {
        super.onResume()
        // Clearing first keeps the lists from growing with duplicates each time the screen
        // returns, for example from the cart screen.
        catgs.clear()
        CentresArrays.clear()
        CentresArraysdup.clear()
        qntarray.clear()
        pricearray.clear()
        gstarray.clear()
        totalarray.clear()
        pid.clear()
        pid_ori.clear()
        cartrty.clear()
        pricecartrty.clear()
        gstcartrty.clear()
        // When offline nothing is requested, and the lists stay empty.
        if(Appconstands.net_status(activity)){
            Productcart().execute()
        }else{
            toast("You're offline")
        }
    }

    /**
     * Requests the products of catid and appends one row per product. Each row's quantity and GST
     * come from the saved cart when its id appears in pid.
     */
    inner class ProductsTask : AsyncTask<String, String, String>() {

        override fun onPreExecute() {
            store_shimmer.startShimmerAnimation()
            store_shimmer.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: String): String? {
            var result: String? = null
            val connection = Connection()
            try {
                val obj = JSONObject()
                obj.put("type", "Product")
                obj.put("category", catid)
                Log.i("rewardinput", Appconstands.product + "    " + obj.toString())
                result = connection.sendHttpPostjson(Appconstands.product, obj)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

        override fun onPostExecute(result: String?) {
            try {
                Log.e("rewardresp", "$result")
            } catch (e: Exception) {
                Log.e("rewardrespcatch", "$e")
            }

            try {
                if (result!=null){
                    // The reply must be a JSON array whose first object holds "Status" and
                    // "Response".
                    val response = JSONArray(result)
                    if (response.getJSONObject(0).getString("Status") =="Success") {

                        val arr = response.getJSONObject(0).getJSONArray("Response")
                        for (i in 0 until arr.length()) {
                            val source = CentresData()
                            val obj = arr.getJSONObject(i)
                            source.cid =obj.getString("id")
                            source.cLocation=obj.getString("image")
                            source.cName= obj.getString("pname")
                            source.cMembers=obj.getString("price")
                            source.cStatus=obj.getString("gst")
                            CentresArrays.add(source)
                            pid_ori.add(source.cid.toString())
                            // For example, with pid ["7","9"] and cartrty ["2","1"], product "9"
                            // starts at quantity "1". Each match appends, so an id listed twice in
                            // the cart would add two quantities for one product and shift the
                            // alignment.
                            if (!pid.isEmpty()){
                                if (pid.contains(source.cid.toString())){
                                    for (i in pid.indices){
                                        if (pid.get(i)==source.cid.toString()){
                                            qntarray.add(cartrty.get(i))
                                            gstarray.add(gstcartrty.get(i))
                                            // Marks the cart line as matched to a product shown on
                                            // this screen.
                                            pricecartrty.set(i,"0")
                                            println("qtarrin" +qntarray)
                                            view18.visibility = View.VISIBLE
                                        }
                                    }

                                }else{
                                    // Products not in the cart start at "0" quantity and "0" GST.
                                    // cartAdd later copies the real GST from CentresArrays.
                                    qntarray.add("0")
                                    gstarray.add("0")
                                }
                            }else{
                                qntarray.add("0")
                                gstarray.add("0")
                            }
                            // The line total stays "0" until the quantity is changed through
                            // cartAdd or cartReduce.
                            pricearray.add(source.cMembers.toString())
                            totalarray.add("0")
                            // Runs once per product, so the list fills row by row as the parse
                            // goes on.
                            adp.notifyDataSetChanged()
                            try {
                                // Scrolls toward each row with a non-zero quantity in turn. The
                                // last such row is the final target.
                                for (i in qntarray.indices){
                                    if (qntarray.get(i) != "0"){
                                        recyclervendorlist.smoothScrollToPosition(i)
                                    }
                                }
                            }catch (e:Exception){

                            }

                        }
                        println("qtarr" +qntarray)
                        println("pricearray" +pricearray)
                        println("gstarray" +gstarray)
                        // Bottom padding of 150 keeps the last row clear of the total bar.
                        recyclervendorlist.setPadding(0,0,0,150)
                        store_shimmer.stopShimmerAnimation()
                        store_shimmer.visibility = View.GONE
                        // The empty-state view shows only when the category returned no products.
                        if (CentresArrays.size==0){
                            noof.visibility = View.VISIBLE
                        }else{
                            noof.visibility = View.GONE
                        }
                    }else{
                        toast("No products found.")
                        noof.visibility = View.VISIBLE
                        store_shimmer.stopShimmerAnimation()
                        store_shimmer.visibility = View.GONE
                    }
                }else{
                    toast("Something went wrong.")
                    noof.visibility = View.VISIBLE
                    store_shimmer.stopShimmerAnimation()
                    store_shimmer.visibility = View.GONE
                }
            } catch (e: JSONException) {
                Log.e("E VALUE", "" + e.toString())

                noof.visibility = View.VISIBLE
                store_shimmer.stopShimmerAnimation()
                store_shimmer.visibility = View.GONE
            }

        }


    }

    /**
     * Fetches the saved cart for the current agent or user and fills the cart-side lists. It then
     * starts ProductsTask, so products are matched against a complete cart.
     */
    inner class Productcart : AsyncTask<String, String, String>() {

        override fun onPreExecute() {
            store_shimmer.startShimmerAnimation()
            store_shimmer.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: String): String? {
            var result: String? = null
            val connection = Connection()
            try {
                val obj = JSONObject()
                if (utils.loadtype()=="Agent"){
                    obj.put("type", "Agent")
                    obj.put("id", utils.agentid())
                }else if (utils.loadtype()=="User"){
                    obj.put("type", "User")
                    obj.put("id", utils.userid())
                }

                Log.i("rewardinput", Appconstands.view_cart + "    " + obj.toString())
                result = connection.sendHttpPostjson(Appconstands.view_cart, obj)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

        override fun onPostExecute(result: String?) {
            try {
                Log.e("rewardresp", "$result")
            } catch (e: Exception) {
                Log.e("rewardrespcatch", "$e")
            }

            try {
                if (result!=null){
                    val response = JSONArray(result)
                    if (response.getJSONObject(0).getString("Status") =="Success") {

                        val arr = response.getJSONObject(0).getJSONArray("Response")
                        for (i in 0 until arr.length()) {
                            val obj = arr.getJSONObject(i)
                            // A total that is not numeric leaves totalcart at its previous value.
                            val totatcartprice = obj.getString("total")
                            try {
                                totalcart=totatcartprice.toFloat()
                            }catch (e:Exception){

                            }

                            val arr2 = obj.getJSONArray("cart_detail")
                            // An empty cart hides the total bar.
                            if (arr2.length()==0){
                                view18.visibility = View.GONE
                            }
                            for (j in 0 until arr2.length()) {
                                val obj2 = arr2.getJSONObject(j)
                                val source = CentresData()
                                source.cid = obj2.getString("pid")
                                source.cName = obj2.getString("product")
                                source.cMembers = obj2.getString("unit_price")
                                source.cTotal = obj2.getString("price")
                                source.cStatus = obj2.getString("gst")
                                source.cLocation = obj2.getString("image")
                                CentresArraysdup.add(source)
                                cartrty.add(obj2.getString("qty"))
                                pid.add(obj2.getString("pid"))
                                pricecartrty.add(obj2.getString("price"))
                                gstcartrty.add(obj2.getString("gst"))


                            }

                            // Started once for each object in "Response". If "Response" is an
                            // empty array, this branch starts no product load.
                            ProductsTask().execute()


                        }
                        // Both branches test the same condition. ProductsTask delivers later and
                        // onResume emptied CentresArrays, so this normally makes store_layout
                        // visible.
                        adp.notifyDataSetChanged()
                        store_shimmer.stopShimmerAnimation()
                        store_shimmer.visibility = View.GONE
                        if (CentresArrays.size==0){
                            if (qntarray.isNotEmpty() && CentresArrays.isNotEmpty()){
                                store_layout.visibility=View.GONE
                            }else{
                                store_layout.visibility=View.VISIBLE
                            }
                        }else{
                            if (qntarray.isNotEmpty() && CentresArrays.isNotEmpty()){
                                store_layout.visibility=View.GONE
                            }else{
                                store_layout.visibility=View.VISIBLE
                            }
                        }
                    }else{
                        toast("No products found.")
                        // Products still load when the cart reply is not "Success". In that case
                        // the cart lists stay empty and every quantity starts at "0".
                        ProductsTask().execute()
                        if (qntarray.isNotEmpty() && CentresArrays.isNotEmpty()){
                            store_layout.visibility=View.GONE
                        }else{
                            store_layout.visibility=View.VISIBLE
                        }
                        store_shimmer.stopShimmerAnimation()
                        store_shimmer.visibility = View.GONE
                    }
                }else{
                    toast("Something went wrong.")
                    // A missing cart reply also falls back to loading the products without cart
                    // quantities.
                    ProductsTask().execute()
                    if (qntarray.isNotEmpty() && CentresArrays.isNotEmpty()){
                        store_layout.visibility=View.GONE
                    }else{
                        store_layout.visibility=View.VISIBLE
                    }
                    store_shimmer.stopShimmerAnimation()
                    store_shimmer.visibility = View.GONE
                }
            } catch (e: JSONException) {
                Log.e("E VALUE", "" + e.toString())
                // A malformed cart reply still loads the products, using whatever cart lines were
                // parsed before the error.
                ProductsTask().execute()
                if (qntarray.isNotEmpty() && CentresArrays.isNotEmpty()){
                    store_layout.visibility=View.GONE
                }else{
                    store_layout.visibility=View.VISIBLE
                }
                store_shimmer.stopShimmerAnimation()
                store_shimmer.visibility = View.GONE
            }
        }
    }

    /**
     * Shows short messages in the center of the screen rather than at the default position.
     */
    fun toast(msg: String) {
        val toast = Toast.makeText(this@Agent_product, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * Required by the adapter's click interface; it does nothing.
     */
    override fun OnItemClick(view: View, position: Int, viewType: Int) {

    }

    /**
     * Required by the adapter's bottom-reached interface; it does nothing.
     */
    override fun onBottomReached(position: Int) {

    }
}
