// The views of layout activity_pinreport, by id, as the synthetic-view plugin gave them to the activity that shows it.
package kotlinx.android.synthetic.main.activity_pinreport

import android.app.Activity
import android.widget.ImageButton
import android.widget.TextView
import com.draneria.lotteryagent.R

val Activity.imageButton13: ImageButton get() = findViewById(R.id.imageButton13)
val Activity.t1: TextView get() = findViewById(R.id.t1)
val Activity.t2: TextView get() = findViewById(R.id.t2)
val Activity.t3: TextView get() = findViewById(R.id.t3)
