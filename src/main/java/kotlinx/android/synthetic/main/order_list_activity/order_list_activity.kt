// The views of layout order_list_activity, by id, as the synthetic-view plugin gave them to the activity that shows it.
package kotlinx.android.synthetic.main.order_list_activity

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.draneria.lotteryagent.R

val Activity.menu: ImageView get() = findViewById(R.id.menu)
val Activity.textView68: TextView get() = findViewById(R.id.textView68)
val Activity.orderslist: RecyclerView get() = findViewById(R.id.orderslist)
