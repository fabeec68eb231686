/*
 * Gives typed references to the child views of one dialog layout whose root is a ScrollView, so
 * callers reach each widget through a field instead of repeated lookups. inflate builds the view
 * tree from a fixed layout resource, optionally adds it to a parent, then hands the root to bind.
 * bind looks up each required child id in a fixed order and stops at the first lookup that yields
 * null, reporting that id by resource name; otherwise it passes all results to the constructor.
 * Every field is final and is set once there, so a binding never changes after it is built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.R;
import com.google.android.material.button.MaterialButton;
import com.selrevio.imagetransmission.ui.fragment.SpinnerView;

import util.ViewFinder;

public final class ParamDialogBinding {
    /**
     * This is the same object bind received, cast to ScrollView, so the layout's root element must
     * be a ScrollView for bind to succeed.
     */
    public final ScrollView rootView;
    public final Button confirmButton;
  public final MaterialButton materialButton;
  public final ImageView imageView;
  public final TextView textOne;
  public final SpinnerView spinnerOne;
  public final SpinnerView spinnerTwo;
  public final TextView textTwo;
  public final TextView textThree;
  public final TextView textFour;
  public final RadioButton radioOne;
  public final RadioButton radioTwo;
  public final TextView textFive;
  public final View dividerOne;
  public final TextView textSix;
  public final RadioGroup groupOne;
  public final RadioGroup groupTwo;
  public final RadioButton radioThree;
  public final RadioButton radioFour;
  public final RadioButton radioFive;
  public final RadioButton radioSix;
  public final View dividerTwo;
  public final TextView textSeven;
  public final TextView textEight;
  public final TextView textNine;
  public final TextView titleText;
  public final TextView textTen;
  public final SpinnerView spinnerThree;
  public final TextView textEleven;
  public final TextView textTwelve;

  /**
   * Stores each argument as given, with no null checks of its own; bind calls it only after all 29
   * lookups returned non-null, but a direct caller could pass nulls and they would be kept.
   */
  public ParamDialogBinding(ScrollView rootView, Button confirmButton,
      MaterialButton materialButton, ImageView imageView, TextView textOne,
      SpinnerView spinnerOne, SpinnerView spinnerTwo, TextView textTwo, TextView textThree,
      TextView textFour, RadioButton radioOne, RadioButton radioTwo, TextView textFive,
      View dividerOne, TextView textSix, RadioGroup groupOne, RadioGroup groupTwo,
      RadioButton radioThree, RadioButton radioFour, RadioButton radioFive, RadioButton radioSix,
      View dividerTwo, TextView textSeven, TextView textEight, TextView textNine, TextView titleText,
      TextView textTen, SpinnerView spinnerThree, TextView textEleven, TextView textTwelve) {
      this.rootView = rootView;
      this.confirmButton = confirmButton;
    this.materialButton = materialButton;
    this.imageView = imageView;
    this.textOne = textOne;
    this.spinnerOne = spinnerOne;
    this.spinnerTwo = spinnerTwo;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.textFive = textFive;
    this.dividerOne = dividerOne;
    this.textSix = textSix;
    this.groupOne = groupOne;
    this.groupTwo = groupTwo;
    this.radioThree = radioThree;
    this.radioFour = radioFour;
    this.radioFive = radioFive;
    this.radioSix = radioSix;
    this.dividerTwo = dividerTwo;
    this.textSeven = textSeven;
    this.textEight = textEight;
    this.textNine = textNine;
    this.titleText = titleText;
    this.textTen = textTen;
    this.spinnerThree = spinnerThree;
    this.textEleven = textEleven;
    this.textTwelve = textTwelve;
  }

  /**
   * Returns the root passed to bind, which is also the view that inflate adds to the parent when
   * attaching is requested.
   */
  public ScrollView getRoot() {
    return rootView;
  }

    /**
     * rootView must be non-null: every lookup searches under it, and the failure path calls
     * getResources on it to name the absent id.
     */
    public static ParamDialogBinding bind(View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // The labeled block lets any failed lookup leave with break and skip the return below;
        // because id is assigned just before each lookup, it still holds the id that was not found
        // when the throw is reached.
        missingId: {
            // Ids are checked in this fixed order, so when several views are absent only the first
            // one is reported; if both this button and the image view were absent, the message
            // would name only 2131361895 and never reach 2131361911.
            id = 2131361895;
            // The cast runs before the null check, so a view that exists under this id but is not
            // a Button raises ClassCastException instead of the missing-view message.
            Button confirmButton = (Button) ViewFinder.findRequiredView(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = 2131361901;
            MaterialButton materialButton = (MaterialButton) ViewFinder.findRequiredView(rootView, id);
            if (materialButton == null) {
                break missingId;
            }

            id = 2131361911;
            ImageView imageView = (ImageView) ViewFinder.findRequiredView(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = 2131361912;
            TextView textOne = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textOne == null) {
                break missingId;
            }

            id = 2131361919;
            // The view under this id must be a SpinnerView or a subclass of it, otherwise the cast
            // fails before the null check.
            SpinnerView spinnerOne = (SpinnerView) ViewFinder.findRequiredView(rootView, id);
            if (spinnerOne == null) {
                break missingId;
            }

            id = 2131361920;
            SpinnerView spinnerTwo = (SpinnerView) ViewFinder.findRequiredView(rootView, id);
            if (spinnerTwo == null) {
                break missingId;
            }

            id = 2131362069;
            TextView textTwo = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textTwo == null) {
                break missingId;
            }

            id = 2131362085;
            TextView textThree = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textThree == null) {
                break missingId;
            }

            id = 2131362091;
            TextView textFour = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textFour == null) {
                break missingId;
            }

            id = 2131362093;
            RadioButton radioOne = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioOne == null) {
                break missingId;
            }

            id = 2131362095;
            RadioButton radioTwo = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioTwo == null) {
                break missingId;
            }

            id = 2131362096;
            TextView textFive = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textFive == null) {
                break missingId;
            }

            id = 2131362179;
            // The divider is kept as a plain View, so any widget type under this id is accepted
            // and no cast can fail here.
            View dividerOne = ViewFinder.findRequiredView(rootView, id);
            if (dividerOne == null) {
                break missingId;
            }

            id = 2131362180;
            TextView textSix = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textSix == null) {
                break missingId;
            }

            id = 2131362298;
            // The two RadioGroups and the radio buttons are looked up independently; this method
            // does not check which group, if any, a button sits in.
            RadioGroup groupOne = (RadioGroup) ViewFinder.findRequiredView(rootView, id);
            if (groupOne == null) {
                break missingId;
            }

            id = 2131362300;
            RadioGroup groupTwo = (RadioGroup) ViewFinder.findRequiredView(rootView, id);
            if (groupTwo == null) {
                break missingId;
            }

            id = 2131362336;
            RadioButton radioThree = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioThree == null) {
                break missingId;
            }

            id = 2131362337;
            RadioButton radioFour = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioFour == null) {
                break missingId;
            }

            id = 2131362338;
            RadioButton radioFive = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioFive == null) {
                break missingId;
            }

            id = 2131362339;
            RadioButton radioSix = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioSix == null) {
                break missingId;
            }

            id = 2131362420;
            View dividerTwo = ViewFinder.findRequiredView(rootView, id);
            if (dividerTwo == null) {
                break missingId;
            }

            id = 2131362421;
            TextView textSeven = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textSeven == null) {
                break missingId;
            }

            id = 2131362429;
            TextView textEight = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textEight == null) {
                break missingId;
            }

            id = 2131362431;
            TextView textNine = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textNine == null) {
                break missingId;
            }

            id = 2131362432;
            TextView titleText = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362445;
            TextView textTen = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textTen == null) {
                break missingId;
            }

            id = 2131362481;
            SpinnerView spinnerThree = (SpinnerView) ViewFinder.findRequiredView(rootView, id);
            if (spinnerThree == null) {
                break missingId;
            }

            // This id comes from the imported R class rather than a numeric literal, so it takes
            // whatever value that class defines for title, and it is the field textEleven, not
            // titleText, that is bound to it.
            id = R.id.title;
            TextView textEleven = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textEleven == null) {
                break missingId;
            }

            id = 2131362609;
            TextView textTwelve = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textTwelve == null) {
                break missingId;
            }

            // Reached only when all 29 lookups returned non-null; the root is cast only here, so a
            // root that is not a ScrollView fails with ClassCastException after every child was
            // already found.
            return new ParamDialogBinding((ScrollView) rootView, confirmButton, materialButton,
                    imageView, textOne, spinnerOne, spinnerTwo, textTwo, textThree, textFour,
                    radioOne, radioTwo, textFive, dividerOne, textSix, groupOne, groupTwo,
                    radioThree, radioFour, radioFive, radioSix, dividerTwo, textSeven, textEight,
                    textNine, titleText, textTen, spinnerThree, textEleven, textTwelve);
        }
        // Turns the failed id into its resource name for the message; if the id is not defined in
        // the root's resources, getResourceName throws Resources.NotFoundException instead and
        // that exception leaves the method.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is raised as NullPointerException carrying the resource name, so callers see
        // a missing child as that exception type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

  /**
   * parent may be null only when attachToParent is false, because attaching calls addView on it.
   */
  public static ParamDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return the layout root itself rather
    // than the parent, so bind receives the ScrollView; passing parent still lets the inflater
    // build layout parameters suited to it.
    View root = inflater.inflate(2131558473, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if a required child is absent, the exception is
      // thrown while the new view is already inside parent.
      parent.addView(root);
    }
    return bind(root);
  }
}
