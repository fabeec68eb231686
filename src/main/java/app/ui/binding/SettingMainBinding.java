/*
 * Holds typed references to the views of the fragment_setting_main layout, made either by inflate
 * or by bind on an existing view. inflate builds the layout and then passes its root to bind. bind
 * looks up each required child by id in a fixed order, and the first one not found stops the
 * lookup with a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrevio.imagetransmission.R;

import util.ViewFinder;

/**
 * Typed references to the settings panel: four tab buttons and the back button.
 */
public final class SettingMainBinding {
  public final ConstraintLayout rootView;

  public final ImageView cbStreamSettings;

  public final ImageView cbSerialSettings;

  public final ImageView cbDataLinkSettings;

  public final ImageView cbControlSettings;

  public final ImageView ivBack;

  public SettingMainBinding(ConstraintLayout rootView, ImageView cbStreamSettings,
      ImageView cbSerialSettings, ImageView cbDataLinkSettings, ImageView cbControlSettings,
      ImageView ivBack) {
    this.rootView = rootView;
    this.cbStreamSettings = cbStreamSettings;
    this.cbSerialSettings = cbSerialSettings;
    this.cbDataLinkSettings = cbDataLinkSettings;
    this.cbControlSettings = cbControlSettings;
    this.ivBack = ivBack;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SettingMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so that the result is the layout root and not the parent; the
    // root is added by hand below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_setting_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettingMainBinding bind(View rootView) {
    // Keeps the id being looked up, so after a break it names the view that was missing.
    int id;
    // Every break out of this labeled block skips the return and lands on the throw; only finding
    // all five views reaches the constructor.
    missingId: {
      id = R.id.cb_stream_settings;
      ImageView cbStreamSettings = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (cbStreamSettings == null) {
        break missingId;
      }

      id = R.id.cb_serial_settings;
      ImageView cbSerialSettings = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (cbSerialSettings == null) {
        break missingId;
      }

      id = R.id.cb_data_link_settings;
      ImageView cbDataLinkSettings = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (cbDataLinkSettings == null) {
        break missingId;
      }

      id = R.id.cb_control_settings;
      ImageView cbControlSettings = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (cbControlSettings == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new SettingMainBinding((ConstraintLayout) rootView, cbStreamSettings, cbSerialSettings,
          cbDataLinkSettings, cbControlSettings, ivBack);
    }
    // For example, if only iv_back is absent, id still equals R.id.iv_back here and the message
    // ends with a resource name of the form package:id/iv_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
