// The views of layout activity_boliv__address, by id, as the synthetic-view plugin gave them to the activity that shows it.
package kotlinx.android.synthetic.main.activity_boliv__address

import android.app.Activity
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.ScrollView
import com.facebook.shimmer.ShimmerFrameLayout
import android.widget.TextView
import android.view.View
import com.draneria.lotteryagent.R

/**
 * shimmer_view_container and textView23 also exist as getters for activity_family__list and
 * activity_phone__booking; the same names resolve to the same ids, so the import decides only
 * which package compiles.
 */
val Activity.shimmer_view_container: ShimmerFrameLayout get() = findViewById(R.id.shimmer_view_container)
val Activity.textView23: TextView get() = findViewById(R.id.textView23)
val Activity.scroll: ScrollView get() = findViewById(R.id.scroll)
/**
 * memberlist shares its name and id with the RecyclerView getter of activity_phone__booking.
 */
val Activity.memberlist: RecyclerView get() = findViewById(R.id.memberlist)
val Activity.button4: Button get() = findViewById(R.id.button4)
val Activity.constraintLayout5: ConstraintLayout get() = findViewById(R.id.constraintLayout5)
/**
 * Home, work and other each have four getters: a container, an image, a label and a plain View.
 */
val Activity.types: LinearLayout get() = findViewById(R.id.types)
val Activity.home: LinearLayout get() = findViewById(R.id.home)
val Activity.home_img: ImageView get() = findViewById(R.id.home_img)
val Activity.home_txt: TextView get() = findViewById(R.id.home_txt)
/**
 * home_vw and its two peers are typed as View, so only View members such as visibility and
 * background can be reached through them.
 */
val Activity.home_vw: View get() = findViewById(R.id.home_vw)
val Activity.work: LinearLayout get() = findViewById(R.id.work)
val Activity.work_img: ImageView get() = findViewById(R.id.work_img)
val Activity.work_txt: TextView get() = findViewById(R.id.work_txt)
val Activity.work_vw: View get() = findViewById(R.id.work_vw)
val Activity.other: LinearLayout get() = findViewById(R.id.other)
val Activity.other_img: ImageView get() = findViewById(R.id.other_img)
val Activity.other_txt: TextView get() = findViewById(R.id.other_txt)
val Activity.other_vw: View get() = findViewById(R.id.other_vw)
/**
 * othnm, ad1 and ad2 are plain EditText, unlike the TextInputEditText fields of the add forms.
 */
val Activity.othnm: EditText get() = findViewById(R.id.othnm)
val Activity.ad1: EditText get() = findViewById(R.id.ad1)
val Activity.ad2: EditText get() = findViewById(R.id.ad2)
val Activity.button3: Button get() = findViewById(R.id.button3)
