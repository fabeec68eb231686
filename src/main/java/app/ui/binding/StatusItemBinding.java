/*
 * Binds a layout with an icon, two text views and a badge image under a ConstraintLayout root.
 * inflate inflates the layout resource unattached, optionally adds it to parent, and delegates to
 * bind. bind looks up all four children by ID and throws NullPointerException naming the first
 * absent one. The root is reachable only through the rootView field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import util.ViewFinder;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class StatusItemBinding {
  public final ConstraintLayout rootView;

  public final AppCompatImageView statusIcon;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ImageView badgeImage;

  public StatusItemBinding(ConstraintLayout rootView,
      AppCompatImageView statusIcon, TextView titleText,
      TextView subtitleText, ImageView badgeImage) {
    this.rootView = rootView;
    this.statusIcon = statusIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.badgeImage = badgeImage;
  }

  public static StatusItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root rather than parent; attaching is done below
    // only on request.
    View root = inflater.inflate(2131558506, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StatusItemBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = 2131361940;
      // A view found under this ID that is not an AppCompatImageView fails the cast with
      // ClassCastException, not the missing-view error.
      AppCompatImageView statusIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = 2131362211;
      TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362218;
      TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131362489;
      ImageView badgeImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      return new StatusItemBinding((ConstraintLayout) rootView, statusIcon, titleText,
          subtitleText, badgeImage);
    }
    // id holds the ID of the lookup that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
