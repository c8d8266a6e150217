/*
 * Posted by the adapter when new data arrives: it refreshes the template's own state first, then
 * redraws all rows via refreshItem(-1).
 */
package com.cydelor.storyart.adapter

class RefreshRunnable(private val adapter: BaseTemplateAdapter2) : Runnable {

    override fun run() {
        adapter.template.notifyDataSetChanged()
        adapter.refreshItem(-1)
    }
}
