/*
 * Shows a grid of product categories fetched with a Retrofit call and opens a product screen for
 * the tapped one. onCreate sets up the toolbar, binds CategoriesAdapter to the shared catgs list,
 * and calls getCategory only when Appconstands.net_status returns true. getCategory swaps the
 * category layout for a shimmer placeholder, enqueues the request, appends each returned item to
 * catgs and restores the layout in both callbacks. The click listener reads catgs by position, so
 * it relies on the list and the adapter holding the same items in the same order.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.draneria.adport.Adapter.CategoriesAdapter
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.DBController
import com.draneria.lotteryagent.Common.ExpandableHeightGridView
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.ImageScroll
import com.draneria.lotteryagent.Ecomm.Agent_product
import com.draneria.lotteryagent.retrofit.ApproveUtils
import com.draneria.lotteryagent.retrofit.Resp
import com.facebook.shimmer.ShimmerFrameLayout

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoriesActivity : AppCompatActivity() {
    val tag = "Home"
    val activity: CategoriesActivity = this@CategoriesActivity
    lateinit var CategAdp: CategoriesAdapter
    /**
     * The adapter is built on this same instance, so items appended here appear in the grid once
     * notifyDataSetChanged is called.
     */
    val catgs: ArrayList<ImageScroll> = ArrayList()
    lateinit var pDialog: Dialog
    lateinit var db: DBController
    lateinit var utils: Utils
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)

        Appconstands.changeStatusBarColor(this, R.color.statusbar)

        utils = Utils(activity)



        val toolbar=findViewById<Toolbar>(R.id.toolbar)
       setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow)
        supportActionBar!!.setTitle("All Categories")
        // The !! requires the starting intent to carry extras; getDouble gives 0.0 for a missing
        // key.
        val extras = intent.extras!!
       val lat=extras.getDouble("lat")
        val lng=extras.getDouble("lng")
        CategAdp = CategoriesAdapter(activity, R.layout.category_list_adapter, catgs)
        findViewById<ExpandableHeightGridView>(R.id.cates).adapter = CategAdp
        findViewById<ExpandableHeightGridView>(R.id.cates).isExpanded = true




     // When this returns false no request is made, so the grid stays empty and the shimmer is
     // never shown.
     if (Appconstands.net_status(activity)){
         getCategory()

     }
        // position indexes catgs directly, which matches the grid because the adapter was built on
        // that list.
        findViewById<ExpandableHeightGridView>(R.id.cates).setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position,
            id ->
            val gintent = Intent(activity, Agent_product::class.java)
            gintent.putExtra("name", catgs[position].content)
            gintent.putExtra("id", catgs[position].id)
            gintent.putExtra("image", catgs[position].img)
            startActivity(gintent)
        })
    }

    fun getCategory() {
        // The content stays hidden behind the shimmer until one of the two callbacks below
        // restores it.
        findViewById<LinearLayout>(R.id.category_layout).visibility = View.GONE
        findViewById<ShimmerFrameLayout>(R.id.category_shimmer).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.category_shimmer).startShimmerAnimation()
        ApproveUtils.get.getCategory("1")
            .enqueue(object : Callback<Resp> {
                override fun onResponse(call: Call<Resp>, response: Response<Resp>) {
                    Log.e("$tag response", response.toString())
                    // A non-successful response skips parsing but still falls through to restoring
                    // the layout; on a successful one, a null body or null response list throws at
                    // the !!.
                    if (response.isSuccessful) {
                        val resp = response.body()!!
                        println(resp)
                        // The match is exact and case-sensitive, so any other status adds no
                        // items.
                        if (resp.status.equals("Success")) {
                            val data = resp.response!!

                            for (x in data.indices) {
                                val scroll = ImageScroll()
                                scroll.id = data[x].id
                                scroll.img = data[x].image
                                scroll.content = data[x].name
                                // Every item gets the same local mipmap here, while img carries
                                // the image value from the response.
                                scroll.product = R.mipmap.all_store
                                catgs.add(scroll)
                                CategAdp.notifyDataSetChanged()
                            }
                        }
                    }
                    // This runs for every response, successful or not, so the shimmer never stays
                    // on screen after a reply.
                    findViewById<LinearLayout>(R.id.category_layout).visibility = View.VISIBLE
                    findViewById<ShimmerFrameLayout>(R.id.category_shimmer).visibility = View.GONE
                    findViewById<ShimmerFrameLayout>(R.id.category_shimmer).stopShimmerAnimation()
                }

                override fun onFailure(call: Call<Resp>, t: Throwable) {
                    Log.e("$tag Fail response", t.toString())
                    // Only errors whose text contains "time", such as a timeout exception, show a
                    // toast; any other failure is only logged.
                    if (t.toString().contains("time"))
                        Toast.makeText(
                            activity,
                            "Poor network connection", Toast.LENGTH_LONG
                        ).show()
                    findViewById<LinearLayout>(R.id.category_layout).visibility = View.VISIBLE
                    findViewById<ShimmerFrameLayout>(R.id.category_shimmer).visibility = View.GONE
                    findViewById<ShimmerFrameLayout>(R.id.category_shimmer).stopShimmerAnimation()
                }
            })
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id=item.itemId

        // The toolbar's up arrow arrives as android.R.id.home, and finishing returns to the
        // previous screen.
        if (id == android.R.id.home) {
            finish()
            return true
        }


        return super.onOptionsItemSelected(item)
    }

    /**
     * No menu resource is inflated, so the toolbar offers only the up arrow.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
