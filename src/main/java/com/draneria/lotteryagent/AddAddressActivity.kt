/*
 * Shows a delivery address form, fills it from values kept by Utils, checks it on submit, and
 * writes the trimmed fields back with Utils.savePreferences. onCreate needs intent extras and
 * copies the "total" extra into a field. On submit, the required-field checks run first and the
 * mobile-number pattern runs second. The nine values are saved only when both checks pass.
 * ShowPayment opens a full-window dialog whose two options set pmode. Back navigation reports
 * RESULT_CANCELED to the caller.
 */
package com.draneria.lotteryagent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draneria.lotteryagent.Common.Appconstands
import com.draneria.lotteryagent.Common.DBController
import com.draneria.lotteryagent.Common.Utils
import com.draneria.lotteryagent.DataClass.CentresData
import com.google.android.material.textfield.TextInputEditText

class AddAddressActivity : AppCompatActivity() {

    val tag = "MngAdrs"
    val activity = this

    lateinit var utils: Utils
    lateinit var db: DBController
    lateinit var pDialog: Dialog
    var id = ""
    /**
     * matches() must cover the whole string, so this accepts exactly ten digits. For example,
     * "9876543210" passes, while "+919876543210" (13 characters) and "98765" fail.
     */
    var mobilePattern = "[0-9]{10}"
    /**
     * Set only by the option listeners in ShowPayment, to "upi" or "cash". It stays empty until
     * one of them is tapped.
     */
    var pmode = ""
    var centresArrays              =  ArrayList<CentresData>()
    var qntarray                   =  ArrayList<String>()
    /**
     * getString returns a nullable String, and toString() on null gives the text "null". So a
     * missing "total" extra shows up here as "null" rather than as an exception.
     */
    var total = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address)
        Appconstands.changeStatusBarColor(this, R.color.statusbar)


        findViewById<TextView>(R.id.page_nme).text = "Add Address"

        utils = Utils(this)
        db = DBController(activity)
        pDialog = Dialog(activity)


        // Each field is filled from Utils, so values saved by an earlier submit can show up again
        // when the screen reopens.
        findViewById<TextInputEditText>(R.id.fnm).setText(utils.loadaddfname())
        findViewById<TextInputEditText>(R.id.lnm).setText(utils.loadaddlname())
        findViewById<TextInputEditText>(R.id.mob).setText(utils.loadaddmob())
        findViewById<TextInputEditText>(R.id.mob2).setText(utils.loadaddalmob())
        findViewById<TextInputEditText>(R.id.adrs1).setText(utils.loadadd1())
        findViewById<TextInputEditText>(R.id.adrs2).setText(utils.loadadd2())
        findViewById<TextInputEditText>(R.id.ct).setText(utils.loadaddcity())
        findViewById<TextInputEditText>(R.id.state).setText(utils.loadaddstate())
        findViewById<TextInputEditText>(R.id.pin).setText(utils.loadaddpin())



        // The !! throws a NullPointerException if the activity is started with no extras at all.
        // Callers must always pass a bundle.
        val bundle = intent.extras!!
        total = bundle.getString("total").toString()
        println("total"+total)


        /*-----------------------------BackPress-----------------------------*/

        val btnback = findViewById<ImageButton>(R.id.imageButton3)
        btnback.setOnClickListener {

            finish()
        }


        /*-----------------------------Next-----------------------------*/
        val btnnext = findViewById<Button>(R.id.submit)
        btnnext.setOnClickListener {

            if (findViewById<TextInputEditText>(R.id.fnm).text.toString().trim().length == 0
                || findViewById<TextInputEditText>(R.id.mob).text.toString().trim().length == 0
                || findViewById<TextInputEditText>(R.id.adrs1).text.toString().trim().length == 0
                || findViewById<TextInputEditText>(R.id.ct).text.toString().trim().length == 0
                || findViewById<TextInputEditText>(R.id.state).text.toString().trim().length == 0
                || findViewById<TextInputEditText>(R.id.pin).text.toString().trim().length != 6) {
                // Every failing field gets its own error marker, so the user sees all problems at
                // once. A single toast then follows.
                if (findViewById<TextInputEditText>(R.id.fnm).text.toString().trim().length == 0) {
                    findViewById<TextInputEditText>(R.id.fnm).error = "Required field"
                }
                if (findViewById<TextInputEditText>(R.id.mob).text.toString().trim().length == 0) {
                    findViewById<TextInputEditText>(R.id.mob).error = "Required field"
                }
                if (findViewById<TextInputEditText>(R.id.adrs1).text.toString().trim().length == 0) {
                    findViewById<TextInputEditText>(R.id.adrs1).error = "Required field"
                }
                if (findViewById<TextInputEditText>(R.id.ct).text.toString().trim().length == 0) {
                    findViewById<TextInputEditText>(R.id.ct).error = "Required field"
                }
                if (findViewById<TextInputEditText>(R.id.state).text.toString().trim().length == 0) {
                    findViewById<TextInputEditText>(R.id.state).error = "Required field"
                }
                if (findViewById<TextInputEditText>(R.id.pin).text.toString().trim().length != 6) {
                    findViewById<TextInputEditText>(R.id.pin).error = "Required 6 digit pincode"
                }
                Toast.makeText(activity, "Fill All Fields", Toast.LENGTH_LONG).show()
            } else if (!findViewById<TextInputEditText>(R.id.mob).text.toString()
                    .matches(mobilePattern.toRegex())
            ) {
                // This is reached only when all required fields are filled. The mobile text is
                // matched untrimmed, so " 9876543210" fails here even though it passed the trimmed
                // blank check.
                if (!findViewById<TextInputEditText>(R.id.mob).text.toString()
                        .matches(mobilePattern.toRegex())
                ) {
                    findViewById<TextInputEditText>(R.id.mob).error = "Enter valid mobile number"
                }
            } else {

                // Values are trimmed before saving, so padding typed by the user is not stored.
                // The handler ends after these writes; the activity stays open and no result is
                // set.
                utils.savePreferences("addfname",findViewById<TextInputEditText>(R.id.fnm).text.toString().trim())
                utils.savePreferences("addlname",findViewById<TextInputEditText>(R.id.lnm).text.toString().trim())
                utils.savePreferences("addmob",findViewById<TextInputEditText>(R.id.mob).text.toString().trim())
                utils.savePreferences("addalmob",findViewById<TextInputEditText>(R.id.mob2).text.toString().trim())
                utils.savePreferences("add1",findViewById<TextInputEditText>(R.id.adrs1).text.toString().trim())
                utils.savePreferences("add2",findViewById<TextInputEditText>(R.id.adrs2).text.toString().trim())
                utils.savePreferences("addcity",findViewById<TextInputEditText>(R.id.ct).text.toString().trim())
                utils.savePreferences("addstate",findViewById<TextInputEditText>(R.id.state).text.toString().trim())
                utils.savePreferences("addpin",findViewById<TextInputEditText>(R.id.pin).text.toString().trim())

            }


        }
    }

    /**
     * Builds a title-less dialog from edit_pay_layout and slides it in with the bottom_top
     * animation. Tapping UPI, cash or cancel dismisses it, and only the first two change pmode.
     */
    fun ShowPayment(){

        val ctx: Context = this
        val openwith = Dialog(ctx)
        openwith.setOnDismissListener { println("dismiss") }
        openwith.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = layoutInflater.inflate(R.layout.edit_pay_layout, null)

        val upi = view.findViewById<TextView>(R.id.textView72)
        val cash = view.findViewById<TextView>(R.id.textView73)
        val cancel = view.findViewById<ImageButton>(R.id.imageButton10)

        val btup = AnimationUtils.loadAnimation(ctx, R.anim.bottom_top)
        // The animation is attached to the root view before setContentView. It therefore plays
        // when the dialog first draws the view.
        view.animation = btup

        //add the view to the dialog
        openwith.setContentView(view)
        openwith.setCancelable(true)
        openwith.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        openwith.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The window background is made transparent and stretched to match the parent in both
        // directions. The inflated layout's own drawing then decides what is visible across the
        // full window.
        openwith.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        openwith.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)

        openwith.show()


        cancel.setOnClickListener {

            openwith.dismiss()
        }

        // pmode is assigned before dismiss(), so it is already set when the dismiss listener runs.
        // Cancelling, or tapping outside the dialog, leaves the earlier value unchanged.
        upi.setOnClickListener {

            pmode = "upi"
            openwith.dismiss()


        }

        cash.setOnClickListener {

            pmode = "cash"
            openwith.dismiss()

        }
    }


    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()

        // The result is an empty Intent with RESULT_CANCELED, so a caller waiting for a result
        // sees this exit as a cancel.
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar Up button goes through onBackPressed, so it gives the caller the
                // same cancelled result as the system back key.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true without inflating any menu resource, so the options menu is shown but has no
     * items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }


}
