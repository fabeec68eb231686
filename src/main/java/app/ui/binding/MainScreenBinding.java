package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import util.ViewFinder;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrevio.imagetransmission.ui.StatusBar;
import com.selrevio.imagetransmission.ui.osd.OsdView;
import com.selrevio.imagetransmission.ui.video.VideoPlayView;

/**
 * Binding for the main layout, including two nested bindings for included layouts.
 */
public final class MainScreenBinding {
  public final CameraFocusBinding cameraFocus;

  public final LeftControlBinding leftControl;

  public final ConstraintLayout leftControlContainer;

  public final ImageView topIcon;

  public final ImageView middleIcon;

  public final ImageView bottomIcon;

  public final ConstraintLayout overlayContainer;

  public final VideoPlayView videoView;

  public final FrameLayout surfaceContainer;

  public final StatusBar statusBar;

  public final ConstraintLayout bottomContainer;

  public final TextView infoOne;

  public final TextView infoTwo;

  public final TextView infoThree;

  public final TextView infoFour;

  public final OsdView osdView;

  public final ConstraintLayout rootView;

  /**
   * bind always sets this to the same object as rootView.
   */
  public final ConstraintLayout secondaryRootView;

  public MainScreenBinding(ConstraintLayout rootView,
      ConstraintLayout secondaryRootView, CameraFocusBinding cameraFocus,
      LeftControlBinding leftControl, ConstraintLayout leftControlContainer,
      ImageView topIcon, ImageView middleIcon, ImageView bottomIcon,
      ConstraintLayout overlayContainer, VideoPlayView videoView,
      FrameLayout surfaceContainer, StatusBar statusBar,
      ConstraintLayout bottomContainer, TextView infoOne,
      TextView infoTwo, TextView infoThree, TextView infoFour,
      OsdView osdView) {
    this.rootView = rootView;
    this.secondaryRootView = secondaryRootView;
    this.cameraFocus = cameraFocus;
    this.leftControl = leftControl;
    this.leftControlContainer = leftControlContainer;
    this.topIcon = topIcon;
    this.middleIcon = middleIcon;
    this.bottomIcon = bottomIcon;
    this.overlayContainer = overlayContainer;
    this.videoView = videoView;
    this.surfaceContainer = surfaceContainer;
    this.statusBar = statusBar;
    this.bottomContainer = bottomContainer;
    this.infoOne = infoOne;
    this.infoTwo = infoTwo;
    this.infoThree = infoThree;
    this.infoFour = infoFour;
    this.osdView = osdView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the layout resource. Throws
   * {@link NullPointerException} if a required view is not found.
   *
   * @param inflater LayoutInflater to use to inflate the layout
   */
  public static MainScreenBinding inflate(LayoutInflater inflater) {
    // No parent, so the inflated root has no parent-supplied layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the layout resource. Throws
   * {@link NullPointerException} if a required view is not found.
   *
   * @param inflater LayoutInflater to use to inflate the layout
   * @param parent Optional parent to attach the inflated layout to
   * @param attachToParent If true, attach the inflated layout as a child of {@code parent}
   *     before returning.
   */
  public static MainScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards, so bind gets the layout root, not the parent.
    View root = inflater.inflate(2131558429, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Bind {@link View} hierarchy from the specified root view to a new binding instance.
   * Throws {@link NullPointerException} if a required view is not found.
   * @param rootView view hierarchy from which to bind views
   * @return new binding instance over the specified view hierarchy
   */
  public static MainScreenBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each null lookup breaks out with id naming the missing child; later children are not
    // checked.
    missingId: {
      id = 2131361908;
      // Found as a plain View and bound by CameraFocusBinding; only its absence is reported here.
      View cameraFocus = ViewFinder.findChildViewById(rootView, id);
      if (cameraFocus == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so an error inside the nested binding surfaces first.
      CameraFocusBinding binding_cameraFocus = CameraFocusBinding.bind(cameraFocus);

      id = 2131361909;
      View leftControl = ViewFinder.findChildViewById(rootView, id);
      if (leftControl == null) {
        break missingId;
      }
      LeftControlBinding binding_leftControl = LeftControlBinding.bind(leftControl);

      id = 2131361950;
      ConstraintLayout leftControlContainer = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (leftControlContainer == null) {
        break missingId;
      }

      id = 2131362112;
      ImageView topIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (topIcon == null) {
        break missingId;
      }

      id = 2131362123;
      ImageView middleIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (middleIcon == null) {
        break missingId;
      }

      id = 2131362131;
      ImageView bottomIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (bottomIcon == null) {
        break missingId;
      }

      id = 2131362164;
      ConstraintLayout overlayContainer = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = 2131362165;
      // The view under this ID must be a VideoPlayView, or the cast throws ClassCastException.
      VideoPlayView videoView = (VideoPlayView) ViewFinder.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = 2131362379;
      FrameLayout surfaceContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (surfaceContainer == null) {
        break missingId;
      }

      id = 2131362411;
      StatusBar statusBar = (StatusBar) ViewFinder.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = 2131362413;
      ConstraintLayout bottomContainer = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = 2131362519;
      TextView infoOne = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (infoOne == null) {
        break missingId;
      }

      id = 2131362522;
      TextView infoTwo = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (infoTwo == null) {
        break missingId;
      }

      id = 2131362550;
      TextView infoThree = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (infoThree == null) {
        break missingId;
      }

      id = 2131362551;
      TextView infoFour = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (infoFour == null) {
        break missingId;
      }

      id = 2131362591;
      OsdView osdView = (OsdView) ViewFinder.findChildViewById(rootView, id);
      if (osdView == null) {
        break missingId;
      }

      // rootView fills both root fields and must be a ConstraintLayout, or the cast throws.
      return new MainScreenBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView,
          binding_cameraFocus, binding_leftControl, leftControlContainer, topIcon, middleIcon,
          bottomIcon, overlayContainer, videoView, surfaceContainer, statusBar, bottomContainer,
          infoOne, infoTwo, infoThree, infoFour, osdView);
    }
    // getResourceName throws Resources.NotFoundException if the ID is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
