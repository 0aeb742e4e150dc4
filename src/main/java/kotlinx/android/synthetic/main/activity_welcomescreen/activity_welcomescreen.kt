// The views of layout activity_welcomescreen, by id, as the synthetic-view plugin gave them to the activity that shows it.
package kotlinx.android.synthetic.main.activity_welcomescreen

import android.app.Activity
import android.widget.Button
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.draneria.lotteryagent.R

val Activity.view_pager: ViewPager get() = findViewById(R.id.view_pager)
val Activity.layoutDots: LinearLayout get() = findViewById(R.id.layoutDots)
val Activity.dots_indicator: DotsIndicator get() = findViewById(R.id.dots_indicator)
val Activity.btn_skip: Button get() = findViewById(R.id.btn_skip)
val Activity.btn_next: Button get() = findViewById(R.id.btn_next)
