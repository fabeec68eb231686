package event;

/**
 * The RC address change event ConnectionObserver.onRcUrlChangeEvent subscribes to; nothing posts
 * it and it carries nothing the subscriber reads.
 */
public class RtspParser {
}
