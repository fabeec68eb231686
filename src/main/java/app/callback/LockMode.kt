/*
 * Three lock states, UNLOCK, LOCK_THERMAL and LOCK_AI, whose ordinals follow this order.
 */
package app.callback

enum class LockMode {
    UNLOCK,
    LOCK_THERMAL,
    LOCK_AI
}
