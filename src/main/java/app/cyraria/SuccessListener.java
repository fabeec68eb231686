/*
 * Callback with no arguments, called once an operation succeeds.
 */
package app.cyraria;

public interface SuccessListener {
    void onSuccess();
}
