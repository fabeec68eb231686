package messages;

/**
 * Toast texts of the wireless link.
 */
public class ToastMessages {
    public static final String TIMEOUT = "Connection timed out: the camera did not answer within 5 s";
}
