// The views of layout activity_login, by id, as the synthetic-view plugin gave them to the activity that shows it.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import com.google.android.material.textfield.TextInputEditText
import android.widget.TextView
import com.draneria.lotteryagent.R

val Activity.back: ImageView get() = findViewById(R.id.back)
val Activity.agentselect: TextView get() = findViewById(R.id.agentselect)
val Activity.userselect: TextView get() = findViewById(R.id.userselect)
val Activity.mobile: TextInputEditText get() = findViewById(R.id.mobile)
val Activity.pass: TextInputEditText get() = findViewById(R.id.pass)
val Activity.login: Button get() = findViewById(R.id.login)
