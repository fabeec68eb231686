/*
 * Generic dialog that lets callers attach click listeners by view id either before or after the
 * layout exists. setClickListener binds directly once contentView is set; before that it stores
 * the listener in pendingClickListeners, and onDialogViewCreated binds every stored listener and
 * empties the map.
 */
package dialog;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;

import com.selrevio.imagetransmission.log.Logcat;

public class CommonDialog extends BaseDialogFragment {

    /**
     * Keyed by view id, so a second listener for the same id before inflation replaces the first.
     */
    public SparseArray<View.OnClickListener> pendingClickListeners = new SparseArray<>();


    public static CommonDialog newInstance(Builder builder) {
        return create(builder);
    }

    public static CommonDialog create(Builder builder) {
        CommonDialog dialog = new CommonDialog();
        dialog.setupArguments(builder);
        return dialog;
    }

    @Override
    public void onDialogViewCreated(View contentView) {
        super.onDialogViewCreated(contentView);
        Logcat.d("CommonDialogFragment", "onDialogViewCreated......");
        if (contentView != null) {
            for (int i = (pendingClickListeners.size() - 1); i >= 0; --i) {
                int viewId = pendingClickListeners.keyAt(i);
                View.OnClickListener l = pendingClickListeners.get(viewId);
                // findViewById returns null for an id that is not in the layout, so every stored
                // id must exist in the inflated view.
                contentView.findViewById(viewId).setOnClickListener(l);
            }
        }
        pendingClickListeners.clear();
    }


    public void setClickListener(@IdRes int id, View.OnClickListener l) {
        if (contentView != null) {
            contentView.findViewById(id).setOnClickListener(l);
        } else {
            pendingClickListeners.put(id, l);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        pendingClickListeners.clear();
    }


    public static class Builder extends BaseDialogFragment.Builder {

        @Override
        public CommonDialog build() {
            // Runs only for the base layout check; the instance it returns is discarded.
            super.build();
            Logcat.d("CommonDialogFragment", "build......");
            return newInstance(this);
        }
    }
}
