// Stand-in for the host's UI library: a title bar with a back button on the left and a title.
package com.yy.mobile.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class SimpleTitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val leftBtn = ImageView(context)
    private val title = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(leftBtn)
        addView(title)
    }

    fun setTitlte(text: String) {
        title.text = text
    }

    fun setLeftBtn(icon: Int, listener: View.OnClickListener) {
        leftBtn.setImageResource(icon)
        leftBtn.setOnClickListener(listener)
    }
}
