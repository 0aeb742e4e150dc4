package com.draneria.lotteryagent

import android.app.Dialog
import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draneria.lotteryagent.Adapters.CustomAdapter
import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.ExpandableHeightGridView
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.CartProduct
import com.google.android.material.textfield.TextInputEditText

import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

class Ticket_Creation : AppCompatActivity() {
    lateinit var utils: Utils
    lateinit var list: ExpandableHeightGridView
    var sizearr = ArrayList<String>()
    var sizeidarr = ArrayList<String>()
    lateinit var pDialog: Dialog
    var activity = this@Ticket_Creation
    var CentresArrays = java.util.ArrayList<String>()
    var CheckArrays = java.util.ArrayList<String>()
    var TicketArrays = java.util.ArrayList<String>()
    var total = 0
    var total1 = 0
    var total2 = 0
    var total3 = 0
    var total4 = 0
    var total5 = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket__creation)
        utils = Utils(this)
        println("available pins : " + utils.load_available_pin())
        findViewById<TextView>(R.id.page_nme).setText("Add " + Appconstands.entry)
        findViewById<ImageButton>(R.id.imageButton3).setOnClickListener {
            finish()
        }
        // The lottery list and the option labels are loaded only when a connection is present.
        // When offline, the draw spinner has no entries, so a save cannot pass the draw check.
        if (Appconstands.net_status(this)) {
            RewardpointsAsync().execute()
        } else {
            toast("you're offline")
        }
        // Ticket codes are "LBT" + timestamp + random suffix; only 13-character codes are kept
        val r = SecureRandom()
        // Each code is 10 timestamp digits from "ddMMyyhhmm" plus the suffix from nextInt(999) +
        // 9, which is 9 to 1007. Only a 3-digit suffix (100 to 999) gives 13 characters; suffixes
        // 9 to 99 give 11 or 12, and 1000 to 1007 give 14. A slot whose first and second tries
        // both miss is skipped, so the pool can hold fewer than 100 codes.
        for (i in 0..99) {
            val pi = r.nextInt(999) + 9
            val df = SimpleDateFormat("ddMMyyhhmm")
            val cal = Calendar.getInstance()

            val code = df.format(cal.getTime()) + pi

            if (code.length == 13) {


                // CentresArrays and CheckArrays are parallel lists. Index i of CheckArrays holds
                // "true" or "false" for the code at index i, so any add or remove must touch both.
                CentresArrays.add("LBT" + code)
                CheckArrays.add(false.toString())
                println("Random No : LBT" + code)
            } else {
                // Second and last try for this slot. If this code is also not 13 characters long,
                // nothing is added.
                val pi = r.nextInt(999) + 9
                val df = SimpleDateFormat("ddMMyyhhmm")
                val cal = Calendar.getInstance()
                val code = df.format(cal.getTime()) + pi

                println("Random Nos : LBT" + code)
                if (code.length == 13) {
                    CentresArrays.add("LBT" + code)
                    CheckArrays.add(false.toString())
                    println("Random No : LBT" + code)
                }
            }
        }
        if (CentresArrays.isNotEmpty()) {
            for (i in 0..CentresArrays.size - 1) {
                try {
                    while (CentresArrays.indexOf(CentresArrays[i]) != i) {
                        val pi = r.nextInt(999) + 9
                        val df = SimpleDateFormat("ddMMyyhhmm")
                        val cal = Calendar.getInstance()
                        val code = df.format(cal.getTime()) + pi

                        if (code.length == 13) {
                            CentresArrays[i] = "LBT" + code
                            println("Random Nodup : LBT" + code)
                        }
                    }
                } catch (e: Exception) {

                }

            }
        }

        findViewById<Spinner>(R.id.modedrop).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>, arg1: View, position: Int, id: Long) {
                arg0.getItemAtPosition(position).toString()
                // Position 2 opens the code picker right away. It needs a ticket count first,
                // because the picker title and add() both read that count.
                if (position == 2) {
                    if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isNotEmpty()) {

                        popup(0, ",", "")
                        if (TicketArrays.isNotEmpty()) {
                            findViewById<ImageButton>(R.id.imageButton6).visibility = View.VISIBLE
                        }
                    } else {
                        toast("Please enter " + Appconstands.entry + " count")
                        findViewById<TextInputEditText>(R.id.mobile).error = "Required field"
                    }
                }
                if (position == 1) {
                    if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isNotEmpty()) {
                        findViewById<ImageButton>(R.id.imageButton6).visibility = View.GONE
                    } else {
                        toast("Please enter " + Appconstands.entry + " count")
                        findViewById<TextInputEditText>(R.id.mobile).error = "Required field"
                    }
                }
                // Position 0 empties the code pool, the flags and the picked codes. Codes are
                // generated only in onCreate.
                if (position == 0) {
                    if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isNotEmpty()) {
                        CentresArrays.clear()
                        findViewById<ImageButton>(R.id.imageButton6).visibility = View.GONE
                        CheckArrays.clear()
                        TicketArrays.clear()
                    } else {
                        toast("Please enter " + Appconstands.entry + " count")
                        findViewById<TextInputEditText>(R.id.mobile).error = "Required field"
                    }
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {

            }
        }


        // Reopens the picker with the current flags so the picked codes can be changed. This
        // button is hidden in modes 0 and 1.
        findViewById<ImageButton>(R.id.imageButton6).setOnClickListener {
            popup(0, ",", "")

        }
        findViewById<TextInputEditText>(R.id.mobile).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The ticket count must be non-empty, not "0", and not more than the stored
                // available pins. A count of "0", a count above the pins, or any count when no pin
                // value is stored clears the field and shows a toast.
                if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isNotEmpty() && findViewById<TextInputEditText>(R.id.mobile).text.toString() != "0") {
                    if (!utils.load_available_pin().isNullOrEmpty()) {
                        // The pins are read again on each keystroke, so a changed stored pin value
                        // is picked up without recreating the screen.
                        if (findViewById<TextInputEditText>(R.id.mobile).text.toString().toInt() > utils.load_available_pin()!!.toInt()) {
                            findViewById<TextInputEditText>(R.id.mobile).setText("")
                            toast("you dont have enough pins")
                        }
                    } else {
                        findViewById<TextInputEditText>(R.id.mobile).setText("")
                        toast("you dont have enough pins")
                    }
                } else {
                    if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isNotEmpty()) {
                        findViewById<TextInputEditText>(R.id.mobile).setText("")
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Option rows 1, 4 and 5 appear only once a ticket count is entered. INVISIBLE
                // keeps their space in the layout when the field is cleared.
                if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isNotEmpty()) {


                    findViewById<LinearLayout>(R.id.linearLayout7opt1).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linearLayout7opt4).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linearLayout7opt5).visibility = View.VISIBLE

                } else {
                    if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isEmpty()) {


                        findViewById<LinearLayout>(R.id.linearLayout7opt1).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.linearLayout7opt4).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.linearLayout7opt5).visibility = View.INVISIBLE

                    }
                }
            }
        })
        findViewById<EditText>(R.id.opt1cnt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (findViewById<EditText>(R.id.opt1cnt).text.toString().isNotEmpty()) {


                    // Each option count is checked against the ticket count on its own, and a
                    // larger value clears that field. The sum of the option counts is checked only
                    // when saving.
                    if (findViewById<EditText>(R.id.opt1cnt).text.toString().toInt() > findViewById<TextInputEditText>(R.id.mobile).text.toString().toInt()) {
                        toast("Count is greater than total")

                        findViewById<EditText>(R.id.opt1cnt).setText("")

                    } else {
                        println("total" + total)
                    }
                }else{
                    if (findViewById<EditText>(R.id.opt1cnt).text.toString().length==0){

                    }
                }

            }
        })
        findViewById<EditText>(R.id.opt2cnt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (findViewById<EditText>(R.id.opt2cnt).text.toString().isNotEmpty()) {
                    if (findViewById<EditText>(R.id.opt2cnt).text.toString().toInt() > findViewById<TextInputEditText>(R.id.mobile).text.toString().toInt()) {
                        toast("Count is greater than total")

                        findViewById<EditText>(R.id.opt2cnt).setText("")
                    } else {
                        total += findViewById<EditText>(R.id.opt2cnt).text.toString().toInt()
                        total2 = findViewById<EditText>(R.id.opt2cnt).text.toString().toInt()
                        println("total" + total)

                    }
                }else{
                    if (findViewById<EditText>(R.id.opt2cnt).text.toString().length==0){

                    }
                }

            }
        })
        findViewById<EditText>(R.id.opt3cnt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (findViewById<EditText>(R.id.opt3cnt).text.toString().isNotEmpty()) {
                    if (findViewById<EditText>(R.id.opt3cnt).text.toString().toInt() > findViewById<TextInputEditText>(R.id.mobile).text.toString().toInt()) {
                        toast("Count is greater than total")

                        findViewById<EditText>(R.id.opt3cnt).setText("")
                    } else {
                        total += findViewById<EditText>(R.id.opt3cnt).text.toString().toInt()
                        total3 = findViewById<EditText>(R.id.opt3cnt).text.toString().toInt()
                        println("total" + total)

                    }
                }else{
                    if (findViewById<EditText>(R.id.opt3cnt).text.toString().length==0){

                    }
                }

            }
        })
        findViewById<EditText>(R.id.opt4cnt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (findViewById<EditText>(R.id.opt4cnt).text.toString().isNotEmpty()) {
                    if (findViewById<EditText>(R.id.opt4cnt).text.toString().toInt() > findViewById<TextInputEditText>(R.id.mobile).text.toString().toInt()) {
                        toast("Count is greater than total")

                        findViewById<EditText>(R.id.opt4cnt).setText("")
                    } else {
                        total += findViewById<EditText>(R.id.opt4cnt).text.toString().toInt()
                        total4 = findViewById<EditText>(R.id.opt4cnt).text.toString().toInt()
                        println("total" + total)

                    }
                }else{
                    if (findViewById<EditText>(R.id.opt4cnt).text.toString().length==0){

                    }
                }

            }
        })
        findViewById<EditText>(R.id.opt5cnt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (findViewById<EditText>(R.id.opt5cnt).text.toString().isNotEmpty()) {
                    if (findViewById<EditText>(R.id.opt5cnt).text.toString().toInt() > findViewById<TextInputEditText>(R.id.mobile).text.toString().toInt()) {
                        toast("Count is greater than total")
                        findViewById<EditText>(R.id.opt5cnt).setText("")
                    } else {
                        total += findViewById<EditText>(R.id.opt5cnt).text.toString().toInt()
                        total5 = findViewById<EditText>(R.id.opt5cnt).text.toString().toInt()
                        println("total" + total)

                    }
                }else{
                    if (findViewById<EditText>(R.id.opt5cnt).text.toString().length==0){

                    }
                }

            }
        })
        findViewById<TextInputEditText>(R.id.fnm).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, star: Int, before: Int, count: Int) {

            }

            override fun onTextChanged(s: CharSequence, star: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (findViewById<TextInputEditText>(R.id.fnm).text.toString().isNotEmpty()) {
                    // The lookup runs only when the field holds exactly 10 characters. Every edit
                    // that brings it back to 10 characters starts another request.
                    if (findViewById<TextInputEditText>(R.id.fnm).text.toString().length == 10) {
                        RewardpointsAsyncs().execute(findViewById<TextInputEditText>(R.id.fnm).text.toString().trim())

                    }
                }


            }
        })

        // Each radio button unchecks the other two when clicked, so at most one of radqn1, radqn2
        // and radqn3 stays checked.
        findViewById<RadioButton>(R.id.radqn1).setOnClickListener {
            if (findViewById<RadioButton>(R.id.radqn1).isChecked) {
                findViewById<RadioButton>(R.id.radqn2).isChecked = false
                findViewById<RadioButton>(R.id.radqn3).isChecked = false
            }
        }
        findViewById<RadioButton>(R.id.radqn2).setOnClickListener {
            if (findViewById<RadioButton>(R.id.radqn2).isChecked) {
                findViewById<RadioButton>(R.id.radqn1).isChecked = false
                findViewById<RadioButton>(R.id.radqn3).isChecked = false
            }
        }
        findViewById<RadioButton>(R.id.radqn3).setOnClickListener {
            if (findViewById<RadioButton>(R.id.radqn3).isChecked) {
                findViewById<RadioButton>(R.id.radqn1).isChecked = false
                findViewById<RadioButton>(R.id.radqn2).isChecked = false
            }
        }



        findViewById<Button>(R.id.saveticket).setOnClickListener {
            if (findViewById<TextInputEditText>(R.id.fnm).text.toString().isNotEmpty() && findViewById<TextInputEditText>(
                    R.id.mobile
                ).text.toString().isNotEmpty()
                && findViewById<EditText>(R.id.opt1cnt).text.toString().isNotEmpty() && findViewById<EditText>(
                    R.id.opt4cnt
                ).text.toString().isNotEmpty() && findViewById<EditText>(R.id.opt5cnt).text.toString().isNotEmpty()
                && findViewById<Spinner>(R.id.lotterydrop).selectedItemPosition != 0 && findViewById<Spinner>(R.id.modedrop).selectedItemPosition != 0
            ) {
                // Manual mode (position 2) goes on only when exactly as many codes are picked as
                // the ticket count. The sum of the five option counts must then not exceed that
                // count; an empty option 2 or 3 counts as 0.
                if (TicketArrays.size == findViewById<TextInputEditText>(R.id.mobile).text.toString().toInt() && findViewById<Spinner>(R.id.modedrop).selectedItemPosition == 2) {
                    val total = findViewById<EditText>(R.id.opt1cnt).text.toString().toInt() + findViewById<EditText>(
                        R.id.opt4cnt
                    ).text.toString().toInt() + findViewById<EditText>(R.id.opt5cnt).text.toString().toInt() +
                        (findViewById<EditText>(R.id.opt2cnt).text.toString().toIntOrNull() ?: 0) + (findViewById<EditText>(R.id.opt3cnt).text.toString().toIntOrNull() ?: 0)
                    println("total than" + total)
                    // Example: with a count of 10 and option counts 4, 3 and 5, the total is 12,
                    // so the error text shows both numbers and nothing is sent.
                    if (total > findViewById<TextInputEditText>(R.id.mobile).text.toString().toInt()) {
                        findViewById<TextView>(R.id.textView59).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.textView59).setText(
                            "Unable to proceed. No.of " + Appconstands.entry + " is " + findViewById<TextInputEditText>(
                                R.id.mobile
                            ).text.toString() + " but option count total " +
                                    "is '" + total + "'"
                        )
                        println("greater thangtreal")
                    } else {
                        findViewById<TextView>(R.id.textView59).visibility = View.GONE
                        LoginTask().execute()
                    }
                } else {
                    // Random mode needs no picked codes. Only the option total is checked against
                    // the ticket count.
                    if (findViewById<Spinner>(R.id.modedrop).selectedItemPosition == 1) {
                        val total =
                            findViewById<EditText>(R.id.opt1cnt).text.toString().toInt() + findViewById<EditText>(R.id.opt4cnt).text.toString().toInt() + findViewById<EditText>(
                                R.id.opt5cnt
                            ).text.toString().toInt() +
                                (findViewById<EditText>(R.id.opt2cnt).text.toString().toIntOrNull() ?: 0) + (findViewById<EditText>(R.id.opt3cnt).text.toString().toIntOrNull() ?: 0)
                        println("total than" + total)
                        if (total > findViewById<TextInputEditText>(R.id.mobile).text.toString().toInt()) {
                            findViewById<TextView>(R.id.textView59).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.textView59).setText(
                                "Unable to proceed. No.of " + Appconstands.entry + " is " + findViewById<TextInputEditText>(R.id.mobile).text.toString() + " but option count total " +
                                        "is '" + total + "'"
                            )
                            println("greater thangtreal")
                        } else {
                            findViewById<TextView>(R.id.textView59).visibility = View.GONE
                            LoginTask().execute()
                        }
                    } else {
                        toast("Please select " + findViewById<TextInputEditText>(R.id.mobile).text + " " + Appconstands.entry + "(s)")
                    }

                }

            } else {
                if (findViewById<TextInputEditText>(R.id.fnm).text.toString().isEmpty()) {
                    toast("Required field")
                    findViewById<TextInputEditText>(R.id.fnm).error = "Required field*"
                }
                if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isEmpty()) {
                    toast("Required field")
                    findViewById<TextInputEditText>(R.id.mobile).error = "Required field*"
                }
                if (findViewById<EditText>(R.id.opt1cnt).text.toString().isEmpty()) {
                    toast("Required field")
                    findViewById<EditText>(R.id.opt1cnt).error = "Required field"
                }
                if (findViewById<EditText>(R.id.opt4cnt).text.toString().isEmpty()) {
                    toast("Required field")
                    findViewById<EditText>(R.id.opt4cnt).error = "Required field"
                }
                if (findViewById<EditText>(R.id.opt5cnt).text.toString().isEmpty()) {
                    toast("Required field")
                    findViewById<EditText>(R.id.opt5cnt).error = "Required field"
                }
                if (findViewById<Spinner>(R.id.lotterydrop).selectedItemPosition == 0) {
                    toast("Please Select Q/A Draw")
                }
                if (findViewById<Spinner>(R.id.modedrop).selectedItemPosition == 0) {
                    toast("Please select mode")
                }
                // toIntOrNull with 0 as the fallback is needed here because this branch is also
                // reached when the count field is empty.
                if (TicketArrays.size < (findViewById<TextInputEditText>(R.id.mobile).text.toString().toIntOrNull() ?: 0) && findViewById<Spinner>(
                        R.id.modedrop
                    ).selectedItemPosition == 2
                ) {
                    toast("Please select " + findViewById<TextInputEditText>(R.id.mobile).text + " " + Appconstands.entry + "(s)")
                }
            }


        }

    }

    fun popup(pos: Int, msg: String, msg1: String) {
        val dialog = Dialog(activity, R.style.AppBaseTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.qty_popup)
        val toggle = dialog.findViewById<ImageButton>(R.id.imageButton)
        list = dialog.findViewById<ExpandableHeightGridView>(R.id.itemss)
        dialog.findViewById<TextView>(R.id.textView28).setText("Select " + findViewById<TextInputEditText>(R.id.mobile).text + " " + Appconstands.entry + " Only")
        // The adapter gets the activity's own CentresArrays and CheckArrays, so flags written by
        // add() appear here the next time the picker opens.
        list.adapter = CustomAdapter(this@Ticket_Creation, CentresArrays, CheckArrays)

        dialog.show()

        toggle.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Applies one checkbox change from the picker grid at index pos. A check is accepted only
     * while fewer codes are picked than the ticket count. Otherwise CheckArrays at pos is set back
     * to "false" so the grid shows it unchecked. An uncheck always clears the flag and removes the
     * code if it was picked.
     */
    fun add(pos: Int, value: Boolean) {
        if (TicketArrays.size != 0) {
            findViewById<ImageButton>(R.id.imageButton6).visibility = View.VISIBLE
        } else {
            findViewById<ImageButton>(R.id.imageButton6).visibility = View.GONE
        }
        if (value) {
            // This limit is what keeps TicketArrays from ever growing past the entered ticket
            // count. Example: with a count of 3 and three codes picked, a fourth check is refused
            // with the "Already 3 ... picked" toast.
            if (TicketArrays.size < findViewById<TextInputEditText>(R.id.mobile).text.toString().toInt()) {
                CheckArrays.set(pos, value.toString())
                TicketArrays.add(CentresArrays[pos])
            } else {
                CheckArrays.set(pos, false.toString())
                toast("Already " + findViewById<TextInputEditText>(R.id.mobile).text + " " + Appconstands.entry + " picked")
            }
            println("add tickets" + TicketArrays)
        } else {
            CheckArrays.set(pos, value.toString())
            if (TicketArrays.contains(CentresArrays[pos])) {
                TicketArrays.remove(CentresArrays[pos])
                println("remove tickets" + TicketArrays)
            }
        }

    }




    /**
     * Centred short toast used for every message on this screen.
     */
    fun toast(msg: String) {
        val toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    private inner class LoginTask : AsyncTask<String, Void, String>() {
        internal lateinit var pDialo: ProgressDialog

        override fun onPreExecute() {
            Log.i("LoginTask", "started")
            pDialo = ProgressDialog(this@Ticket_Creation)
            pDialo.setMessage("Creating...")
            pDialo.isIndeterminate = true
            pDialo.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            // The dialog can be cancelled, but the send keeps running, and the reply is still
            // handled in onPostExecute.
            pDialo.setCancelable(true)
            pDialo.show()
        }

        override fun doInBackground(vararg arg0: String): String? {
            val wsv = Connection()
            val jsonObject = JSONObject()
            jsonObject.put("user", findViewById<TextInputEditText>(R.id.fnm).text.toString())
            jsonObject.put("uid", utils.agentid())
            jsonObject.put("ticket_count", findViewById<TextInputEditText>(R.id.mobile).text.toString())
            // The five option counts are sent under the keys twenty5, fifty, lottery, seventy5 and
            // seventy_5, which match the fields opt1 to opt5 in that order.
            jsonObject.put("twenty5", findViewById<EditText>(R.id.opt1cnt).text.toString())
            jsonObject.put("fifty", findViewById<EditText>(R.id.opt2cnt).text.toString())
            jsonObject.put("lottery", findViewById<EditText>(R.id.opt3cnt).text.toString())
            jsonObject.put("seventy5", findViewById<EditText>(R.id.opt4cnt).text.toString())
            jsonObject.put("seventy_5", findViewById<EditText>(R.id.opt5cnt).text.toString())
            // sizeidarr has the "00" placeholder at index 0, matching the "Select Q/A Draw" entry
            // in sizearr, so the spinner position indexes straight into it. The save button never
            // lets position 0 reach this line.
            jsonObject.put("lottery_id", sizeidarr.get(findViewById<Spinner>(R.id.lotterydrop).selectedItemPosition))
            // Mode position 1 is sent as "Random". Every other position is sent as "Manual"; only
            // position 2 gets here, because position 0 is rejected on save.
            if (findViewById<Spinner>(R.id.modedrop).selectedItemPosition == 1) {
                jsonObject.put("type", "Random")
            } else {
                jsonObject.put("type", "Manual")
            }
            val ticket25 = ArrayList<String>()
            val ticket50 = ArrayList<String>()
            val ticketlot = ArrayList<String>()
            val ticket75 = ArrayList<String>()
            val ticket75_5 = ArrayList<String>()
            // Codes are split among the five options in the order opt1 to opt5, and each option
            // takes as many codes as its count from the front of TicketArrays. The codes taken are
            // put back in the same order, so a retry after a refused or failed send has them.
            if (TicketArrays.isNotEmpty() && findViewById<Spinner>(R.id.modedrop).selectedItemPosition == 2) {
                println("TicketArrays" + TicketArrays.size)
                if (findViewById<EditText>(R.id.opt1cnt).text.toString().toInt() != 0) {
                    for (i in 0..findViewById<EditText>(R.id.opt1cnt).text.toString().toInt() - 1) {
                        try {
                            println("TicketArrays" + TicketArrays.size)
                            println("TicketArrays" + TicketArrays)
                            ticket25.add(TicketArrays[0])
                            TicketArrays.removeAt(0)
                            println("ticket25" + ticket25)
                        } catch (e: Exception) {
                            ticket25.add(TicketArrays[0])
                            TicketArrays.removeAt(0)
                            println("ticket25" + ticket25)
                        }
                    }
                }
                if ((findViewById<EditText>(R.id.opt2cnt).text.toString().toIntOrNull() ?: 0) != 0) {
                    for (i in 0..findViewById<EditText>(R.id.opt2cnt).text.toString().toInt() - 1) {
                        try {
                            ticket50.add(TicketArrays[0])
                            TicketArrays.removeAt(0)
                        } catch (e: Exception) {
                            ticket50.add(TicketArrays[0])
                            TicketArrays.removeAt(0)
                        }
                    }
                }
                if ((findViewById<EditText>(R.id.opt3cnt).text.toString().toIntOrNull() ?: 0) != 0) {
                    for (i in 0..findViewById<EditText>(R.id.opt3cnt).text.toString().toInt() - 1) {
                        try {
                            ticketlot.add(TicketArrays[0])
                            TicketArrays.removeAt(0)
                        } catch (e: Exception) {
                            ticketlot.add(TicketArrays[0])
                            TicketArrays.removeAt(0)
                        }
                    }
                }
                if (findViewById<EditText>(R.id.opt4cnt).text.toString().toInt() != 0) {
                    for (i in 0..findViewById<EditText>(R.id.opt4cnt).text.toString().toInt() - 1) {
                        try {
                            ticket75.add(TicketArrays[0])
                            TicketArrays.removeAt(0)
                        } catch (e: Exception) {
                            ticket75.add(TicketArrays[0])
                            TicketArrays.removeAt(0)
                        }
                    }
                }
                if (findViewById<EditText>(R.id.opt5cnt).text.toString().toInt() != 0) {
                    for (i in 0..findViewById<EditText>(R.id.opt5cnt).text.toString().toInt() - 1) {
                        try {
                            ticket75_5.add(TicketArrays[0])
                            TicketArrays.removeAt(0)
                        } catch (e: Exception) {
                            ticket75_5.add(TicketArrays[0])
                            TicketArrays.removeAt(0)
                        }
                    }
                }
                // The list's toString gives "[a, b]", and removing the brackets leaves a
                // comma-and-space separated string such as "LBTx, LBTy". An empty list becomes "".
                TicketArrays.addAll(ticket25 + ticket50 + ticketlot + ticket75 + ticket75_5)
                jsonObject.put("ticket_25", ticket25.toString().removePrefix("[").removeSuffix("]"))
                jsonObject.put("ticket_50", ticket50.toString().removePrefix("[").removeSuffix("]"))
                jsonObject.put("ticket_lot", ticketlot.toString().removePrefix("[").removeSuffix("]"))
                jsonObject.put("ticket_75", ticket75.toString().removePrefix("[").removeSuffix("]"))
                jsonObject.put("ticket_7_5", ticket75_5.toString().removePrefix("[").removeSuffix("]"))
            } else {
                jsonObject.put("ticket_25", "")
                jsonObject.put("ticket_50", "")
                jsonObject.put("ticket_lot", "")
                jsonObject.put("ticket_75", "")
                jsonObject.put("ticket_7_5", "")
            }
            Log.i("checkInput", Appconstands.ticketadd + "    " + jsonObject.toString())

            val json = wsv.sendHttpPostjson2(Appconstands.ticketadd, jsonObject, "")

            return json
        }


        override fun onPostExecute(result: String?) {
            try {
                if (result != null) {
                    Log.i("tabresp", "" + result)
                    val jsonObject = JSONObject(result)

                    val statusstr = jsonObject.getString("Status")
                    // Only a Status of "Success" finishes the screen. Any other status shows the
                    // server's Message and keeps the form as it is, so the user can edit and
                    // retry.
                    if (statusstr == "Success") {
                        toast(Appconstands.entry + " Created.")
                        pDialo.dismiss()
                        finish()
                    } else {
                        val response = jsonObject.getString("Message")
                        toast(response)
                        pDialo.dismiss()
                    }

                } else {
                    pDialo.dismiss()
                    toast("Please check your internet connection and try again.")
                }
            } catch (e: Exception) {
                e.printStackTrace()

                pDialo.dismiss()
                Toast.makeText(applicationContext, "Please check your internet connection and try again.", Toast.LENGTH_SHORT).show()
            }

        }


    }

    inner class RewardpointsAsync : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            // pDialog is shared with RewardpointsAsyncs. Whichever task starts last replaces it,
            // and that later dialog is the one both tasks dismiss.
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()
        }

        override fun doInBackground(vararg uri: String): String? {
            var responseString: String? = null
            val server = Connection()
            try {
                val httppost = Appconstands.listlottery
                Log.i("listlottery ", httppost + "    ")

                responseString = server.connStringResponse(httppost)

            } catch (exception: Exception) {
                exception
                    .printStackTrace();
            }

            return responseString
        }

        override fun onPostExecute(result: String?) {
            try {
                Log.e("listlottery", result.toString())
            } catch (e: Exception) {
                Log.e("listlotterycatch", e.toString())
            }

            try {
                if (result != null) {
                    val jsonresponse = JSONObject(result)

                    if (jsonresponse.getString("Status") == "Success") {


                        sizearr.clear()


                        // The placeholder goes in at index 0 so that spinner position 0 means no
                        // draw is chosen. The save check depends on this.
                        sizearr.add("Select Q/A Draw");
                        sizeidarr.add("00");


                        val j = jsonresponse.getJSONObject("Response")
                        val rp = j.getJSONArray("lottery")


                        val rewardpoints = rp.length()


                        for (i in 0 until rewardpoints) {


                            val cartProduct = CartProduct()
                            val mounjs = rp.getJSONObject(i)
                            val mounjsum = mounjs.getString("lottery_name")
                            var lotnme: String
                            // org.json returns the text "null" from getString for a JSON null.
                            // Both that and an empty name fall back to the date plus the
                            // "lottery_time" value.
                            if (mounjsum.isNotEmpty() && mounjs.getString("lottery_name") != "null") {
                                lotnme = mounjs.getString("lottery_name")
                            } else {
                                lotnme = mounjs.getString("lottery_date") + " " + mounjs.getString("lottery_time")
                            }
                            val lotsid = mounjs.getString("id")
                            // Only lotteries whose status is "0" are added, and names and ids are
                            // always added as a pair so the two lists stay aligned.
                            if (mounjs.getString("status") == "0") {
                                sizearr.add(lotnme)
                                sizeidarr.add(lotsid)

                            }

                        }
                        // Exactly the first five coupon entries label options 1 to 5. Fewer than
                        // five throws a JSONException, which the catch below reports as "No
                        // lotteries found".
                        val price = j.getJSONArray("coupon")

                        findViewById<TextView>(R.id.opt1).setText(price.getJSONObject(0).getString("name"))
                        findViewById<TextView>(R.id.opt2).setText(price.getJSONObject(1).getString("name"))
                        findViewById<TextView>(R.id.opt3).setText(price.getJSONObject(2).getString("name"))
                        findViewById<TextView>(R.id.opt4).setText(price.getJSONObject(3).getString("name"))
                        findViewById<TextView>(R.id.opt5).setText(price.getJSONObject(4).getString("name"))

                        pDialog.dismiss()
                        if (sizearr.size <= 1) {
                            toast("No data found")
                        }
                        val adapter = ArrayAdapter(this@Ticket_Creation, android.R.layout.simple_spinner_item, sizearr)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        findViewById<Spinner>(R.id.lotterydrop).setAdapter(adapter)

                    } else {
                        val pointresp = jsonresponse.getString("Message")
                        toast(pointresp)
                        pDialog.dismiss()
                    }
                } else {
                    toast("No lotteries found")
                    pDialog.dismiss()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                toast("No lotteries found")
                Log.e("E VALUE", e.toString())
                pDialog.dismiss()
            }

        }
    }




    inner class RewardpointsAsyncs : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            // This replaces the shared pDialog, so a lottery list load still running would dismiss
            // this dialog rather than its own.
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()
        }

        override fun doInBackground(vararg uri: String): String? {
            var responseString: String? = null
            val server = Connection()
            try {
                val httppost = Appconstands.username
                val jsonObject = JSONObject()
                jsonObject.put("mobile_no", uri[0])
                // The uid sent is the user id when the stored type is "User", and the agent id
                // otherwise.
                jsonObject.put("uid", if (utils.loadtype() == "User") utils.userid() else utils.agentid())



                Log.i("mobile search", httppost+"    "+jsonObject.toString())

                responseString = server.sendHttpPostjson(httppost, jsonObject)

            } catch (exception: Exception) {
                exception
                    .printStackTrace();
            }

            return responseString
        }

        override fun onPostExecute(result: String?) {
            try {
                Log.e("rewardresp", result.toString())
            } catch (e: Exception) {
                Log.e("rewardrespcatch", e.toString())
            }

            try {
                if (result != null) {
                    val jsonresponse = JSONObject(result)

                    if (jsonresponse.getString("Status") == "Success") {
                        // On success the server's Message is written into the fname field as the
                        // looked-up name.
                        findViewById<TextInputEditText>(R.id.fname).setText(jsonresponse.getString("Message"))
                        pDialog.dismiss()

                    } else {
                        val pointresp = jsonresponse.getString("Message")
                        toast(pointresp)
                        pDialog.dismiss()
                    }
                } else {
                    toast("Something went wrong.")
                    pDialog.dismiss()
                }
            } catch (e: JSONException) {
                Log.e("E VALUE", e.toString())
                pDialog.dismiss()
            }

        }
    }
}
