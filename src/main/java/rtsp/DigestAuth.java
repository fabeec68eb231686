/*
 * Builds the value of an RTSP Authorization header for digest authentication from the server's
 * challenge text. realm and nonce are taken out of the challenge with regexes, then hashed
 * together with the credentials, method and uri to make the response field. The challenge is read
 * only; nothing is kept between calls.
 */
package rtsp;

import android.text.TextUtils;

import app.util.HashUtils;

import com.selrevio.imagetransmission.log.Logcat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  rtsp Authorization 字段计算.
 */

public class DigestAuth {

    /**
     * Returns "" only when the challenge is empty. Otherwise it always returns a Digest string,
     * using empty realm or nonce values when they are not found.
     */
    public static String buildAuthorization(String username,
                                            String password,
                                            String headerStr,
                                            String method,
                                            String uri) {

        if (TextUtils.isEmpty(headerStr)) {
            return "";
        }

        String realm;
        // The pattern needs a space before realm, so realm placed right after a comma with no
        // space does not match. The value is the text between the first and last quote of the
        // match, e.g. ` realm="cam"` gives `cam`.
        Pattern realmPattern = Pattern.compile("( realm=\"[^\"]+\")+");
        Matcher realmMatcher = realmPattern.matcher(headerStr);
        if (realmMatcher.find() && !TextUtils.isEmpty(realmMatcher.group())) {
            String content = realmMatcher.group();
            realm = content.substring(content.indexOf("\"") + 1, content.lastIndexOf("\""));
        } else {
            realm = "";
            Logcat.w("RtspAuthorization", "realm not found in " + headerStr);
        }

        String nonce;
        Pattern noncePattern = Pattern.compile("( nonce=\"[^\"]+\")+");
        Matcher nonceMatcher = noncePattern.matcher(headerStr);
        if (nonceMatcher.find() && !TextUtils.isEmpty(nonceMatcher.group())) {
            String content = nonceMatcher.group();
            nonce = content.substring(content.indexOf("\"") + 1, content.lastIndexOf("\""));
        } else {
            nonce = "";
            Logcat.w("RtspAuthorization", "nonce not found in " + headerStr);
        }

        Logcat.d("RtspAuthorization", "user: " + username +
                ", realm: " + realm + ", nonce: " + nonce);

        // Each input string is trimmed before hashing: md5(user:realm:password) + ":" + nonce +
        // ":" + md5(method:uri). The response is the md5 of that text, wrapped in quotes.
        String hash1 = HashUtils.md5Hex((username + ":" + realm + ":" + password).trim().getBytes()) +
                ":" + nonce + ":" + HashUtils.md5Hex((method + ":" + uri).trim().getBytes());

        String response = "\"" + HashUtils.md5Hex(hash1.trim().getBytes()) + "\"";

        // The fields are written in a fixed order, each after a leading space and all but the last
        // followed by a comma. The response value is already quoted.
        return "Digest" +
                " username=\"" + username + "\"," +
                " realm=\"" + realm + "\"," +
                " nonce=\"" + nonce + "\"," +
                " uri=\"" + uri + "\"," +
                " response=" + response;
    }
}
