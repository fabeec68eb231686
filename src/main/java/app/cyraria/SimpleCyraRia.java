package app.cyraria;

/**
 * A message that is only its bytes, with no header of its own (RTSP text, fixed packets).
 */
public abstract class SimpleCyraRia extends ParseResult {
}
