/*
 * Binds a layout containing a title, a radio group with three options and a footer text. inflate
 * inflates the layout resource unattached, optionally adds the root to the parent, then passes it
 * to bind. bind resolves each child by ID and either returns a binding over all six or throws
 * NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import util.ViewFinder;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class RadioGroupBinding {
  public final ConstraintLayout rootView;

  public final TextView titleText;

  public final RadioButton optionOne;

  public final RadioButton optionTwo;

  public final RadioButton optionThree;

  public final RadioGroup optionGroup;

  public final TextView footerText;

  public RadioGroupBinding(ConstraintLayout rootView, TextView titleText,
      RadioButton optionOne, RadioButton optionTwo,
      RadioButton optionThree, RadioGroup optionGroup,
      TextView footerText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.optionOne = optionOne;
    this.optionTwo = optionTwo;
    this.optionThree = optionThree;
    this.optionGroup = optionGroup;
    this.footerText = footerText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RadioGroupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, inflate returns the layout's own root, not parent, which is what
    // bind needs; parent still supplies the layout params.
    View root = inflater.inflate(2131558461, parent, false);
    // parent must be non-null when attaching, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RadioGroupBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out of this block with id still set to that view's ID, so the code
    // after it knows which one was absent.
    missingId: {
      id = 2131361864;
      TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131361865;
      RadioButton optionOne = (RadioButton) ViewFinder.findChildViewById(rootView, id);
      if (optionOne == null) {
        break missingId;
      }

      id = 2131361866;
      RadioButton optionTwo = (RadioButton) ViewFinder.findChildViewById(rootView, id);
      if (optionTwo == null) {
        break missingId;
      }

      id = 2131361867;
      RadioButton optionThree = (RadioButton) ViewFinder.findChildViewById(rootView, id);
      if (optionThree == null) {
        break missingId;
      }

      id = 2131362296;
      RadioGroup optionGroup = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      id = 2131362310;
      TextView footerText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root type throws ClassCastException here.
      return new RadioGroupBinding((ConstraintLayout) rootView, titleText, optionOne, optionTwo,
          optionThree, optionGroup, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
