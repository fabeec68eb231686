/*
 * Reports auto-mode changes and max/min temperature limits as ThermalPoint values.
 */
package app.callback

import camera.control.ThermalPoint

interface LimitListener {
    fun onAutoChanged(auto: Boolean)
    fun onTemperatureLimitChanged(max: ThermalPoint, min: ThermalPoint)
}
