package camera.control

/**
 * The per-camera parameters the camera manager hands on are the gimbal and zoom versions and states.
 */
typealias CameraParameters = GimbalZoomInfo
