/*
 * Wraps a layout whose root is a ConstraintLayout and keeps its coordinator layout, linear
 * progress indicator and recycler view as final fields. inflate builds the tree detached from
 * parent, attaches it only on request and calls bind, which looks the three children up by id in
 * order and throws naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import util.ViewFinder;

public final class ProgressListBinding {
    public final ConstraintLayout root;

    public final CoordinatorLayout coordinatorLayout;

    public final LinearProgressIndicator progressIndicator;

    public final RecyclerView recyclerView;

    public ProgressListBinding(ConstraintLayout root, CoordinatorLayout coordinatorLayout,
            LinearProgressIndicator progressIndicator, RecyclerView recyclerView) {
        this.root = root;
        this.coordinatorLayout = coordinatorLayout;
        this.progressIndicator = progressIndicator;
        this.recyclerView = recyclerView;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static ProgressListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached so the result is this layout's own root; parent, if given, only
        // supplies layout parameters until addView attaches the view.
        View root = inflater.inflate(2131558466, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProgressListBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = 2131361952;
            // If this first lookup fails, id still holds its value and the message names it
            // without the other two lookups being tried.
            CoordinatorLayout coLayout = (CoordinatorLayout) ViewFinder.findChildViewById(rootView, id);
            if (coLayout == null) {
                break missingId;
            }

            id = 2131361990;
            LinearProgressIndicator progressIndicator =
                    (LinearProgressIndicator) ViewFinder.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = 2131362064;
            RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root cast runs only after all three children are found, so a wrong root class
            // shows up as ClassCastException, not as a missing id.
            return new ProgressListBinding((ConstraintLayout) rootView, coLayout, progressIndicator,
                    recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
