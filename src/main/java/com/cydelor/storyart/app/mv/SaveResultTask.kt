package com.cydelor.storyart.app.mv

import android.app.Activity
import android.content.Intent
import com.cydelor.mvengine.bean.StaticElement

/**
 * Runs on the main thread: it hides the progress, returns the elements and the apply-all flag to the
 * caller, then finishes.
 */
internal class SaveResultTask(
    private val owner: ElementsCallback,
    private val elements: List<StaticElement>
) : Runnable {
    override fun run() {
        with(owner.owner.activity) {
            setLoading(false)
            val intent =
                Intent().apply {
                    // This unchecked cast throws unless the list really is an ArrayList.
                    putParcelableArrayListExtra("key_element", elements as ArrayList<StaticElement>)
                    putExtra("key_valide0", doApplyAll.value)
                }
            setResult(Activity.RESULT_OK, intent)
            finish()
            exitAnimation()
        }
    }
}
