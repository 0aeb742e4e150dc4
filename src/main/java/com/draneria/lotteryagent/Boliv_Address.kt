/*
 * Shows the user's saved delivery addresses and a form for adding or updating one, then returns a
 * picked address to the caller as the activity result. onCreate reads the stored userid, starts
 * the shimmer, fetches the list through loadAddresses() and wires the type buttons and the submit
 * button. On submit, the form is validated and then sent to exactly one of registerAddress(),
 * add_address() or edit_address(), chosen from userid and addressid. Each of those calls reloads
 * the list on success. The type and addressid fields carry the form's state between the button
 * handlers, edit() and selectType().
 */
package com.draneria.lotteryagent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.draneria.lotteryagent.Adapters.MyAddressAdap
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.DataClass.AddressData
import com.draneria.lotteryagent.retrofit.ApproveUtils
import com.draneria.lotteryagent.retrofit.Resp_OTP
import com.draneria.lotteryagent.retrofit.Resp_home
import com.facebook.shimmer.ShimmerFrameLayout

import kotlinx.android.synthetic.main.activity_boliv__address.*

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the form state in plain fields. An empty addressid means the form adds a new address; a
 * set addressid means it updates that address.
 */
class Boliv_Address : AppCompatActivity() {

    /**
     * Kept so the anonymous Retrofit callbacks and adapters can refer to the activity without a
     * qualified this.
     */
    val activity: Boliv_Address = this@Boliv_Address
    /**
     * Replaced by a fresh Dialog on every submit, and dismissed in both callbacks of that request.
     */
    lateinit var pDialog: Dialog
    internal lateinit var pref: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor
    /**
     * Backs the list adapter. loadAddresses() clears it and refills it from the server, and the
     * validation and the result(), edit() lookups all read it by position.
     */
    var CentresArrays: ArrayList<AddressData> = ArrayList()
    lateinit var adp: MyAddressAdap
    lateinit var click: MyAddressAdap.OnItemClickListener
    var adrs: ArrayList<AddressData> = ArrayList()
    var name: String = ""
    var mobile: String = ""
    /**
     * Holds "Home", "Work", "Other" or, after an Other submit or an edit of a custom entry, the
     * custom name itself.
     */
    var type: String = ""
    /**
     * Empty means add mode. edit() sets it and button4 clears it. edit_address() sends it as the
     * id to update.
     */
    var addressid: String = ""
    var userid: String = ""
    /**
     * Copied into the city field of every loaded AddressData.
     */
    var manage: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boliv__address)

        val shimmerContainer = findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
        shimmerContainer.setVisibility(View.VISIBLE)
        shimmerContainer.startShimmerAnimation()

        pref = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        editor = pref.edit()
        // An empty userid means no account is stored yet. That decides between registerAddress and
        // add_address on submit, and whether the list is fetched at all.
        userid = pref.getString("userid", "").toString()
        val actionBar = supportActionBar
        actionBar!!.title = "Manage Address"
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setDisplayHomeAsUpEnabled(true)
        // When the intent has no extras, the !! throws and the catch leaves manage as "". When
        // extras exist but lack the key, getString gives null and toString() turns manage into the
        // text "null".
        try {
            manage = this.intent.extras!!.getString("manage").toString()
        }
        catch (e:Exception){}


        // Same extras behaviour as manage: without extras both stay "", and a missing key yields
        // the text "null".
        try {
            // The name and mobile extras are only sent by registerAddress, when no account exists
            // yet.
            name = this.intent.extras!!.getString("name").toString()
            mobile = this.intent.extras!!.getString("mob").toString()
            println("mobile" + mobile)
        }
        catch (e:Exception){}

        // The click listener does nothing here; the adapter also receives the activity itself.
        click = object : MyAddressAdap.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int, viewType: Int) {
            }
        }

        // The adapter is attached to the empty list first so the list exists while the shimmer
        // runs. loadAddresses() swaps in a new adapter once data arrives.
        memberlist.layoutManager = LinearLayoutManager(this)
        adp = MyAddressAdap(CentresArrays, activity, click)
        memberlist.adapter = adp
        // With a stored userid the list is fetched. Otherwise the shimmer is stopped at once and
        // textView23 is shown instead.
        if (!userid.isEmpty()) {
            loadAddresses()
        } else {
            shimmer_view_container.setVisibility(View.GONE)
            shimmer_view_container.stopShimmerAnimation()
            textView23.setVisibility(View.VISIBLE)
        }

        // Home is the default selection, so the form never starts without a type.
        type = "Home"
        selectType()
        home.setOnClickListener {
            type = "Home"
            selectType()
        }
        work.setOnClickListener {
            type = "Work"
            selectType()
        }
        other.setOnClickListener {
            type = "Other"
            selectType()
        }

        // flag is a string used as a boolean: empty lets the request go out, and "true" blocks it.
        button3.setOnClickListener {

            var flag = ""
            // In add mode the checks run once per saved address, and once when there is none.
            if (addressid.isEmpty()) {
                // Example: saved titles are [Work, Home] and type is Home. At i=0, "Work" does not
                // contain "Home", so flag is "". At i=1 it does, so a toast shows, flag becomes
                // "true" and the loop breaks. With no saved addresses, getOrNull(0) is null, so
                // the == true test fails and flag stays "".
                for (i in 0 until maxOf(CentresArrays.size, 1)) {
                    if(ad1.text.toString().trim().isEmpty()|| ad2.text.toString().isEmpty())
                    {
                        if (ad1.text.toString().trim().isEmpty())
                        {
                            ad1.error = "Required field"
                        }
                        if (ad2.text.toString().trim().isEmpty())
                        {
                            ad2.error = "Required field"
                        }
                        flag = "true"
                    }
                    else if (type.equals("Home"))
                    {
                        // The match uses contains on the title, so any title that includes the
                        // word counts as a duplicate.
                        if (CentresArrays.getOrNull(i)?.adrs_title?.contains("Home") == true){
                            toast("Home Address Already Added")
                            flag = "true"
                            break
                        }
                        else{
                            flag = ""
                        }
                    }
                    else if (type.equals("Work"))
                    {
                        if (CentresArrays.getOrNull(i)?.adrs_title?.contains("Work") == true){
                            toast("Work Address Already Added")
                            flag = "true"
                            break
                        }
                        else{
                            flag = ""
                        }
                    }
                    else if (type.equals("Other"))
                    {
                        // An Other entry needs a name in othnm. This check does not depend on i,
                        // so it gives the same answer on every pass.
                        if(othnm.text.toString().trim().isEmpty())
                        {
                            toast("Enter Others Name")
                            flag = "true"
                            othnm.error = "Required field"
                        }
                        else{
                            flag=""
                        }
                    }
                    else
                    {
                        flag = ""
                    }

                }
            }
            else if(!addressid.isEmpty())
            {
                // In update mode only the two address fields are checked; duplicate types are not
                // checked, since the type selectors are disabled.
                if(ad1.text.toString().trim().isEmpty()|| ad2.text.toString().isEmpty())
                {
                    if (ad1.text.toString().trim().isEmpty())
                    {
                        ad1.error = "Required field"
                    }
                    if (ad2.text.toString().trim().isEmpty())
                    {
                        ad2.error = "Required field"
                    }
                    flag = "true"
                }
            }
            // Dispatch: with no account the address is registered together with name and mobile.
            // With an account, addressid picks adding or updating.
            if (flag.isEmpty()) {
                if (userid.isEmpty()) {
                    registerAddress()
                } else if (!userid.isEmpty()) {
                    if (addressid.isEmpty()) {
                        add_address()
                    }
                    else if(!addressid.isEmpty())
                    {
                        edit_address()
                    }
                }
            }
        }
        // Switches the form back to add mode. Clearing addressid before selectType() re-enables
        // the type selectors.
        button4.setOnClickListener {
            button4.visibility = View.GONE
            constraintLayout5.visibility = View.VISIBLE
            type = "Home"
            addressid = ""
            selectType()
        }
    }

    /**
     * The caller must have a non-empty userid, because it is concatenated straight into the query
     * string.
     */
    fun loadAddresses() {
        if (Appconstands.net_status(this)) {
            // The list is emptied before the request, so a failed or non-Success reply leaves it
            // empty.
            CentresArrays.clear()

            ApproveUtils.get.getMem(Appconstands.domin + "view_profile.php?user_id=" + userid).enqueue(object :
                Callback<Resp_home> {
                override fun onResponse(
                    call: Call<Resp_home>,
                    response: Response<Resp_home>
                ) {
                    Log.e("areacode responce",response.toString())
                    if (response.isSuccessful) {

                        val resp = response.body()!!
                        println(resp)
                        if (resp.status == "Success") {
                            textView23.visibility = View.GONE
                            val response = resp.response
                            // Only the first element of the response array is read, and its
                            // address list becomes the rows.
                            val address = response!![0].address
                            if (!address.isNullOrEmpty()) {
                                for (i in 0 until address.size) {
                                    val data=AddressData()
                                    data.adrs_type = address[i].type
                                    data.adrs_id = address[i].address_id
                                    data.adrs_house = address[i].address_line1
                                    data.adrs_landmark = address[i].address_line2
                                    // Example: line1 "12 Main St" and line2 "Near Park" give
                                    // address "12 Main St\nNear Park". Both adrs_type and
                                    // adrs_title take the server's type, so a custom name shows as
                                    // the title.
                                    data.city = manage
                                     data.address = address[i].address_line1 + "\n" + address[i].address_line2
                                    data.adrs_title = address[i].type

                                    CentresArrays.add(data)
                                }

                                // A new adapter is attached instead of notifying the old one.
                                // After a load the form is hidden and button4 is shown, so the
                                // user has to press button4 before adding.
                                adp = MyAddressAdap(CentresArrays, activity, click)
                                memberlist.adapter = adp
                                textView23.visibility = View.GONE
                                shimmer_view_container.stopShimmerAnimation()
                                shimmer_view_container.visibility = View.GONE
                                button4.visibility = View.VISIBLE
                                constraintLayout5.visibility = View.GONE
                                if (CentresArrays.isEmpty()){
                                    textView23.visibility = View.VISIBLE
                                    shimmer_view_container.stopShimmerAnimation()
                                    shimmer_view_container.visibility = View.GONE
                                }
                            } else {
                                // A Success status with an empty or missing address list shows the
                                // server's message and textView23.
                                Toast.makeText(
                                    activity,
                                    resp.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                                shimmer_view_container.visibility = View.GONE
                                textView23.visibility = View.VISIBLE
                                shimmer_view_container.stopShimmerAnimation()
                            }
                        } else {
                            Toast.makeText(activity, resp.message, Toast.LENGTH_SHORT).show()
                            shimmer_view_container.visibility = View.GONE
                            textView23.visibility = View.VISIBLE
                            shimmer_view_container.stopShimmerAnimation()
                        }

                    }
                    else{
                        // Responses that are not successful hide the shimmer silently, with no
                        // toast.
                        textView23.visibility = View.VISIBLE
                        shimmer_view_container.stopShimmerAnimation()
                        shimmer_view_container.visibility = View.GONE
                    }
                }

                // Failures whose text contains "time" tell of a poor connection; others say something
                // went wrong. Both stop the shimmer.
                override fun onFailure(call: Call<Resp_home>, t: Throwable) {
                    Log.e("areacode Failr esponse",t.toString())
                    if (t.toString().contains("time")) {
                        Toast.makeText(activity, "Poor network connection", Toast.LENGTH_LONG).show()
                        shimmer_view_container.visibility = View.GONE
                        shimmer_view_container.stopShimmerAnimation()
                    } else {
                        Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show()
                        shimmer_view_container.visibility = View.GONE
                        shimmer_view_container.stopShimmerAnimation()
                    }
                }
            })
        }
        else {
            // Offline: no request is made and the shimmer is hidden, but its animation is not
            // stopped here.
            Toast.makeText(activity, "You're offline", Toast.LENGTH_LONG).show()
            shimmer_view_container.visibility = View.GONE
        }
    }
    /**
     * Returns the row at pos to the activity that started this one for a result. The OrderActivity
     * class only labels the result intent and is not launched. The extras are type (the title),
     * address (both lines joined by a newline) and addressid.
     */
    fun result(pos: Int) {
        println("inside resut"+CentresArrays.get(pos).adrs_title)


        val intent = Intent(activity, OrderActivity::class.java)
        intent.putExtra("type", CentresArrays.get(pos).adrs_title)
        intent.putExtra("address", CentresArrays.get(pos).address)
        intent.putExtra("addressid", CentresArrays.get(pos).adrs_id)

        // setResult must come before finish() so that the caller receives RESULT_OK with these
        // extras.
        setResult(Activity.RESULT_OK, intent)
        finish()

    }

    /**
     * Loads the row at pos into the form and turns it into update mode.
     */
    fun edit(pos: Int) {
        button4.visibility = View.GONE
        constraintLayout5.visibility = View.VISIBLE
        button3.text = "Update Address"
        // ad2 holds address_line1 (house) and ad1 holds address_line2 (landmark), matching how the
        // submit methods send them.
        ad2.setText(CentresArrays.get(pos).adrs_house)
        ad1.setText(CentresArrays.get(pos).adrs_landmark)
        type = CentresArrays[pos].adrs_type.toString()
        // A stored custom type such as "Gym" shows othnm filled with that name. For the three
        // fixed types othnm is hidden, but the selectType() call below makes it visible again for
        // "Other".
        if (type == "Other" || type == "Home" || type == "Work") {
            othnm.visibility = View.GONE

        } else {
            othnm.visibility = View.VISIBLE
            othnm.setText(type)
        }
        // Setting addressid before selectType() is what disables the type selectors for the
        // update.
        addressid = CentresArrays[pos].adrs_id.toString()
        selectType()
        // Scrolls to the bottom so the filled form is in view.
        scroll.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * Used only while no userid is stored. It sends name and mobile from the intent along with the
     * first address, and the server replies with the new user id.
     */
    fun registerAddress() {


        // A new dialog per call, shown while the request runs and dismissed in both onResponse and
        // onFailure.
        pDialog = Dialog(activity)

        val array = JSONArray()
        val entry = JSONObject()
        entry.put("type", type)
        entry.put("address_line1", ad2.text.toString())
        entry.put("address_line2", ad1.text.toString())
        array.put(entry)
        // For Other, the typed name replaces type before the request, so the server stores the
        // custom name. type keeps that name until a type button is pressed again.
        if (type == "Other") {
            type = othnm.text.toString()
        }

        Appconstands.loading_show(activity, pDialog).show()
        println("object: " + name + " , " + mobile + " , " + array.toString())

        // Argument order is name, mobile, type, line1 from ad2, line2 from ad1.
        ApproveUtils.get.Address(name, mobile, type, ad2.text.toString(), ad1.text.toString()).enqueue(object :
            Callback<Resp_OTP> {
            override fun onResponse(call: Call<Resp_OTP>, response: Response<Resp_OTP>) {
                Log.e("responce", response.toString())
                if (response.isSuccessful) {
                    val resp = response.body()!!
                    println(resp)
                    if (resp.status == "Success") {
                        ad1.setText(null)
                        ad2.setText(null)
                        othnm.setText(null)
                        val response = resp.response
                        // The returned user id is saved to prefs. Later submits then take the
                        // add_address path, and loadAddresses() can load the list.
                        userid = response!![0].user_id.toString()
                        editor.putString("userid", userid)
                        editor.commit()
                        // The reload reads the userid that was just saved, so it fetches the new
                        // account's list.
                        loadAddresses()
                        Toast.makeText(
                            activity,
                            resp.message,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            activity,
                            resp.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }
                // Dismissed on every response, whether successful or not.
                pDialog.dismiss()

            }

            override fun onFailure(call: Call<Resp_OTP>, t: Throwable) {
                Log.e("Fail response", t.toString())
                // Failures without "time" in their text close the dialog with no message.
                if (t.toString().contains("time")) {
                    Toast.makeText(activity, "Poor network connection", Toast.LENGTH_LONG).show()
                }
                pDialog.dismiss()
            }
        })
    }



    /**
     * Adds one address to an existing account, using the same field mapping and Other-name rule as
     * registerAddress().
     */
    fun add_address() {


        pDialog = Dialog(activity)

        val array = JSONArray()
        val entry = JSONObject()
        entry.put("type", type)
        entry.put("address_line1", ad2.text.toString())
        entry.put("address_line2", ad1.text.toString())
        array.put(entry)
        Appconstands.loading_show(activity, pDialog).show()
        println("object: " + name + " , " + mobile + " , " + array.toString())
        // The custom-name swap happens after the loading dialog is shown but before the request,
        // so the request carries the name.
        if (type == "Other") {
            type = othnm.text.toString()
        }
        ApproveUtils.get.Address_Add(userid, type, ad2.text.toString(), ad1.text.toString()).enqueue(object :
            Callback<Resp_OTP> {
            override fun onResponse(call: Call<Resp_OTP>, response: Response<Resp_OTP>) {
                Log.e("responce", response.toString())
                if (response.isSuccessful) {
                    val resp = response.body()!!
                    println(resp)
                    if (resp.status == "Success") {
                        val response = resp.response
                        // The user id in the reply overwrites the stored one, so later loads use
                        // whatever id the server returns here.
                        userid = response!![0].user_id.toString()
                        editor.putString("userid", userid)
                        editor.commit()
                        ad1.setText(null)
                        ad2.setText(null)
                        othnm.setText(null)
                        // Fields are cleared before the reload. The reload then hides the form and
                        // shows button4.
                        loadAddresses()
                        Toast.makeText(
                            activity,
                            resp.message,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            activity,
                            resp.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }
                pDialog.dismiss()

            }

            override fun onFailure(call: Call<Resp_OTP>, t: Throwable) {
                Log.e("Fail response", t.toString())
                if (t.toString().contains("time")) {
                    Toast.makeText(activity, "Poor network connection", Toast.LENGTH_LONG).show()
                }
                pDialog.dismiss()
            }
        })
    }

    /**
     * Updates the address named by addressid for the stored userid.
     */
    fun edit_address() {


        pDialog = Dialog(activity)

        val array = JSONArray()
        val entry = JSONObject()
        entry.put("type", type)
        entry.put("address_line1", ad2.text.toString())
        entry.put("address_line2", ad1.text.toString())
        array.put(entry)
        // Any non-empty text in othnm becomes the type sent, whatever button is selected. An empty
        // othnm keeps the current type.
        if (othnm.text.toString().isNotEmpty())
        type = othnm.text.toString()
        Appconstands.loading_show(activity, pDialog).show()
        println("object: " + name + " , " + mobile + " , " + type)

        // addressid is not cleared on success, so the form stays in update mode until button4
        // resets it.
        ApproveUtils.get.Address_Edit(userid, addressid, type, ad2.text.toString(), ad1.text.toString()).enqueue(object :
            Callback<Resp_OTP> {
            override fun onResponse(call: Call<Resp_OTP>, response: Response<Resp_OTP>) {
                Log.e("responce", response.toString())
                if (response.isSuccessful) {
                    val resp = response.body()!!
                    println(resp)
                    if (resp.status == "Success") {
                        ad1.setText(null)
                        ad2.setText(null)
                        othnm.setText(null)
                        loadAddresses()
                        Toast.makeText(
                            activity,
                            resp.message,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            activity,
                            resp.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }
                // Dismissed on every response, as in the other submit methods.
                pDialog.dismiss()

            }

            override fun onFailure(call: Call<Resp_OTP>, t: Throwable) {
                Log.e("Fail response", t.toString())
                if (t.toString().contains("time")) {
                    Toast.makeText(activity, "Poor network connection", Toast.LENGTH_LONG).show()
                }
                pDialog.dismiss()
            }
        })
    }

    /**
     * Redraws the three type selectors from type and addressid. It is called after every change to
     * either field.
     */
    fun selectType() {
        // In update mode all nine selector views are disabled; in add mode all nine are enabled.
        if (!addressid.isEmpty()) {
            home_txt.setEnabled(false)
            home_img.setEnabled(false)
            home_vw.setEnabled(false)
            work_txt.setEnabled(false)
            work_vw.setEnabled(false)
            work_img.setEnabled(false)
            other_txt.setEnabled(false)
            other_vw.setEnabled(false)
            other_img.setEnabled(false)
        } else {
            home_txt.setEnabled(true)
            home_img.setEnabled(true)
            home_vw.setEnabled(true)
            work_txt.setEnabled(true)
            work_vw.setEnabled(true)
            work_img.setEnabled(true)
            other_txt.setEnabled(true)
            other_vw.setEnabled(true)
            other_img.setEnabled(true)
        }
        // The chosen type gets colorAccent on its text, underline view and icon, and the other two
        // get textcolor. A custom type matches no branch, so the colours and othnm visibility are
        // left as they were.
        if (type == "Home") {
            home_txt.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            home_img.setColorFilter(
                ContextCompat.getColor(this, R.color.colorAccent),
                PorterDuff.Mode.SRC_ATOP
            )
            home_vw.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            work_txt.setTextColor(ContextCompat.getColor(this, R.color.textcolor))
            work_vw.setBackgroundColor(ContextCompat.getColor(this, R.color.textcolor))
            work_img.setColorFilter(
                ContextCompat.getColor(this, R.color.textcolor),
                PorterDuff.Mode.SRC_ATOP
            )
            other_txt.setTextColor(ContextCompat.getColor(this, R.color.textcolor))
            other_vw.setBackgroundColor(ContextCompat.getColor(this, R.color.textcolor))
            other_img.setColorFilter(
                ContextCompat.getColor(this, R.color.textcolor),
                PorterDuff.Mode.SRC_ATOP
            )
            othnm.visibility = View.GONE
        } else if (type == "Work") {
            home_txt.setTextColor(ContextCompat.getColor(this, R.color.textcolor))
            home_img.setColorFilter(
                ContextCompat.getColor(this, R.color.textcolor),
                PorterDuff.Mode.SRC_ATOP
            )
            home_vw.setBackgroundColor(ContextCompat.getColor(this, R.color.textcolor))
            work_txt.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            work_vw.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            work_img.setColorFilter(
                ContextCompat.getColor(this, R.color.colorAccent),
                PorterDuff.Mode.SRC_ATOP
            )
            other_txt.setTextColor(ContextCompat.getColor(this, R.color.textcolor))
            other_vw.setBackgroundColor(ContextCompat.getColor(this, R.color.textcolor))
            other_img.setColorFilter(
                ContextCompat.getColor(this, R.color.textcolor),
                PorterDuff.Mode.SRC_ATOP
            )
            othnm.visibility = View.GONE
        } else if (type == "Other") {
            // Only Other shows othnm, where the custom name is typed.
            home_txt.setTextColor(ContextCompat.getColor(this, R.color.textcolor))
            home_img.setColorFilter(
                ContextCompat.getColor(this, R.color.textcolor),
                PorterDuff.Mode.SRC_ATOP
            )
            home_vw.setBackgroundColor(ContextCompat.getColor(this, R.color.textcolor))
            work_txt.setTextColor(ContextCompat.getColor(this, R.color.textcolor))
            work_vw.setBackgroundColor(ContextCompat.getColor(this, R.color.textcolor))
            work_img.setColorFilter(
                ContextCompat.getColor(this, R.color.textcolor),
                PorterDuff.Mode.SRC_ATOP
            )
            other_txt.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            other_vw.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            other_img.setColorFilter(
                ContextCompat.getColor(this, R.color.colorAccent),
                PorterDuff.Mode.SRC_ATOP
            )
            // This runs after edit() hides othnm, so a stored "Other" ends with othnm visible.
            othnm.visibility = View.VISIBLE
        }
    }

    /**
     * The up arrow acts like Back. No result is set, so the caller gets the default cancelled
     * result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home->{onBackPressed()
                return true}
        }
        return super.onOptionsItemSelected(item)
    }

/**
 * Centred short toast used by the duplicate and missing-name checks.
 */
fun toast(msg:String){
    val toast:Toast = Toast.makeText(activity,msg,Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER,0,0)
    toast.show()
}

    /**
     * No menu items are inflated; returning true still lets the options menu be shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
