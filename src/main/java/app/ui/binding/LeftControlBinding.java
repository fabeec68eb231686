/*
 * Holds typed references to the left control panel's views. bind looks up each required child by
 * id and throws, naming the resource, at the first one missing. Otherwise it wraps the root, cast
 * to ConstraintLayout, together with the operation panel and four icons.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrevio.imagetransmission.R;

import util.ViewFinder;

/**
 * Typed references to the left control panel, an include of the main screen; bound only.
 */
public final class LeftControlBinding {
  public final ConstraintLayout rootView;

  public final View operationPanel;

  public final ImageView aiTrack;

  public final ImageView followFly;

  public final ImageView imvGimbalDroneMix;

  public final ImageView imvOpMenu;

  /**
   * Stores references only; bind has checked every argument for null.
   */
  public LeftControlBinding(ConstraintLayout rootView, View operationPanel, ImageView aiTrack,
      ImageView followFly, ImageView imvGimbalDroneMix, ImageView imvOpMenu) {
    this.rootView = rootView;
    this.operationPanel = operationPanel;
    this.aiTrack = aiTrack;
    this.followFly = followFly;
    this.imvGimbalDroneMix = imvGimbalDroneMix;
    this.imvOpMenu = imvOpMenu;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LeftControlBinding bind(View rootView) {
    int id;
    // Success returns from inside this labelled block; a missing view breaks out with id still
    // holding that view's id, which the code after the block reports.
    missingId: {
      id = R.id.operation_panel;
      View operationPanel = ViewFinder.findChildViewById(rootView, id);
      // Lookups run in field order, so the first missing view in that order is the one reported.
      if (operationPanel == null) {
        break missingId;
      }

      id = R.id.ai_track;
      ImageView aiTrack = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (aiTrack == null) {
        break missingId;
      }

      id = R.id.follow_fly;
      ImageView followFly = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (followFly == null) {
        break missingId;
      }

      id = R.id.imv_gimbal_drone_mix;
      ImageView imvGimbalDroneMix = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imvGimbalDroneMix == null) {
        break missingId;
      }

      id = R.id.imv_op_menu;
      ImageView imvOpMenu = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imvOpMenu == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException, after every
      // child was found.
      return new LeftControlBinding((ConstraintLayout) rootView, operationPanel, aiTrack, followFly,
          imvGimbalDroneMix, imvOpMenu);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
