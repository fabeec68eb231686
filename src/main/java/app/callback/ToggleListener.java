/*
 * Callback that is handed a single boolean when a toggle reports its new state.
 */
package app.callback;

public interface ToggleListener {
   void onToggled2(boolean enabled);
}
