/*
 * Single callback that hands a changed, non-null ThermalRectTempInfo to its listener.
 */
package app.callback

import camera.control.ThermalRectTempInfo

interface ThermalRangeListener {
    fun onThermalRangeChanged(thermalTempInfo: ThermalRectTempInfo)
}
