package com.draneria.lotteryagent.Common

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/** A GridView that, when expanded, is as tall as all its rows, for use inside a scrolling parent. */
class ExpandableHeightGridView(context: Context, attrs: AttributeSet?) : GridView(context, attrs) {
    var isExpanded = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isExpanded) {
            val spec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
            super.onMeasure(widthMeasureSpec, spec)
            layoutParams.height = measuredHeight
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
