// The views of layout activity_notifications, by id, as the synthetic-view plugin gave them to the activity that shows it.
package kotlinx.android.synthetic.main.activity_notifications

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.draneria.lotteryagent.R

val Activity.nodata: TextView get() = findViewById(R.id.nodata)
val Activity.notificationlist: RecyclerView get() = findViewById(R.id.notificationlist)
