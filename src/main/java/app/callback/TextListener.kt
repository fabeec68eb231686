/*
 * Single callback that hands a received text String to its listener.
 */
package app.callback

interface TextListener {
    fun onTextReceived(text: String)
}
