/*
 * Shows a list of product categories fetched from the server and opens Agent_product for the
 * tapped one. onCreate reads the "frm" extra and wires the list click listener. It starts
 * CategoriesTask only when Appconstands.net_status reports a connection. CategoriesTask posts a
 * category request off the main thread, then onPostExecute parses the reply into catgs, binds it
 * to a CategoriesAdapter and toggles the progress bar and content layout. catgs is shared by the
 * adapter and the click listener, so list positions map straight onto its entries, while frm
 * decides where back navigation leads.
 */
package com.draneria.lotteryagent.Ecomm

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.draneria.adport.Adapter.CategoriesAdapter
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.Dashboard2
import com.draneria.lotteryagent.MainActivity
import com.draneria.lotteryagent.R

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Category_list : AppCompatActivity() {

    /**
     * Assigned only after a successful category response; reading it before that throws because it
     * is lateinit.
     */
    lateinit var CategAdp: CategoriesAdapter
    /**
     * Filled in server order by onPostExecute and handed by reference to the adapter, so a list
     * position indexes straight into it.
     */
    val catgs = ArrayList<com.draneria.lotteryagent.DataClass.ImageScroll>()
    var frm = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_list)

        try {
            val extras = intent.extras
            // Missing extras throw and the exception is swallowed, leaving frm empty; a missing
            // key becomes the text "null" through the string concatenation.
            frm = "" + extras!!.getString("frm")
        } catch (e: Exception) {
        }

        // When offline no request is made, so the list never gets an adapter.
        if (Appconstands.net_status(this)){
            CategoriesTask().execute()

        }else{
            toast("You're offline")
        }

        val listView = findViewById<ListView>(R.id.list)

        // Clicks can only arrive once the adapter is set, which happens after catgs is filled, so
        // position always falls within catgs.
        listView.setOnItemClickListener { parent, view, position, id ->
            val intent = Intent(this, Agent_product::class.java)
            intent.putExtra("id", catgs[position].id)
            intent.putExtra("name", catgs[position].content)
            intent.putExtra("image", catgs[position].img)
            startActivity(intent)
        }
    }
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow goes through onBackPressed so it follows the same frm routing as the
            // back key.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // An empty frm just closes the screen; any value other than empty or "cart" leaves the
        // activity open.
        if (frm.length == 0) {
            finish()
        } else if (frm == "cart") {
            val utils = Utils(this)
            // Coming from the cart reopens the home screen that matches the stored account type;
            // for any other type only finish runs.
            if (utils.loadtype() == "Agent") {
                startActivity(Intent(this, MainActivity::class.java))
            } else if (utils.loadtype() == "User") {
                startActivity(Intent(this, Dashboard2::class.java))
            }
            finish()
        }
    }

    inner class CategoriesTask : AsyncTask<String, String, String>() {

        override fun onPreExecute() {
            val progressBar = findViewById<ProgressBar>(R.id.progressBar2)
            progressBar.visibility = View.VISIBLE

        }


        /**
         * Runs off the main thread; any exception is printed and yields a null result, which
         * onPostExecute reports as a generic failure.
         */
        override fun doInBackground(vararg strings: String): String? {

            var response: String? = null
            val connection = Connection()
            try {
                val reqObject = JSONObject()
                reqObject.put("type", "Category")
                Log.i("rewardinput", Appconstands.product + "    " + reqObject.toString())
                response = connection.sendHttpPostjson(Appconstands.product, reqObject)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return response
        }

        override fun onPostExecute(result: String?) {

            try {

                Log.e("rewardresp", result.toString())

            } catch (e: Exception) {
                Log.e("rewardrespcatch", e.toString())
            }
            try {

                if (result != null) {
                    // Expected shape: an array whose first object carries Status and, on Success,
                    // a Response array of objects with id, image and category.
                    val parentarray = JSONArray(result)
                    val status = parentarray.getJSONObject(0).getString("Status")
                    if (status == "Success") {
                        val productarray = parentarray.getJSONObject(0).getJSONArray("Response")
                        for (i in 0 until productarray.length()) {
                            val oneprd = com.draneria.lotteryagent.DataClass.ImageScroll()
                            val productimgobj = productarray.getJSONObject(i)
                            oneprd.id = "" + productimgobj.getString("id")
                            oneprd.img = "" + productimgobj.getString("image")
                            oneprd.content = "" + productimgobj.getString("category")
                            // Entries are appended, not replaced, so catgs keeps whatever it
                            // already held before this response.
                            catgs.add(oneprd)
                        }
                        CategAdp = CategoriesAdapter(this@Category_list, R.layout.category_list_adapter, catgs)
                        val listView = findViewById<ListView>(R.id.list)
                        listView.adapter = CategAdp

                        // The content layout is revealed only on success; both failure branches
                        // just hide the progress bar.
                        val cons = findViewById<ConstraintLayout>(R.id.constraintLayout7)
                        cons.visibility = View.VISIBLE
                        val progressBar = findViewById<ProgressBar>(R.id.progressBar2)
                        progressBar.visibility = View.GONE
                    } else {

                        toast("Unable to get categories")
                        val progressBar = findViewById<ProgressBar>(R.id.progressBar2)
                        progressBar.visibility = View.GONE
                    }


                } else {

                    toast("Something went wrong.")
                    val progressBar = findViewById<ProgressBar>(R.id.progressBar2)
                    progressBar.visibility = View.GONE
                }


            } catch (e: JSONException) {
                Log.e("E VALUE", e.toString())
                val progressBar = findViewById<ProgressBar>(R.id.progressBar2)
                progressBar.visibility = View.GONE
            }

        }
    }

    /**
     * Shows a short toast centred on screen; called from onCreate and onPostExecute, both of which
     * run on the main thread.
     */
    fun toast(msg: String) {
        val toast = Toast.makeText(this@Category_list, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
        toast.show()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true without inflating anything shows an options menu with no items.
        return true
    }
}
