/*
 * Single callback that hands a changed, non-null ThermalPoint to its listener.
 */
package app.callback

import camera.control.ThermalPoint

interface ThermalTempListener {
    fun onThermalTempChanged(thermalTempInfo: ThermalPoint)
}
