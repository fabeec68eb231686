/*
 * Callback that receives the new boolean value when an enabled state changes.
 */
package app.callback;

public interface EnabledListener2 {
   void onEnabledChanged(boolean enabled);
}
