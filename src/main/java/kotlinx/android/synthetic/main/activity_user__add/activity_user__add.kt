// The views of layout activity_user__add, by id, as the synthetic-view plugin gave them to the activity that shows it.
package kotlinx.android.synthetic.main.activity_user__add

import android.app.Activity
import android.widget.Button
import android.widget.ImageButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import android.widget.TextView
import com.draneria.lotteryagent.R

/**
 * imageButton3, page_nme, fnm, lnm, mobile, mob, mob2, adrs1, adrs2, ct, city and submit repeat
 * activity_agent__add's getters by name and type; importing both packages into one file would make
 * those names ambiguous.
 */
val Activity.imageButton3: ImageButton get() = findViewById(R.id.imageButton3)
val Activity.page_nme: TextView get() = findViewById(R.id.page_nme)
/**
 * edit is an ImageButton that only this layout's getters declare.
 */
val Activity.edit: ImageButton get() = findViewById(R.id.edit)
/**
 * The TextInputLayout getters (frme, mobilee, mobe, mob2e, adrs1e, adrs2e and cte) give the
 * Material layout's hint and error API, while the text is read through the TextInputEditText
 * getters.
 */
val Activity.frme: TextInputLayout get() = findViewById(R.id.frme)
val Activity.fnm: TextInputEditText get() = findViewById(R.id.fnm)
val Activity.mobilee: TextInputLayout get() = findViewById(R.id.mobilee)
val Activity.mobile: TextInputEditText get() = findViewById(R.id.mobile)
/**
 * lnm and city have no TextInputLayout getter of their own.
 */
val Activity.lnm: TextInputEditText get() = findViewById(R.id.lnm)
val Activity.mobe: TextInputLayout get() = findViewById(R.id.mobe)
val Activity.mob: TextInputEditText get() = findViewById(R.id.mob)
val Activity.mob2e: TextInputLayout get() = findViewById(R.id.mob2e)
val Activity.mob2: TextInputEditText get() = findViewById(R.id.mob2)
val Activity.adrs1e: TextInputLayout get() = findViewById(R.id.adrs1e)
val Activity.adrs1: TextInputEditText get() = findViewById(R.id.adrs1)
val Activity.adrs2e: TextInputLayout get() = findViewById(R.id.adrs2e)
val Activity.adrs2: TextInputEditText get() = findViewById(R.id.adrs2)
val Activity.cte: TextInputLayout get() = findViewById(R.id.cte)
val Activity.ct: TextInputEditText get() = findViewById(R.id.ct)
val Activity.city: TextInputEditText get() = findViewById(R.id.city)
val Activity.submit: Button get() = findViewById(R.id.submit)
