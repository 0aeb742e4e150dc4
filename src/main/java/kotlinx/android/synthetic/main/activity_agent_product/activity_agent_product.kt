// The views of layout activity_agent_product, by id, as the synthetic-view plugin gave them to the activity that shows it.
package kotlinx.android.synthetic.main.activity_agent_product

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.draneria.lotteryagent.R

/**
 * This is typed as the AppCompat Toolbar, so the view under this id must be that class or the read
 * throws.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.imageView24: ImageView get() = findViewById(R.id.imageView24)
/**
 * The category and store parts each have a ShimmerFrameLayout getter and a container getter of
 * their own, and each is read separately by id.
 */
val Activity.category_shimmer: ShimmerFrameLayout get() = findViewById(R.id.category_shimmer)
val Activity.category_layout: LinearLayout get() = findViewById(R.id.category_layout)
val Activity.store_shimmer: ShimmerFrameLayout get() = findViewById(R.id.store_shimmer)
val Activity.store_layout: ConstraintLayout get() = findViewById(R.id.store_layout)
val Activity.recyclervendorlist: RecyclerView get() = findViewById(R.id.recyclervendorlist)
val Activity.noof: TextView get() = findViewById(R.id.noof)
val Activity.view18: ConstraintLayout get() = findViewById(R.id.view18)
val Activity.items: TextView get() = findViewById(R.id.items)
/**
 * R.id.totals is one id for the whole app, so this getter finds it on any screen whose layout has
 * it, such as the one Place_order reads.
 */
val Activity.totals: TextView get() = findViewById(R.id.totals)
val Activity.button2: TextView get() = findViewById(R.id.button2)
