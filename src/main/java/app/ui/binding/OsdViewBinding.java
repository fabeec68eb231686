/*
 * Holds typed references to every view of the flight OSD layout. inflate builds osd_view,
 * optionally adds it to the parent, and hands the root to bind. bind looks up the 26 children in
 * declaration order and stops at the first missing one, throwing an exception that names its
 * resource. Otherwise it builds the binding with the root cast to ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrevio.imagetransmission.ui.osd.BatteryView;

import com.selrevio.imagetransmission.R;

import util.ViewFinder;

/**
 * Typed references to the flight OSD: battery gauge, attitude and heading views, icons and text fields.
 */
public final class OsdViewBinding {
  /**
   * The root passed to bind; getRoot hands it back for placing in a parent.
   */
  public final ConstraintLayout rootView;

  /**
   * A custom view class, so bind casts the found view to BatteryView.
   */
  public final BatteryView batteryView;

  /**
   * headingView and horizonView are held as plain Views with no cast, so a view of any type with
   * those ids binds.
   */
  public final View headingView;

  public final View horizonView;

  /**
   * The two icons are cast to ImageView in bind.
   */
  public final ImageView directionIcon;

  public final ImageView courseIcon;

  public final TextView currentText;

  public final TextView batteryPercentText;

  public final TextView voltageText;

  public final TextView powerText;

  public final TextView statusText;

  public final TextView pitchText;

  public final TextView rollText;

  /**
   * The fields from flightTimeText on are declared in the same order in which bind looks them up
   * and the constructor takes them.
   */
  public final TextView flightTimeText;

  public final TextView latitudeText;

  public final TextView longitudeText;

  public final TextView satelliteCountText;

  public final TextView hdopText;

  public final TextView groundSpeedText;

  public final TextView modeText;

  public final TextView verticalSpeedText;

  /**
   * airSpeedText and airspeedText are separate fields, bound from the ids air_speed_text and
   * airspeed_text.
   */
  public final TextView airSpeedText;

  public final TextView altitudeText;

  public final TextView climbRateText;

  public final TextView windText;

  public final TextView throttleText;

  public final TextView airspeedText;

  /**
   * Stores references only; every argument comes from bind, which has checked each for null.
   */
  public OsdViewBinding(ConstraintLayout rootView, BatteryView batteryView, View headingView,
      View horizonView, ImageView directionIcon, ImageView courseIcon, TextView currentText,
      TextView batteryPercentText, TextView voltageText, TextView powerText, TextView statusText,
      TextView pitchText, TextView rollText, TextView flightTimeText, TextView latitudeText,
      TextView longitudeText, TextView satelliteCountText, TextView hdopText,
      TextView groundSpeedText, TextView modeText, TextView verticalSpeedText,
      TextView airSpeedText, TextView altitudeText, TextView climbRateText, TextView windText,
      TextView throttleText, TextView airspeedText) {
    this.rootView = rootView;
    this.batteryView = batteryView;
    this.headingView = headingView;
    this.horizonView = horizonView;
    this.directionIcon = directionIcon;
    this.courseIcon = courseIcon;
    this.currentText = currentText;
    this.batteryPercentText = batteryPercentText;
    this.voltageText = voltageText;
    this.powerText = powerText;
    this.statusText = statusText;
    this.pitchText = pitchText;
    this.rollText = rollText;
    this.flightTimeText = flightTimeText;
    this.latitudeText = latitudeText;
    this.longitudeText = longitudeText;
    this.satelliteCountText = satelliteCountText;
    this.hdopText = hdopText;
    this.groundSpeedText = groundSpeedText;
    this.modeText = modeText;
    this.verticalSpeedText = verticalSpeedText;
    this.airSpeedText = airSpeedText;
    this.altitudeText = altitudeText;
    this.climbRateText = climbRateText;
    this.windText = windText;
    this.throttleText = throttleText;
    this.airspeedText = airspeedText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static OsdViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false and added by hand afterwards, so the returned root is the
    // layout's own root and not the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.osd_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks any required id.
    return bind(root);
  }

