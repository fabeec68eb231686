/*
 * Single callback reporting a toggle's new checked state as a Boolean.
 */
package app.callback

interface ToggleListener2 {
    fun onToggled(checked: Boolean)
}
