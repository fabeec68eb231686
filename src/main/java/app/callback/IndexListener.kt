/*
 * Two abstract callbacks reporting a changed index and a changed count.
 */
package app.callback

interface IndexListener {
    fun onIndexChanged(index: Int)
    fun onCountChanged(count: Int)
}
