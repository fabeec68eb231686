/*
 * Holds an expanded flag and an expanded-component id for a view that implements ExpandableWidget,
 * and saves and restores both through a Bundle under two fixed keys. When the restored state is
 * expanded, it notifies an enclosing CoordinatorLayout so views that depend on this one are
 * updated. Only restoreState changes the flag.
 */
package app.sheet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableHelper {
    public boolean expanded = false;
    public int expandedComponentId = 0;
    public final View view;

    public ExpandableHelper(ExpandableWidget expandableWidget) {
        // The widget must also be a View, or this cast throws ClassCastException.
        this.view = (View) expandableWidget;
    }

    public final void refreshCoordinatorLayout() {
        ViewParent parent = this.view.getParent();
        // Only the direct parent is checked, so a CoordinatorLayout further up the tree is not
        // notified.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.view);
        }
    }

    public int getExpandedComponentId() {
        return this.expandedComponentId;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void restoreState(Bundle bundle) {
        // Missing keys fall back to false and 0, so an empty Bundle restores the collapsed state
        // with id 0.
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentId = bundle.getInt("expandedComponentIdHint", 0);
        if (this.expanded) {
            refreshCoordinatorLayout();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        // These keys must match the ones read in restoreState.
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentId);
        return bundle;
    }

    public void setExpandedComponentId(int i) {
        this.expandedComponentId = i;
    }
}
