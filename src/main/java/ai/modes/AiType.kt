/*
 * Maps raw integer codes to AI types; any code without a matching constant resolves to UNDEFINED.
 */
package ai.modes

enum class AiType(private val value: Int) {
    UNDEFINED(-1),
    AI_TYPE_SIGMA_STAR_369(0x87),
    AI_TYPE_HS(0x88);

    companion object {
        fun fromValue(value: Int): AiType {
            return values().find { `val` -> `val`.value == value } ?: UNDEFINED
        }
    }
}
