/*
 * Binds PreviewItems into grid cells and starts each item's animation whenever its cell is bound.
 * Every cell click is routed through this adapter as the single click listener. The adapter reads
 * the position from the view tag, then reports the file name, the cell width and the VIP state to
 * the registered OnItemClickListener.
 */
package com.app.dynamictextlib.preview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.dynamictextlib.DynamicTextLib.Logger
import com.app.dynamictextlib.R

class PreviewAdapter(infoList: List<PreviewItem>) : RecyclerView.Adapter<PreviewViewHolder>(),
    View.OnClickListener {
    private val tag = "PreviewAdapter"
    private var items: List<PreviewItem> = ArrayList()
    private var listener: OnItemClickListener? = null
    private var itemWidth = 0f
    private var vipHidden = false

    init {
        // The caller's list is kept by reference and is not copied.
        items = infoList
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onClick(v: View) {
        Logger.log(tag, "adapter click tag: " + v.getTag())
        // The tag is the position set in onBindViewHolder. The cast throws if a click arrives from
        // a view that was never bound.
        val i = v.getTag() as Int

        val s = items[i].fileName
        val isVip = items[i].animatorManager.mediaInfo.isVip && !vipHidden
        if (listener != null) {
            listener!!.onItemClick(s, itemWidth, isVip)
        }
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, i: Int) {
        val item = items[i]
        holder.textView.setDynamicManager(item.animatorManager)
        item.animatorManager.isReversed = true
        item.animatorManager.callback = holder.textView
        holder.itemView.setTag(i)
        // Holds the width of the most recently bound cell. Every holder sizes its cell the same
        // way, so this is the value passed on click.
        itemWidth = holder.textView.layoutParams.width.toFloat()
        item.buildLayout()
        // The animation restarts with zero delay on every bind, including rebinds caused by
        // setVipAds.
        item.animatorManager.startWithDelay(0)
        if (item.animatorManager.mediaInfo.isVip && !vipHidden) {
            holder.vipImageView.visibility = View.VISIBLE
        } else {
            holder.vipImageView.visibility = View.GONE
        }
        holder.itemView.setOnClickListener(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): PreviewViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout, parent, false)
        return PreviewViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Giving each position its own view type means a holder is never reused for a different
        // position.
        return position
    }

    fun setVipAds(hidden: Boolean) {
        vipHidden = hidden
        // Rebinding every item refreshes the VIP badges and restarts all the animations.
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(fileName: String, textSize: Float, isVipRes: Boolean)
    }
}