  public static OsdViewBinding bind(View rootView) {
    int id;
    // Success returns from inside this labelled block; a missing view breaks out with id still
    // holding that view's id.
    missingId: {
      id = R.id.battery_view;
      // Each lookup searches under the given root through ViewFinder.findChildViewById, and a null
      // result counts as missing.
      BatteryView batteryView = (BatteryView) ViewFinder.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.heading_view;
      View headingView = ViewFinder.findChildViewById(rootView, id);
      if (headingView == null) {
        break missingId;
      }

      id = R.id.horizon_view;
      View horizonView = ViewFinder.findChildViewById(rootView, id);
      if (horizonView == null) {
        break missingId;
      }

      id = R.id.direction_icon;
      ImageView directionIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (directionIcon == null) {
        break missingId;
      }

      id = R.id.course_icon;
      ImageView courseIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (courseIcon == null) {
        break missingId;
      }

      // The text fields from here on are all cast to TextView; a view with one of these ids that
      // is not a TextView fails the cast with ClassCastException instead of reaching the null
      // check.
      id = R.id.current_text;
      TextView currentText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (currentText == null) {
        break missingId;
      }

      id = R.id.battery_percent_text;
      TextView batteryPercentText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (batteryPercentText == null) {
        break missingId;
      }

      id = R.id.voltage_text;
      TextView voltageText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (voltageText == null) {
        break missingId;
      }

      id = R.id.power_text;
      TextView powerText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (powerText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.pitch_text;
      TextView pitchText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (pitchText == null) {
        break missingId;
      }

      id = R.id.roll_text;
      TextView rollText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (rollText == null) {
        break missingId;
      }

      id = R.id.flight_time_text;
      TextView flightTimeText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (flightTimeText == null) {
        break missingId;
      }

      id = R.id.latitude_text;
      TextView latitudeText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (latitudeText == null) {
        break missingId;
      }

      id = R.id.longitude_text;
      TextView longitudeText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (longitudeText == null) {
        break missingId;
      }

      id = R.id.satellite_count_text;
      TextView satelliteCountText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (satelliteCountText == null) {
        break missingId;
      }

      id = R.id.hdop_text;
      TextView hdopText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (hdopText == null) {
        break missingId;
      }

      id = R.id.ground_speed_text;
      TextView groundSpeedText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (groundSpeedText == null) {
        break missingId;
      }

      id = R.id.mode_text;
      TextView modeText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (modeText == null) {
        break missingId;
      }

      id = R.id.vertical_speed_text;
      TextView verticalSpeedText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (verticalSpeedText == null) {
        break missingId;
      }

      // This looks up air_speed_text; airspeed_text is the last lookup in bind and fills a
      // different field.
      id = R.id.air_speed_text;
      TextView airSpeedText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (airSpeedText == null) {
        break missingId;
      }

      id = R.id.altitude_text;
      TextView altitudeText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (altitudeText == null) {
        break missingId;
      }

      id = R.id.climb_rate_text;
      TextView climbRateText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (climbRateText == null) {
        break missingId;
      }

      id = R.id.wind_text;
      TextView windText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (windText == null) {
        break missingId;
      }

      id = R.id.throttle_text;
      TextView throttleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (throttleText == null) {
        break missingId;
      }

      // Last lookup; once it passes, all 26 children have been found.
      id = R.id.airspeed_text;
      TextView airspeedText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (airspeedText == null) {
        break missingId;
      }

      // The root is cast only after all lookups, so a root of another type fails here with
      // ClassCastException once every child was found.
      return new OsdViewBinding((ConstraintLayout) rootView, batteryView, headingView, horizonView,
          directionIcon, courseIcon, currentText, batteryPercentText, voltageText, powerText,
          statusText, pitchText, rollText, flightTimeText, latitudeText, longitudeText,
          satelliteCountText, hdopText, groundSpeedText, modeText, verticalSpeedText, airSpeedText,
          altitudeText, climbRateText, windText, throttleText, airspeedText);
    }
    // Reached only through a break; getResourceName turns the id into its package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate need no try block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
