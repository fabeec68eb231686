/*
 * Open base class that holds a read-only name for subclasses.
 */
package app.camera.mode

open class NamedValue(val name: String)
