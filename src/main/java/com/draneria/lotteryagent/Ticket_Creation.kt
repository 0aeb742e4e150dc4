/*
 * Builds a ticket order form: it loads open draws and five coupon labels from the server, checks
 * the entered ticket count against the stored pin balance, and posts the order through
 * CreateTicketTask. In onCreate it also makes up to 100 candidate codes for the manual mode
 * picker. codes and checks go into CustomAdapter, add() updates them along with pickedCodes, and
 * CreateTicketTask takes codes from the front of pickedCodes to fill each option's list. The
 * ticket count field gates most steps: each option count, the picker limit in add() and the sum
 * checked on save are all compared against it. LotteriesTask must finish before a save works,
 * since the draw spinner gets its adapter and lotteryIds gets its entries only there, and
 * lottery_id is read by spinner position.
 */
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
import com.google.android.material.textfield.TextInputEditText

import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

class Ticket_Creation : AppCompatActivity() {
    /**
     * Created first in onCreate, before any listener or task that reads the pin balance, agent id,
     * user id or login type through it.
     */
    lateinit var utils: Utils
    /**
     * Reassigned on every popup() call, so it always refers to the grid of the most recently built
     * picker dialog.
     */
    lateinit var list: ExpandableHeightGridView
    /**
     * lotteryNames and lotteryIds are parallel. Index 0 holds the placeholder in both, and each
     * later index pairs a listed draw's name with its id, so a spinner position reads the matching
     * id.
     */
    var lotteryNames = ArrayList<String>()
    var lotteryIds = ArrayList<String>()
    lateinit var pDialog: Dialog
    /**
     * Same object as this; the inner tasks pass it as the context for their loading dialogs.
     */
    var activity = this@Ticket_Creation
    var codes = java.util.ArrayList<String>()
    var checks = java.util.ArrayList<String>()
    /**
     * Codes chosen in the picker, in the order they were checked. add() keeps the size at or below
     * the entered ticket count, and CreateTicketTask takes codes from its front.
     */
    var pickedCodes = java.util.ArrayList<String>()
    /**
     * total grows by each value the option 2 to 5 watchers accept, and total2 to total5 hold the
     * latest accepted value of each of those options.
     */
    var total = 0
    var total1 = 0
    var total2 = 0
    var total3 = 0
    var total4 = 0
    var total5 = 0
    /**
     * Sets up the code list and every listener. Validation happens later, as the user types, picks
     * a mode or taps save.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket__creation)
        utils = Utils(this)
        println("available pins : " + utils.load_available_pin())
        findViewById<TextView>(R.id.page_nme).setText("Add " + Appconstands.entry)
        findViewById<ImageButton>(R.id.imageButton3).setOnClickListener {
            finish()
        }
        // When offline the draw list is never fetched, so the draw spinner has no adapter and
        // lotteryIds stays empty.
        if (Appconstands.net_status(this)) {
            LotteriesTask().execute()
        } else {
            toast("you're offline")
        }
        // Ticket codes are "LBT" + timestamp + random suffix; only 13-character codes are kept
        val r = SecureRandom()
        for (i in 0..99) {
            // nextInt(999) returns 0 to 998, so pi ranges from 9 to 1007 and has one to four
            // digits.
            val pi = r.nextInt(999) + 9
            // The pattern ddMMyyhhmm always gives 10 digits, with hh on a 12-hour clock. Every
            // code made in the same minute shares those first 10 digits and differs only in its
            // suffix.
            val df = SimpleDateFormat("ddMMyyhhmm")
            val cal = Calendar.getInstance()

            val code = df.format(cal.getTime()) + pi

            // Ten digits plus pi make 13 characters only when pi has three digits, 100 to 999.
            // Example: pi 57 gives 12 characters and pi 1003 gives 14, so both go to the retry
            // below.
            if (code.length == 13) {


                // codes and checks are parallel lists. Index i of checks holds
                // "true" or "false" for the code at index i, so any add or remove must touch both.
                codes.add("LBT" + code)
                checks.add(false.toString())
                println("Random No : LBT" + code)
            } else {
                // Only one retry per pass. If it also misses length 13, nothing is added, so the
                // 100 passes can end with fewer than 100 codes.
                val pi = r.nextInt(999) + 9
                val df = SimpleDateFormat("ddMMyyhhmm")
                val cal = Calendar.getInstance()
                val code = df.format(cal.getTime()) + pi

                println("Random Nos : LBT" + code)
                if (code.length == 13) {
                    codes.add("LBT" + code)
                    checks.add(false.toString())
                    println("Random No : LBT" + code)
                }
            }
        }
        if (codes.isNotEmpty()) {
            for (i in 0..codes.size - 1) {
                try {
                    // Codes from one minute differ only in a three-digit suffix, so repeats can
                    // occur. indexOf returns the first position of the value. While that position
                    // is before i, the entry at i is a repeat and gets a fresh code. Only codes
                    // changes here, so checks keeps its length and the two lists stay aligned.
                    while (codes.indexOf(codes[i]) != i) {
                        val pi = r.nextInt(999) + 9
                        val df = SimpleDateFormat("ddMMyyhhmm")
                        val cal = Calendar.getInstance()
                        val code = df.format(cal.getTime()) + pi

                        if (code.length == 13) {
                            codes[i] = "LBT" + code
                            println("Random Nodup : LBT" + code)
                        }
                    }
                } catch (e: Exception) {

                }

            }
        }

        // Mode positions are 0 for the prompt, 1 for random and 2 for manual. CreateTicketTask
        // sends "Random" only for position 1.
        findViewById<Spinner>(R.id.modedrop).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Manual mode opens the picker at once. If codes are already picked, it also shows
                // imageButton6 so the picker can be reopened. A count is required first because
                // add() compares picks against it.
                if (position == 2) {
                    if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isNotEmpty()) {

                        popup(0, ",", "")
                        if (pickedCodes.isNotEmpty()) {
                            findViewById<ImageButton>(R.id.imageButton6).visibility = View.VISIBLE
                        }
                    } else {
                        toast("Please enter " + Appconstands.entry + " count")
                        findViewById<TextInputEditText>(R.id.mobile).error = "Required field"
                    }
                }
                // Random mode hides the reopen button. Picked codes are kept but unused, since
                // CreateTicketTask sends code lists only in manual mode.
                if (position == 1) {
                    if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isNotEmpty()) {
                        findViewById<ImageButton>(R.id.imageButton6).visibility = View.GONE
                    } else {
                        toast("Please enter " + Appconstands.entry + " count")
                        findViewById<TextInputEditText>(R.id.mobile).error = "Required field"
                    }
                }
                // Returning to the prompt clears codes, checks and pickedCodes together, so the
                // parallel lists keep equal length.
                if (position == 0) {
                    if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isNotEmpty()) {
                        codes.clear()
                        findViewById<ImageButton>(R.id.imageButton6).visibility = View.GONE
                        checks.clear()
                        pickedCodes.clear()
                    } else {
                        toast("Please enter " + Appconstands.entry + " count")
                        findViewById<TextInputEditText>(R.id.mobile).error = "Required field"
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }


        // Reopens the picker. The new adapter gets the same lists, so earlier checks still show as
        // checked.
        findViewById<ImageButton>(R.id.imageButton6).setOnClickListener {
            popup(0, ",", "")

        }
        findViewById<TextInputEditText>(R.id.mobile).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Checks the count on every keystroke against the stored pin balance. Example: with a
            // balance of "5", typing "7" clears the field and shows the toast, while "4" stays. A
            // missing or empty balance clears any count.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isNotEmpty() && findViewById<TextInputEditText>(R.id.mobile).text.toString() != "0") {
                    if (!utils.load_available_pin().isNullOrEmpty()) {
                        if (findViewById<TextInputEditText>(R.id.mobile).text.toString().toInt() > utils.load_available_pin()!!.toInt()) {
                            // setText here fires this watcher again with empty text. That pass
                            // reaches the else branch and stops, because the field is now empty.
                            findViewById<TextInputEditText>(R.id.mobile).setText("")
                            toast("you dont have enough pins")
                        }
                    } else {
                        findViewById<TextInputEditText>(R.id.mobile).setText("")
                        toast("you dont have enough pins")
                    }
                } else {
                    // Reached for an empty field or a lone "0". Only "0" is cleared, and no toast
                    // is shown.
                    if (findViewById<TextInputEditText>(R.id.mobile).text.toString().isNotEmpty()) {
                        findViewById<TextInputEditText>(R.id.mobile).setText("")
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Only option rows 1, 4 and 5 are toggled here, the same options the save button
                // requires. INVISIBLE hides the rows but keeps their space in the layout.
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

            // Caps option 1 alone at the ticket count. The limit on the sum of all five options is
            // checked only on save, and unlike options 2 to 5 this watcher leaves total unchanged.
            override fun afterTextChanged(s: Editable) {
                if (findViewById<EditText>(R.id.opt1cnt).text.toString().isNotEmpty()) {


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

            // Same cap as option 1: a value above the ticket count is cleared with a toast.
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

            // Same cap as option 1, applied to option 3.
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

            // Same cap as option 1, applied to option 4.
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

            // Same cap as option 1, applied to option 5.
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
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Starts a lookup only when the text is exactly 10 characters. Each edit that lands on
            // length 10 starts a new UserNameTask. The length test uses the untrimmed text, and
            // trim affects only what is sent.
            override fun afterTextChanged(s: Editable) {
                if (findViewById<TextInputEditText>(R.id.fnm).text.toString().isNotEmpty()) {
                    if (findViewById<TextInputEditText>(R.id.fnm).text.toString().length == 10) {
                        UserNameTask().execute(findViewById<TextInputEditText>(R.id.fnm).text.toString().trim())

                    }
                }


            }
        })

        // The three radio buttons are made mutually exclusive by hand: checking one unchecks the
        // other two.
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



        // Required before any send: fnm, the ticket count, option counts 1, 4 and 5, a draw and a
        // mode. Options 2 and 3 may stay empty.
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
                if (pickedCodes.size == findViewById<TextInputEditText>(R.id.mobile).text.toString().toInt() && findViewById<Spinner>(R.id.modedrop).selectedItemPosition == 2) {
                    // Example: a count of 10 with options 3, empty, 2, 4 and 2 sums to 11, so the
                    // message below is shown and nothing is sent. With option 5 at 1 the sum is 10
                    // and the task starts.
                    val total = findViewById<EditText>(R.id.opt1cnt).text.toString().toInt() + findViewById<EditText>(
                        R.id.opt4cnt
                    ).text.toString().toInt() + findViewById<EditText>(R.id.opt5cnt).text.toString().toInt() +
                        (findViewById<EditText>(R.id.opt2cnt).text.toString().toIntOrNull() ?: 0) + (findViewById<EditText>(R.id.opt3cnt).text.toString().toIntOrNull() ?: 0)
                    println("total than" + total)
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
                        CreateTicketTask().execute()
                    }
                } else {
                    // Random mode uses the same sum check but needs no picked codes.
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
                            CreateTicketTask().execute()
                        }
                    } else {
                        // Reached in manual mode when the number of picked codes differs from the
                        // ticket count.
                        toast("Please select " + findViewById<TextInputEditText>(R.id.mobile).text + " " + Appconstands.entry + "(s)")
                    }

                }

            } else {
                // Each missing item gets its own toast and field error, so several toasts can
                // queue after one tap.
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
                // toIntOrNull covers an empty count here. With no count the limit is 0, so this
                // toast cannot show.
                if (pickedCodes.size < (findViewById<TextInputEditText>(R.id.mobile).text.toString().toIntOrNull() ?: 0) && findViewById<Spinner>(
                        R.id.modedrop
                    ).selectedItemPosition == 2
                ) {
                    toast("Please select " + findViewById<TextInputEditText>(R.id.mobile).text + " " + Appconstands.entry + "(s)")
                }
            }


        }

    }

    /**
     * Builds a new picker dialog on every call, titled with the current ticket count, and binds
     * the activity's codes and checks to its grid. Closing it through imageButton copies nothing
     * back, because the grid shows the activity's own lists.
     */
    fun popup(pos: Int, msg: String, msg1: String) {
        val dialog = Dialog(activity, R.style.AppBaseTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.qty_popup)
        val toggle = dialog.findViewById<ImageButton>(R.id.imageButton)
        list = dialog.findViewById<ExpandableHeightGridView>(R.id.itemss)
        dialog.findViewById<TextView>(R.id.textView28).setText("Select " + findViewById<TextInputEditText>(R.id.mobile).text + " " + Appconstands.entry + " Only")
        // The adapter gets the activity's own codes and checks, so flags written by
        // add() appear here the next time the picker opens.
        list.adapter = CustomAdapter(this@Ticket_Creation, codes, checks)

        dialog.show()

        toggle.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Applies one checkbox change from the picker grid at index pos. A check is accepted only
     * while fewer codes are picked than the ticket count. Otherwise checks at pos is set back
     * to "false" so the grid shows it unchecked. An uncheck always clears the flag and removes the
     * code if it was picked.
     */
    fun add(pos: Int, value: Boolean) {
        // This visibility uses pickedCodes as it was before this call. Example: on the first
        // accepted check the size is still 0, so the button stays hidden until the next call.
        if (pickedCodes.size != 0) {
            findViewById<ImageButton>(R.id.imageButton6).visibility = View.VISIBLE
        } else {
            findViewById<ImageButton>(R.id.imageButton6).visibility = View.GONE
        }
        if (value) {
            // This limit is what keeps pickedCodes from ever growing past the entered ticket
            // count. Example: with a count of 3 and three codes picked, a fourth check is refused
            // with the "Already 3 ... picked" toast.
            if (pickedCodes.size < findViewById<TextInputEditText>(R.id.mobile).text.toString().toInt()) {
                checks.set(pos, value.toString())
                pickedCodes.add(codes[pos])
            } else {
                checks.set(pos, false.toString())
                toast("Already " + findViewById<TextInputEditText>(R.id.mobile).text + " " + Appconstands.entry + " picked")
            }
            println("add tickets" + pickedCodes)
        } else {
            // remove drops only the first entry equal to the code at pos.
            checks.set(pos, value.toString())
            if (pickedCodes.contains(codes[pos])) {
                pickedCodes.remove(codes[pos])
                println("remove tickets" + pickedCodes)
            }
        }

    }




    /**
     * Shows msg as a short toast centred on the screen, using the application context.
     */
    fun toast(msg: String) {
        val toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * Posts the order to Appconstands.ticketadd. onPreExecute shows a spinner dialog,
     * doInBackground builds the JSON from the form and sends it, and onPostExecute closes the
     * screen on success.
     */
    private inner class CreateTicketTask : AsyncTask<String, Void, String>() {
        internal lateinit var progressDialog: ProgressDialog

        override fun onPreExecute() {
            Log.i("CreateTicketTask", "started")
            progressDialog = ProgressDialog(this@Ticket_Creation)
            progressDialog.setMessage("Creating...")
            progressDialog.isIndeterminate = true
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            // Back can dismiss this dialog, but the request keeps running and onPostExecute still
            // dismisses and toasts.
            progressDialog.setCancelable(true)
            progressDialog.show()
        }

        override fun doInBackground(vararg params: String): String? {
            val connection = Connection()
            val jsonObject = JSONObject()
            // user is taken from fnm and ticket_count from the count field. The five option counts
            // are sent as raw text under twenty5, fifty, lottery, seventy5 and seventy_5, so an
            // empty option 2 or 3 goes out as an empty string.
            jsonObject.put("user", findViewById<TextInputEditText>(R.id.fnm).text.toString())
            jsonObject.put("uid", utils.agentid())
            jsonObject.put("ticket_count", findViewById<TextInputEditText>(R.id.mobile).text.toString())
            jsonObject.put("twenty5", findViewById<EditText>(R.id.opt1cnt).text.toString())
            jsonObject.put("fifty", findViewById<EditText>(R.id.opt2cnt).text.toString())
            jsonObject.put("lottery", findViewById<EditText>(R.id.opt3cnt).text.toString())
            jsonObject.put("seventy5", findViewById<EditText>(R.id.opt4cnt).text.toString())
            jsonObject.put("seventy_5", findViewById<EditText>(R.id.opt5cnt).text.toString())
            // lotteryIds has the "00" placeholder at index 0, matching the "Select Q/A Draw" entry
            // in lotteryNames, so the spinner position indexes straight into it. The save button
            // never lets position 0 reach this line.
            jsonObject.put("lottery_id", lotteryIds.get(findViewById<Spinner>(R.id.lotterydrop).selectedItemPosition))
            // Mode 1 is sent as Random. Every other position is sent as Manual, and after the save
            // checks only position 2 can reach here.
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
            // takes as many codes as its count from the front of pickedCodes. The codes taken are
            // put back in the same order, so a retry after a refused or failed send has them.
            if (pickedCodes.isNotEmpty() && findViewById<Spinner>(R.id.modedrop).selectedItemPosition == 2) {
                println("pickedCodes" + pickedCodes.size)
                // Options 1, 4 and 5 are parsed with toInt because save requires them. Options 2
                // and 3 use toIntOrNull because they may be empty.
                if (findViewById<EditText>(R.id.opt1cnt).text.toString().toInt() != 0) {
                    for (i in 0..findViewById<EditText>(R.id.opt1cnt).text.toString().toInt() - 1) {
                        try {
                            println("pickedCodes" + pickedCodes.size)
                            println("pickedCodes" + pickedCodes)
                            ticket25.add(pickedCodes[0])
                            pickedCodes.removeAt(0)
                            println("ticket25" + ticket25)
                        } catch (e: Exception) {
                            ticket25.add(pickedCodes[0])
                            pickedCodes.removeAt(0)
                            println("ticket25" + ticket25)
                        }
                    }
                }
                if ((findViewById<EditText>(R.id.opt2cnt).text.toString().toIntOrNull() ?: 0) != 0) {
                    for (i in 0..findViewById<EditText>(R.id.opt2cnt).text.toString().toInt() - 1) {
                        try {
                            ticket50.add(pickedCodes[0])
                            pickedCodes.removeAt(0)
                        } catch (e: Exception) {
                            ticket50.add(pickedCodes[0])
                            pickedCodes.removeAt(0)
                        }
                    }
                }
                if ((findViewById<EditText>(R.id.opt3cnt).text.toString().toIntOrNull() ?: 0) != 0) {
                    for (i in 0..findViewById<EditText>(R.id.opt3cnt).text.toString().toInt() - 1) {
                        try {
                            ticketlot.add(pickedCodes[0])
                            pickedCodes.removeAt(0)
                        } catch (e: Exception) {
                            ticketlot.add(pickedCodes[0])
                            pickedCodes.removeAt(0)
                        }
                    }
                }
                if (findViewById<EditText>(R.id.opt4cnt).text.toString().toInt() != 0) {
                    for (i in 0..findViewById<EditText>(R.id.opt4cnt).text.toString().toInt() - 1) {
                        try {
                            ticket75.add(pickedCodes[0])
                            pickedCodes.removeAt(0)
                        } catch (e: Exception) {
                            ticket75.add(pickedCodes[0])
                            pickedCodes.removeAt(0)
                        }
                    }
                }
                if (findViewById<EditText>(R.id.opt5cnt).text.toString().toInt() != 0) {
                    for (i in 0..findViewById<EditText>(R.id.opt5cnt).text.toString().toInt() - 1) {
                        try {
                            ticket75_5.add(pickedCodes[0])
                            pickedCodes.removeAt(0)
                        } catch (e: Exception) {
                            ticket75_5.add(pickedCodes[0])
                            pickedCodes.removeAt(0)
                        }
                    }
                }
                pickedCodes.addAll(ticket25 + ticket50 + ticketlot + ticket75 + ticket75_5)
                // ArrayList.toString gives "[A, B]", so removing the brackets leaves "A, B",
                // separated by a comma and a space. An empty list becomes an empty string.
                jsonObject.put("ticket_25", ticket25.toString().removePrefix("[").removeSuffix("]"))
                jsonObject.put("ticket_50", ticket50.toString().removePrefix("[").removeSuffix("]"))
                jsonObject.put("ticket_lot", ticketlot.toString().removePrefix("[").removeSuffix("]"))
                jsonObject.put("ticket_75", ticket75.toString().removePrefix("[").removeSuffix("]"))
                jsonObject.put("ticket_7_5", ticket75_5.toString().removePrefix("[").removeSuffix("]"))
            } else {
                // Random mode sends all five code lists empty.
                jsonObject.put("ticket_25", "")
                jsonObject.put("ticket_50", "")
                jsonObject.put("ticket_lot", "")
                jsonObject.put("ticket_75", "")
                jsonObject.put("ticket_7_5", "")
            }
            Log.i("checkInput", Appconstands.ticketadd + "    " + jsonObject.toString())

            // The returned string, or null, goes to onPostExecute.
            return connection.sendHttpPostjson2(Appconstands.ticketadd, jsonObject, "")
        }


        /**
         * Only Status "Success" closes the activity. Any other status shows the server's Message
         * and leaves the form open for another try. A null result, unparseable text or a missing
         * key shows the connection message instead.
         */
        override fun onPostExecute(result: String?) {
            try {
                if (result != null) {
                    Log.i("tabresp", "" + result)
                    val jsonObject = JSONObject(result)

                    val status = jsonObject.getString("Status")
                    if (status == "Success") {
                        toast(Appconstands.entry + " Created.")
                        progressDialog.dismiss()
                        finish()
                    } else {
                        val response = jsonObject.getString("Message")
                        toast(response)
                        progressDialog.dismiss()
                    }

                } else {
                    progressDialog.dismiss()
                    toast("Please check your internet connection and try again.")
                }
            } catch (e: Exception) {
                e.printStackTrace()

                progressDialog.dismiss()
                Toast.makeText(applicationContext, "Please check your internet connection and try again.", Toast.LENGTH_SHORT).show()
            }

        }


    }

    /**
     * Loads the open draws and coupon labels. onPostExecute fills lotteryNames and lotteryIds,
     * labels the five options and sets the draw spinner's adapter.
     */
    inner class LotteriesTask : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            // pDialog is shared with UserNameTask. Whichever task starts last replaces it,
            // and that later dialog is the one both tasks dismiss.
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()
        }

        override fun doInBackground(vararg uri: String): String? {
            var responseString: String? = null
            val server = Connection()
            try {
                val url = Appconstands.listlottery
                Log.i("listlottery ", url + "    ")

                // Any exception leaves responseString null, which onPostExecute reports as "No
                // lotteries found".
                responseString = server.connStringResponse(url)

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

                    // Any status other than Success shows the server's Message, and the draw
                    // spinner gets no adapter.
                    if (jsonresponse.getString("Status") == "Success") {


                        // Index 0 gets the placeholder before any draw is added.
                        lotteryNames.clear()


                        lotteryNames.add("Select Q/A Draw");
                        lotteryIds.add("00");


                        val response = jsonresponse.getJSONObject("Response")
                        val lotteries = response.getJSONArray("lottery")




                        for (i in 0 until lotteries.length()) {


                            val lottery = lotteries.getJSONObject(i)
                            val name = lottery.getString("lottery_name")
                            var lotteryName: String
                            // org.json returns the text "null" from getString for a JSON null.
                            // Both that and an empty name fall back to the date plus the
                            // "lottery_time" value.
                            if (name.isNotEmpty() && lottery.getString("lottery_name") != "null") {
                                lotteryName = lottery.getString("lottery_name")
                            } else {
                                lotteryName = lottery.getString("lottery_date") + " " + lottery.getString("lottery_time")
                            }
                            val lotteryId = lottery.getString("id")
                            // Only draws whose status is "0" are listed. Others are skipped in
                            // both lists, which keeps the lists aligned.
                            if (lottery.getString("status") == "0") {
                                lotteryNames.add(lotteryName)
                                lotteryIds.add(lotteryId)

                            }

                        }
                        // The first five coupon entries label options 1 to 5 in order. With fewer
                        // than five, getJSONObject throws JSONException, caught below: the dialog
                        // closes with "No lotteries found" and the spinner never gets its adapter.
                        val coupons = response.getJSONArray("coupon")

                        findViewById<TextView>(R.id.opt1).setText(coupons.getJSONObject(0).getString("name"))
                        findViewById<TextView>(R.id.opt2).setText(coupons.getJSONObject(1).getString("name"))
                        findViewById<TextView>(R.id.opt3).setText(coupons.getJSONObject(2).getString("name"))
                        findViewById<TextView>(R.id.opt4).setText(coupons.getJSONObject(3).getString("name"))
                        findViewById<TextView>(R.id.opt5).setText(coupons.getJSONObject(4).getString("name"))

                        pDialog.dismiss()
                        // A size of 1 means only the placeholder was added, for example when every
                        // draw's status is other than "0". The adapter is still set, so the
                        // placeholder shows.
                        if (lotteryNames.size <= 1) {
                            toast("No data found")
                        }
                        val adapter = ArrayAdapter(this@Ticket_Creation, android.R.layout.simple_spinner_item, lotteryNames)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        findViewById<Spinner>(R.id.lotterydrop).setAdapter(adapter)

                    } else {
                        val message = jsonresponse.getString("Message")
                        toast(message)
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




    /**
     * Looks up the 10-character number entered in fnm and writes the reply's Message into the
     * fname field.
     */
    inner class UserNameTask : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            pDialog = Dialog(activity)
            Appconstands.loading_show(activity, pDialog).show()
        }

        override fun doInBackground(vararg uri: String): String? {
            var responseString: String? = null
            val server = Connection()
            try {
                val url = Appconstands.username
                val jsonObject = JSONObject()
                jsonObject.put("mobile_no", uri[0])
                // The uid is the user id when loadtype() equals "User", and the agent id for any
                // other value.
                jsonObject.put("uid", if (utils.loadtype() == "User") utils.userid() else utils.agentid())



                Log.i("mobile search", url+"    "+jsonObject.toString())

                responseString = server.sendHttpPostjson(url, jsonObject)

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
                        // On success, the Message field holds the text placed in fname.
                        findViewById<TextInputEditText>(R.id.fname).setText(jsonresponse.getString("Message"))
                        pDialog.dismiss()

                    } else {
                        val message = jsonresponse.getString("Message")
                        toast(message)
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
