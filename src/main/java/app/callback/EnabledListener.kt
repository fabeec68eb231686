/*
 * Single callback reporting an enabled flag change as a Boolean.
 */
package app.callback

interface EnabledListener {
    fun onEnabledChanged(enabled: Boolean)
}
