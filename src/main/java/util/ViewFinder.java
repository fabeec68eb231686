package util;

import android.view.View;
import android.view.ViewGroup;

/**
 * The view bindings' child lookup (androidx.viewbinding.ViewBindings.findChildViewById): the first
 * view with the id among the children of rootView and their descendants, never rootView itself;
 * null when there is none. find and findRequiredView are the same lookup under the names some
 * bindings call.
 */
public final class ViewFinder {
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            T view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static <T extends View> T find(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static View findRequiredView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }
}
