/*
 * Merges AiTrackListener and StatusListener so one object can receive both.
 */
package app.callback

interface CombinedListener : AiTrackListener, StatusListener
