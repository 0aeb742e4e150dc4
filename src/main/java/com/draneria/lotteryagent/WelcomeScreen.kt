/*
 * Shows a three-slide introduction to signed-out users and then sends them to the sign-in screen.
 * onCreate checks the stored login through Utils and starts Dashboard2 when it succeeds. Otherwise
 * it fills a ViewPager from the layouts array through the inner adapter and wires up a dot
 * indicator plus Skip and Next buttons. Skip, and Next past the last slide, both end in
 * launchHomeScreen, which opens the sign-in activity and finishes this one. The adapter and the
 * Next handler both read layouts with !!, so it must be assigned before the adapter is attached.
 */
package com.draneria.lotteryagent

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.draneria.lotteryagent.Common.Utils
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

import kotlinx.android.synthetic.main.activity_welcomescreen.*

class WelcomeScreen : AppCompatActivity() {
    val tag = "Welcome"
    val activity = this@WelcomeScreen
    private var layouts: IntArray? = null
    private var dots = arrayOfNulls<TextView>(0)
    lateinit var pDialog: Dialog
    lateinit var utils: Utils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Window features must be requested before setContentView adds content, which is why the
        // title is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_welcomescreen)
        utils = Utils(activity)

        // A logged-in user goes straight to Dashboard2 (the user home). finish() takes this screen off the back
        // stack, so Back does not return to the slides.
        if (utils.login()) {
            val i = Intent(activity, Dashboard2::class.java)
            startActivity(i)
            finish()
        }


        layouts = intArrayOf(R.layout.slide1, R.layout.slide2, R.layout.slide3)

        changeStatusBarColor()
        val myViewPagerAdapter = MyViewPagerAdapter()
        view_pager.adapter = myViewPagerAdapter
        view_pager.addOnPageChangeListener(viewPagerPageChangeListener)
        val dotsIndicator = findViewById<DotsIndicator>(R.id.dots_indicator)

        dotsIndicator.setViewPager(view_pager)
        btn_skip.setOnClickListener { launchHomeScreen() }

        btn_next.setOnClickListener {
            // getItem(+1) is the index one past the shown slide. With three slides, pressing Next
            // on index 2 gives 3, which fails the size check, so sign-in opens instead of paging.
            val current = getItem(+1)
            if (current < layouts!!.size) {
                view_pager.currentItem = current
            } else {
                launchHomeScreen()
            }
        }
    }


    // Rebuilds the bullet row in layoutDots with one TextView per slide, all in the first inactive
    // color, then recolors the dot at currentPage with the second active color. currentPage must
    // be a valid slide index, or dots[currentPage] is out of range.
    private fun addBottomDots(currentPage: Int) {
        dots = arrayOfNulls(layouts!!.size)

        val colorsActive = resources.getIntArray(R.array.array_dot_active)
        val colorsInactive = resources.getIntArray(R.array.array_dot_inactive)

        layoutDots.removeAllViews()
        for (i in dots.indices) {
            dots[i] = TextView(this)
            dots[i]!!.text = Html.fromHtml("&#8226;")
            dots[i]!!.textSize = 35f
            dots[i]!!.setTextColor(colorsInactive[0])
            layoutDots.addView(dots[i])
        }

        if (dots.size > 0)
            dots[currentPage]!!.setTextColor(colorsActive[1])
    }

    private fun getItem(i: Int): Int {
        return view_pager.currentItem + i
    }

    // Applies only on Lollipop (API 21) and later, where statusBarColor exists; the flag is what
    // lets the window paint the status bar background at all.
    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    // Opens the sign-in screen (Boliv_Login_Activity) and finishes, so Back from sign-in leaves the app rather than returning
    // to the slides.
    private fun launchHomeScreen() {
        startActivity(Intent(this@WelcomeScreen, Boliv_Login_Activity::class.java))
        finish()
    }

    //  viewpager change listener
   internal var viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    // Each page is a freshly inflated slide layout. The inflated View itself serves as the page
    // key, so isViewFromObject compares by identity and destroyItem removes that same View.
    inner class MyViewPagerAdapter : PagerAdapter() {
        private var layoutInflater: LayoutInflater? = null

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // With attachToRoot false, inflate returns the slide view itself, and the next line
            // adds it to the pager exactly once.
            val view = layoutInflater!!.inflate(layouts!![position], container, false)
            container.addView(view)

            return view
        }

        override fun getCount(): Int {
            return layouts!!.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }


        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
