/*
 * Ordered list of CameraStateListener instances for a view, disposed on demand.
 */
package ui.tags

class ListenerHolder {
    private val listeners = ArrayList<CameraStateListener>()

    fun dispatchDispose() {
        // Reverse order disposes the newest listener first; the list is not cleared afterwards.
        for (i in listeners.indices.reversed()) {
            listeners[i].dispose()
        }
    }

    fun addListener(listener: CameraStateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: CameraStateListener) {
        listeners.remove(listener)
    }
}
