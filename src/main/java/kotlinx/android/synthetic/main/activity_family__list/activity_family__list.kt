// The views of layout activity_family__list, by id, as the synthetic-view plugin gave them to the activity that shows it.
package kotlinx.android.synthetic.main.activity_family__list

import android.app.Activity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import android.widget.TextView
import com.draneria.lotteryagent.R

/**
 * shimmer_view_container and textView23 match other layouts' getters by both name and id.
 */
val Activity.shimmer_view_container: ShimmerFrameLayout get() = findViewById(R.id.shimmer_view_container)
val Activity.textView23: TextView get() = findViewById(R.id.textView23)
val Activity.textView88: TextView get() = findViewById(R.id.textView88)
/**
 * The four RecyclerViews, list_item to list_item3, each follow a TextView getter; LotteryTest
 * expects a tap on textView881 in Ticket_List to show list_item1 and hide list_item.
 */
val Activity.list_item: RecyclerView get() = findViewById(R.id.list_item)
val Activity.textView881: TextView get() = findViewById(R.id.textView881)
val Activity.list_item1: RecyclerView get() = findViewById(R.id.list_item1)
val Activity.textView882: TextView get() = findViewById(R.id.textView882)
val Activity.list_item2: RecyclerView get() = findViewById(R.id.list_item2)
val Activity.textView883: TextView get() = findViewById(R.id.textView883)
val Activity.list_item3: RecyclerView get() = findViewById(R.id.list_item3)
/**
 * addfam is typed as FloatingActionButton here, while User_List reaches the same id as a plain
 * View for its click.
 */
val Activity.addfam: FloatingActionButton get() = findViewById(R.id.addfam)
