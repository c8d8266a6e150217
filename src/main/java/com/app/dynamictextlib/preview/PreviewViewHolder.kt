/*
 * Looks up a grid cell's text view and VIP badge, then resizes the text view into a square. The
 * side of the square is half of the screen width left after subtracting 56dp.
 */
package com.app.dynamictextlib.preview

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.dynamictextlib.R
import com.app.dynamictextlib.util.DimensionUtils
import com.app.dynamictextlib.view.StaticLayoutView

class PreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textView: StaticLayoutView
    val vipImageView: ImageView

    init {
        textView = itemView.findViewById(R.id.generic_tv)
        val lp = textView.layoutParams
        val wm = itemView.context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val width = display.width
        val padding = DimensionUtils.dpToPx(itemView.context, 56f)
        // For example, a 1080px screen at density 3 gives 56dp = 168px, so each side is (1080 -
        // 168) / 2 = 456px, using integer division.
        val newWidth = (width - padding) / 2 //2 -span count
        lp.height = newWidth
        lp.width = lp.height
        textView.setLayoutParams(lp)
        vipImageView = itemView.findViewById(R.id.iv_vip)
    }
}
