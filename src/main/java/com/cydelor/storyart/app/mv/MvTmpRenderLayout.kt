/*
 * Second render layout with its own EditorManager, whose render view is created with argument 1f
 * when the layout is built. On resume it restarts rendering only while its manager holds a valid
 * bitmap. On pause it resets the manager, and on destroy it releases both renderer and manager.
 */
package com.cydelor.storyart.app.mv

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cydelor.storyart.filter.EditorManager
import com.cydelor.storyart.image.BitmapUtil
import com.cydelor.storyart.view.RenderLayout

class MvTmpRenderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RenderLayout(context, attrs, defStyle), LifecycleEventObserver {
    init {
        setEditorManager(EditorManager(context.applicationContext))
        // Unlike MvFilterRenderLayout, this layout creates its render view immediately during
        // init.
        createRenderView(1f)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                val manager: EditorManager = editorManager
                if (BitmapUtil.isBitmapValid(manager.bitmap)) {
                    onResumeRender()
                    editorManager.notifyChanged()
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                onPauseRender()
                editorManager.reset()
            }
            Lifecycle.Event.ON_DESTROY -> {
                releaseRender()
                editorManager.release()
            }
            else -> {
                // do noting
            }
        }
    }
}
