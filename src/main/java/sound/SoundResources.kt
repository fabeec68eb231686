package sound

import com.selrevio.imagetransmission.R

/**
 * The sounds the camera manager plays (plain placeholder tones in res/raw): startSound when a photo
 * is taken, endSound when a recording starts.
 */
object SoundResources {
    val startSound = R.raw.sound_start
    val endSound = R.raw.sound_end
}
