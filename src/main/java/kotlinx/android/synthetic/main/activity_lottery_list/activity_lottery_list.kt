// The views of layout activity_lottery_list, by id, as the synthetic-view plugin gave them to the activity that shows it.
package kotlinx.android.synthetic.main.activity_lottery_list

import android.app.Activity
import android.widget.GridView
import android.widget.TextView
import com.draneria.lotteryagent.R

val Activity.textView63: TextView get() = findViewById(R.id.textView63)
val Activity.grid: GridView get() = findViewById(R.id.grid)
