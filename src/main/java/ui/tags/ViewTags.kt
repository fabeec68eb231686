/*
 * Attaches a ListenerHolder to views through a resource-id tag and triggers disposal across a view
 * subtree or only its direct children.
 */
package ui.tags

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children

val listenerTagKey: Int = ResourceIds.listenerHolderTag
val flagTagKey: Int = ResourceIds.flagTag

fun View.disposeViewTree() {
    for (child in allViews) {
        // allViews yields this view and every descendant; views without a holder get a new, empty
        // one attached, which disposes nothing.
        val holder = getOrCreateHolder(child)
        holder.dispatchDispose()
    }
}

fun ViewGroup.disposeChildren() {
    for (child in children) {
        val holder = getOrCreateHolder(child)
        holder.dispatchDispose()
    }
}

fun getOrCreateHolder(view: View): ListenerHolder {
    var holder = view.getTag(listenerTagKey) as ListenerHolder?
    if (holder == null) {
        holder = ListenerHolder()
        view.setTag(listenerTagKey, holder)
    }
    return holder
}

fun View.setTagFlag(flag: Boolean) {
    setTag(flagTagKey, flag)
}
