/*
 * Shows a contact list fetched from the server's phone_booking.php endpoint in a RecyclerView,
 * with a shimmer placeholder while it loads. onCreate sets up the action bar and binds an adapter
 * over the still-empty shared list, then calls families(). families() checks connectivity, clears
 * that list and enqueues a Retrofit call. Its callback copies each response entry into a
 * CentresData item, rebuilds the adapter and hides the shimmer; empty results, server errors and
 * failures show textView23 or a toast instead. The action bar's up arrow acts as back.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.draneria.lotteryagent.Adapters.MyFamilyAdap
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.DataClass.CentresData
import com.draneria.lotteryagent.retrofit.ApproveUtils
import com.draneria.lotteryagent.retrofit.Resp_home

import kotlinx.android.synthetic.main.activity_phone__booking.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Phone_Booking : AppCompatActivity() {
    /**
     * Listener handed to every adapter built here; its handler has an empty body.
     */
    lateinit var click: MyFamilyAdap.OnItemClickListener
    lateinit var adp:MyFamilyAdap
    /**
     * Backing list shared with each adapter: families() clears it before the request and
     * onResponse fills it.
     */
    var centresArrays: ArrayList<CentresData> = ArrayList()
    internal var pref: SharedPreferences? = null
    internal var editor: SharedPreferences.Editor? = null
    lateinit var progbar: Dialog
    var posid = ""
    lateinit var pDialog: Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone__booking)
        pDialog = Dialog(this)
        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)

        // The placeholder stays visible until a response, a failure or the offline branch hides
        // it.
        shimmer_view_container.visibility = View.VISIBLE
        shimmer_view_container.startShimmerAnimation()

        supportActionBar!!.title = "Contact List"
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        click = object : MyFamilyAdap.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int, viewType: Int) {
            }
        }
        // An adapter is bound over the empty list at once, so the RecyclerView has one before data
        // arrives.
        memberlist.setLayoutManager(LinearLayoutManager(this))
        adp = MyFamilyAdap(centresArrays, this, click)
        memberlist.adapter = adp
        families()
    }

    fun families() {
        // When offline, no request is made and only a toast is shown.
        if (Appconstands.net_status(this)) {
            // Clearing first keeps a repeated call from appending a second copy of the contacts.
            centresArrays.clear()
            ApproveUtils.get.getMem(Appconstands.domin + "phone_booking.php")
                .enqueue(object : Callback<Resp_home> {
                    override fun onResponse(
                        call: Call<Resp_home>,
                        response: Response<Resp_home>
                    ) {
                        Log.e("areacode responce", response.toString())
                        if (response.isSuccessful) {
                            val resp = response.body()!!
                            println(resp)
                            // The check is case-sensitive because ignoreCase is false, so only the
                            // exact text "Success" counts.
                            if (resp.status.equals("Success", false)) {
                                textView23.visibility = View.GONE
                                val response = resp.response!!
                                // With three entries the range is 0..2 and three items are added;
                                // with none it is 0..-1 and the loop does not run.
                                for (i in 0..response.size - 1) {
                                    val data = CentresData()
                                    data.cName = response[i].name
                                    data.cid = response[i].phone_id
                                    data.cMembers = response[i].phone_no
                                    centresArrays.add(data)
                                }
                                // A new adapter is bound over the same list rather than notifying
                                // the existing one.
                                adp = MyFamilyAdap(centresArrays, this@Phone_Booking, click)
                                memberlist.adapter = adp
                                textView23.visibility = View.GONE
                                shimmer_view_container.stopShimmerAnimation()
                                shimmer_view_container.visibility = View.GONE
                                // A successful reply with no entries shows textView23 as the
                                // empty-list message.
                                if (centresArrays.isEmpty()) {
                                    textView23.visibility = View.VISIBLE
                                    shimmer_view_container.stopShimmerAnimation()
                                    shimmer_view_container.visibility = View.GONE
                                }
                            } else {
                                // The server's own message from the body is shown when status is
                                // not "Success".
                                Toast.makeText(
                                    this@Phone_Booking,
                                    resp.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                                shimmer_view_container.visibility = View.GONE
                                textView23.visibility = View.VISIBLE
                                shimmer_view_container.stopShimmerAnimation()
                            }
                        } else {
                            // A non-2xx HTTP reply shows the empty-list text without a toast.
                            textView23.visibility = View.VISIBLE
                            shimmer_view_container.stopShimmerAnimation()
                            shimmer_view_container.visibility = View.GONE
                        }
                    }

                    // Unlike the other error paths, a failed call never makes textView23 visible.
                    override fun onFailure(call: Call<Resp_home>, t: Throwable) {
                        Log.e("areacode Failr esponse", t.toString())
                        // Failures whose text contains "time", such as a timeout, tell of a poor
                        // connection; others say something went wrong. Both hide the placeholder.
                        if (t.toString().contains("time")) {
                            Toast.makeText(
                                this@Phone_Booking,
                                "Poor network connection",
                                Toast.LENGTH_LONG
                            ).show()
                            shimmer_view_container.visibility = View.GONE
                            shimmer_view_container.stopShimmerAnimation()
                        } else {
                            Toast.makeText(this@Phone_Booking, "Something went wrong.", Toast.LENGTH_LONG).show()
                            shimmer_view_container.visibility = View.GONE
                            shimmer_view_container.stopShimmerAnimation()
                        }
                    }

                })
        } else {
            Toast.makeText(this@Phone_Booking, "You're offline", Toast.LENGTH_LONG).show()
            shimmer_view_container.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            // The up arrow enabled in onCreate arrives with this id and is handled as a back
            // press.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true without inflating anything leaves the options menu with no items.
        return true
    }
}
