/*
 * Declares a single no-argument callback that an implementing listener receives.
 */
package com.selrevio.imagetransmission.contract.parser

interface ParserListener {
    fun onParseEvent()
}
