/*
 * Render layout that shows one element through its own EditorManager and changes the filter and
 * strength applied to it. setImage loads the element on the disk-IO executor through
 * LoadBitmapTask with an optional completion runnable. applyFilter and applyStrength write into
 * the manager's filter parameters and notify it with code 4. Lifecycle events pause, resume or
 * release both the renderer and the manager.
 */
package com.cydelor.storyart.app.mv

import android.content.Context
import android.util.AttributeSet
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.filter.EditorManager
import com.cydelor.storyart.image.BitmapUtil
import com.cydelor.storyart.view.RenderLayout

class MvFilterRenderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RenderLayout(context, attrs, defStyle), LifecycleEventObserver {
    init {
        setEditorManager(EditorManager(context.applicationContext))
    }

    /** The editor manager holding the shown bitmap and its filter settings. */
    internal fun engineOf(): EditorManager = editorManager

    /**
     * Does nothing when there is no manager or its parameters carry no filter; only strength
     * changes.
     */
    fun applyStrength(progress: Float) {
        val manager = editorManager ?: return
        manager.parameters?.filter?.run {
            strength = progress
            manager.notifyListener(4)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Resumes only while the manager still holds a valid bitmap, then calls notifyChanged.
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
                // do nothing
            }
        }
    }

    fun setImage(element: StaticElement, runnable: Runnable?) {
        if (editorManager == null) {
            setEditorManager(EditorManager(context.applicationContext))
        }
        ArchTaskExecutor.getInstance().executeOnDiskIO(
            LoadBitmapTask(
                ArchTaskExecutor.getInstance(),
                this,
                element,
                runnable
            )
        )
    }

    /**
     * Sets strength, path and filter together on the existing filter parameters, then notifies
     * once. Nothing happens if the manager or its filter parameters are null.
     */
    fun applyFilter(filter: Filter, strength: Float) {
        val manager = editorManager ?: return
        manager.parameters?.filter?.apply {
            this.strength = strength
            currentPath = filter.path
            this.filter = filter
            manager.notifyListener(4)
        }
    }
}
