/*
 * Lists the signed-in agent's users from the server and opens User_Add to add or edit one.
 * onCreate connects the RecyclerView to CentresArrays once. Each onResume starts a new UsersTask,
 * which posts the agent id and then, on the main thread, refills CentresArrays in place, keeps the
 * raw reply in users and refreshes the adapter and the empty label. Row clicks read users by
 * position, so both lists must be filled from the same array in the same order.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draneria.lotteryagent.Adapters.MyFamilyAdap
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.CentresData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The agent's users, built like Agent_List. Add opens User_Add empty; a row opens User_Add with
 * that user's fields as extras, which puts it in edit mode.
 */
class User_List : AppCompatActivity() {
    /**
     * The adapter holds this same list object, so the list is cleared and refilled, never
     * reassigned.
     */
    var CentresArrays = ArrayList<CentresData>()
    var users = JSONArray()
    lateinit var adp: MyFamilyAdap
    lateinit var utils: Utils
    lateinit var pDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_list)
        utils = Utils(this)
        pDialog = Dialog(this)
        supportActionBar!!.setTitle("Users")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val click = object : MyFamilyAdap.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int, viewType: Int) {
                val user = users.getJSONObject(position)
                val intent = Intent(this@User_List, User_Add::class.java)
                // Every field of the row, whatever its JSON type, is passed as a string extra
                // under the server's own key.
                for (key in user.keys()) intent.putExtra(key, user.getString(key))
                startActivity(intent)
            }
        }
        findViewById<RecyclerView>(R.id.list_item).layoutManager = LinearLayoutManager(this)
        adp = MyFamilyAdap(CentresArrays, this, click)
        findViewById<RecyclerView>(R.id.list_item).adapter = adp
        findViewById<View>(R.id.addfam).setOnClickListener {
            startActivity(Intent(this, User_Add::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // An AsyncTask runs only once, so each resume builds a new one; loading here refreshes the
        // list when User_Add returns.
        UsersTask().execute()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    inner class UsersTask : AsyncTask<String, Void, String?>() {
        override fun onPreExecute() {
            Appconstands.loading_show(this@User_List, pDialog).show()
        }

        override fun doInBackground(vararg strings: String): String? {
            val jsonObject = JSONObject()
            jsonObject.put("agent", utils.userid())
            Log.i("userlist", Appconstands.userlist + "    " + jsonObject.toString())
            return Connection().sendHttpPostjson(Appconstands.userlist, jsonObject)
        }

        override fun onPostExecute(resp: String?) {
            pDialog.dismiss()
            try {
                // A null reply becomes the text null, which is not a JSON object, so a failed
                // request ends in the catch toast.
                val obj = JSONObject(resp.toString())
                // The list is cleared only once the reply parses, but before the status check: an
                // error status empties the list, while an unparsable reply keeps the old rows.
                CentresArrays.clear()
                if (obj.getString("Status") == "Success") {
                    users = obj.getJSONArray("Response")
                    for (i in 0 until users.length()) {
                        val data = CentresData()
                        data.cName = users.getJSONObject(i).getString("name")
                        data.cMembers = users.getJSONObject(i).getString("mobile_no")
                        CentresArrays.add(data)
                    }
                } else {
                    Toast.makeText(this@User_List, obj.getString("Message"), Toast.LENGTH_LONG).show()
                }
            } catch (e: JSONException) {
                Toast.makeText(this@User_List, "Something went wrong.", Toast.LENGTH_LONG).show()
            }
            // This runs after success, error and parse failure alike, so the empty label
            // textView23 always matches the list.
            adp.notifyDataSetChanged()
            findViewById<TextView>(R.id.textView23).visibility =
                if (CentresArrays.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
