/*
 * Binds the spinner_view layout: inflate builds the layout, and bind finds the title and spinner
 * text views. A missing view ends the lookup with a NullPointerException carrying that view's
 * resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrevio.imagetransmission.R;

import util.ViewFinder;

/**
 * Typed references to a SpinnerView: its title and the clickable value text.
 */
public final class SpinnerViewBinding {
  public final ConstraintLayout rootView;

  public final TextView title;

  public final TextView spinner;

  public SpinnerViewBinding(ConstraintLayout rootView, TextView title, TextView spinner) {
    this.rootView = rootView;
    this.title = title;
    this.spinner = spinner;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SpinnerViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated detached and added to the parent only on request, so parent may be
    // null only when attachToParent is false.
    View root = inflater.inflate(R.layout.spinner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SpinnerViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when title was found; id now switches so that a failure here reports spinner
      // rather than title.
      id = R.id.spinner;
      TextView spinner = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // Casting the root means bind accepts only a ConstraintLayout root.
      return new SpinnerViewBinding((ConstraintLayout) rootView, title, spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
