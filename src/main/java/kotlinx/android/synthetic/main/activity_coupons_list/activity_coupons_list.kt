// The views of layout activity_coupons_list, by id, as the synthetic-view plugin gave them to the activity that shows it.
package kotlinx.android.synthetic.main.activity_coupons_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.draneria.lotteryagent.R

val Activity.textView68: TextView get() = findViewById(R.id.textView68)
val Activity.nodata: TextView get() = findViewById(R.id.nodata)
val Activity.couponslist: RecyclerView get() = findViewById(R.id.couponslist)
