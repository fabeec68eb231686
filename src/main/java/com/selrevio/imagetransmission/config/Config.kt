/*
 * Holds the build flavor name constants and the camera undistort parameters, which stay null until
 * set.
 */
package com.selrevio.imagetransmission.config

import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo

class Config {

    companion object {
        /** sdk flavor */
        const val FLAVOR_SDK = "sdk"

        /** release flavor */
        const val FLAVOR_RELEASE = "release"

        /** debug flavor */
        const val FLAVOR_DEBUG = "debug"
    }

    /**
     * The camera undistort parameters.
     */
    var cameraUnDistortParameters: CameraInfo.CameraUnDistortParameters? = null

    /**
     * Only the undistort parameters are printed, since the flavor constants belong to the
     * companion and not to each instance.
     */
    override fun toString(): String {
        return "Config(cameraUnDistortParameters=$cameraUnDistortParameters)"
    }
}
