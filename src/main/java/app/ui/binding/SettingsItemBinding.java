/*
 * Binds a layout of five image views and ten text views under a ConstraintLayout root. inflate
 * inflates the layout resource without attaching it, adds the root to parent if asked, and
 * delegates to bind. bind resolves each child by ID and builds the binding only when all fifteen
 * are present. The root is exposed only through the public rootView field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import util.ViewFinder;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SettingsItemBinding {
  public final ConstraintLayout rootView;

  public final ImageView imageOne;

  public final ImageView imageTwo;

  public final ImageView imageThree;

  public final ImageView imageFour;

  public final ImageView imageFive;

  public final TextView textOne;

  public final TextView textTwo;

  public final TextView textThree;

  public final TextView textFour;

  public final TextView textFive;

  public final TextView textSix;

  public final TextView textSeven;

  public final TextView textEight;

  public final TextView textNine;

  public final TextView textTen;

  /**
   * Stores the views as given without checks; only bind guarantees that none is null.
   */
  public SettingsItemBinding(ConstraintLayout rootView, ImageView imageOne,
      ImageView imageTwo, ImageView imageThree, ImageView imageFour,
      ImageView imageFive, TextView textOne, TextView textTwo,
      TextView textThree, TextView textFour, TextView textFive,
      TextView textSix, TextView textSeven, TextView textEight,
      TextView textNine, TextView textTen) {
    this.rootView = rootView;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.imageFive = imageFive;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.textEight = textEight;
    this.textNine = textNine;
    this.textTen = textTen;
  }

  public static SettingsItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root while still letting parent
    // supply its layout params.
    View root = inflater.inflate(2131558505, parent, false);
    // Attaching needs a non-null parent; with a null parent and attachToParent true, addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettingsItemBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each miss breaks out of this labeled block with id still naming the absent view, skipping
    // the remaining lookups.
    missingId: {
      // Lookups run in the order written, so the first absent view wins: if both the view at
      // 2131362138 and the one at 2131362574 are absent, the block breaks at the former and the
      // error names 2131362138's resource.
      id = 2131362133;
      ImageView imageOne = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = 2131362138;
      ImageView imageTwo = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = 2131362139;
      ImageView imageThree = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = 2131362143;
      ImageView imageFour = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageFour == null) {
        break missingId;
      }

      id = 2131362148;
      ImageView imageFive = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageFive == null) {
        break missingId;
      }

      // The text views follow the five images, so a missing image is always reported before any
      // missing text view.
      id = 2131362511;
      TextView textOne = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = 2131362520;
      TextView textTwo = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = 2131362528;
      TextView textThree = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = 2131362545;
      TextView textFour = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = 2131362548;
      TextView textFive = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      id = 2131362556;
      TextView textSix = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textSix == null) {
        break missingId;
      }

      id = 2131362557;
      TextView textSeven = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textSeven == null) {
        break missingId;
      }

      id = 2131362561;
      TextView textEight = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textEight == null) {
        break missingId;
      }

      id = 2131362562;
      TextView textNine = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textNine == null) {
        break missingId;
      }

      id = 2131362574;
      TextView textTen = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textTen == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type throws
      // ClassCastException here.
      return new SettingsItemBinding((ConstraintLayout) rootView, imageOne, imageTwo, imageThree,
          imageFour, imageFive, textOne, textTwo, textThree, textFour, textFive, textSix, textSeven,
          textEight, textNine, textTen);
    }
    // getResourceName turns the numeric ID into its package:type/entry form for the message; an ID
    // without a resource throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
