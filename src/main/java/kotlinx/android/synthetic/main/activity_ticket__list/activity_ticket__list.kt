// The views of layout activity_ticket__list, by id, as the synthetic-view plugin gave them to the activity that shows it.
package kotlinx.android.synthetic.main.activity_ticket__list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.draneria.lotteryagent.R

val Activity.list_item: RecyclerView get() = findViewById(R.id.list_item)
