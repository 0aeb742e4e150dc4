// The views of layout activity_phone__booking, by id, as the synthetic-view plugin gave them to the activity that shows it.
package kotlinx.android.synthetic.main.activity_phone__booking

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import android.widget.TextView
import com.draneria.lotteryagent.R

val Activity.shimmer_view_container: ShimmerFrameLayout get() = findViewById(R.id.shimmer_view_container)
val Activity.textView23: TextView get() = findViewById(R.id.textView23)
val Activity.memberlist: RecyclerView get() = findViewById(R.id.memberlist)
