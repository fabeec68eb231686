/*
 * Binds a layout with an app bar, toolbar, content frame, two dividers and two text views under a
 * ConstraintLayout root. The one-argument inflate forwards with no parent. The three-argument
 * inflate inflates the layout resource unattached, optionally adds it to parent and hands it to
 * bind, which looks up the seven children by ID and throws NullPointerException naming the first
 * one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import util.ViewFinder;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.divider.MaterialDivider;

public final class ToolbarLayoutBinding {
  public final ConstraintLayout rootView;

  public final AppBarLayout appBarLayout;

  public final MaterialToolbar toolbar;

  public final FrameLayout contentContainer;

  public final MaterialDivider topDivider;

  public final MaterialDivider bottomDivider;

  public final TextView titleText;

  public final TextView subtitleText;

  public ToolbarLayoutBinding(ConstraintLayout rootView,
      AppBarLayout appBarLayout, MaterialToolbar toolbar,
      FrameLayout contentContainer, MaterialDivider topDivider,
      MaterialDivider bottomDivider, TextView titleText,
      TextView subtitleText) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.contentContainer = contentContainer;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a parent and is not attached; the
   * caller needs to add getRoot() to a container itself.
   */
  public static ToolbarLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ToolbarLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent false here makes inflate return the layout root, which bind requires; the
    // attach step follows separately.
    View root = inflater.inflate(2131558428, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true; a null parent then throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ToolbarLayoutBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A miss breaks out with id still naming that view; for example, an absent toolbar leaves id
    // at 2131361918 and skips the five later lookups.
    missingId: {
      id = 2131361910;
      AppBarLayout appBarLayout = (AppBarLayout) ViewFinder.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = 2131361918;
      MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131361949;
      FrameLayout contentContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = 2131361987;
      MaterialDivider topDivider = (MaterialDivider) ViewFinder.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = 2131361988;
      MaterialDivider bottomDivider = (MaterialDivider) ViewFinder.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = 2131362081;
      TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362082;
      TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; another root type throws ClassCastException.
      return new ToolbarLayoutBinding((ConstraintLayout) rootView, appBarLayout, toolbar,
          contentContainer, topDivider, bottomDivider, titleText, subtitleText);
    }
    // getResourceName renders the ID as its resource name for the message, throwing
    // Resources.NotFoundException if no resource has that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
