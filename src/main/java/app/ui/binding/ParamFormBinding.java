/*
 * Gives typed references to the child views of a form layout whose root is a ScrollView, following
 * the same pattern as ParamDialogBinding but with a larger set of widgets, among them seven
 * RadioGroups and a ConstraintLayout. inflate builds the tree from a fixed layout resource,
 * optionally adds it to a parent and passes the root to bind. bind performs 53 required lookups in
 * a fixed order, leaves its labeled block at the first null result and throws with that id's
 * resource name; otherwise it constructs the binding from every result. All fields are final and
 * set once in the constructor, so a binding is never modified afterwards.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.selrevio.imagetransmission.ui.fragment.SpinnerView;

import util.ViewFinder;

public final class ParamFormBinding {
    /**
     * Holds the exact object bind was given, cast to ScrollView; the layout's root must therefore
     * be a ScrollView, or bind fails with ClassCastException after all child lookups succeed.
     */
    public final ScrollView rootView;
  public final Button confirmButton;
  public final MaterialButton materialButton;
  public final ImageView imageView;
  public final TextView textOne;
  public final TextView textTwo;
  public final TextView textThree;
  public final SpinnerView spinnerOne;
  public final SpinnerView spinnerTwo;
  public final TextView textFour;
  public final TextView textFive;
  public final TextView textSix;
  public final RadioButton radioOne;
  public final RadioButton radioTwo;
  public final RadioButton radioThree;
  public final RadioButton radioFour;
  public final TextView textSeven;
  /**
   * The only container-typed child in this binding; its class is fixed by the cast in bind, so
   * changing the layout's element to another container type would make bind throw
   * ClassCastException.
   */
  public final ConstraintLayout constraintLayout;
  public final View dividerOne;
  public final TextView textEight;
  public final RadioButton radioFive;
  public final RadioButton radioSix;
  public final RadioButton radioSeven;
  /**
   * Seven RadioGroups are held separately from the nineteen RadioButtons; which buttons belong to
   * which group is decided by the layout, not by anything this class checks.
   */
  public final RadioGroup groupOne;
  public final RadioGroup groupTwo;
  public final RadioGroup groupThree;
  public final RadioGroup groupFour;
  public final RadioGroup groupFive;
  public final RadioGroup groupSix;
  public final RadioGroup groupSeven;
  public final RadioButton radioEight;
  public final RadioButton radioNine;
  public final RadioButton radioTen;
  public final RadioButton radioEleven;
  public final RadioButton radioTwelve;
  public final RadioButton radioThirteen;
  public final RadioButton radioFourteen;
  public final RadioButton radioFifteen;
  public final View dividerTwo;
  public final TextView textNine;
  public final TextView textTen;
  public final TextView textEleven;
  public final TextView textTwelve;
  public final TextView textThirteen;
  public final TextView textFourteen;
  public final SpinnerView spinnerThree;
  public final TextView textFifteen;
  public final RadioButton radioSixteen;
  public final RadioButton radioSeventeen;
  public final TextView textSixteen;
  public final RadioButton radioEighteen;
  public final RadioButton radioNineteen;
  public final TextView titleText;
  public final TextView textSeventeen;

  /**
   * Assigns each of the 54 arguments to the field of the same name without checking for null; bind
   * is the caller that guarantees every child argument is non-null.
   */
  public ParamFormBinding(ScrollView rootView, Button confirmButton,
      MaterialButton materialButton, ImageView imageView, TextView textOne,
      TextView textTwo, TextView textThree, SpinnerView spinnerOne, SpinnerView spinnerTwo,
      TextView textFour, TextView textFive, TextView textSix, RadioButton radioOne,
      RadioButton radioTwo, RadioButton radioThree, RadioButton radioFour, TextView textSeven,
      ConstraintLayout constraintLayout, View dividerOne, TextView textEight,
      RadioButton radioFive, RadioButton radioSix, RadioButton radioSeven, RadioGroup groupOne,
      RadioGroup groupTwo, RadioGroup groupThree, RadioGroup groupFour, RadioGroup groupFive,
      RadioGroup groupSix, RadioGroup groupSeven, RadioButton radioEight, RadioButton radioNine,
      RadioButton radioTen, RadioButton radioEleven, RadioButton radioTwelve,
      RadioButton radioThirteen, RadioButton radioFourteen, RadioButton radioFifteen,
      View dividerTwo, TextView textNine, TextView textTen, TextView textEleven,
      TextView textTwelve, TextView textThirteen, TextView textFourteen, SpinnerView spinnerThree,
      TextView textFifteen, RadioButton radioSixteen, RadioButton radioSeventeen,
      TextView textSixteen, RadioButton radioEighteen, RadioButton radioNineteen, TextView titleText,
      TextView textSeventeen) {
      this.rootView = rootView;
      this.confirmButton = confirmButton;
    this.materialButton = materialButton;
    this.imageView = imageView;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.spinnerOne = spinnerOne;
    this.spinnerTwo = spinnerTwo;
    this.textFour = textFour;
    this.textFive = textFive;
    this.textSix = textSix;
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.radioThree = radioThree;
    this.radioFour = radioFour;
    this.textSeven = textSeven;
    this.constraintLayout = constraintLayout;
    this.dividerOne = dividerOne;
    this.textEight = textEight;
    this.radioFive = radioFive;
    this.radioSix = radioSix;
    this.radioSeven = radioSeven;
    this.groupOne = groupOne;
    this.groupTwo = groupTwo;
    this.groupThree = groupThree;
    this.groupFour = groupFour;
    this.groupFive = groupFive;
    this.groupSix = groupSix;
    this.groupSeven = groupSeven;
    this.radioEight = radioEight;
    this.radioNine = radioNine;
    this.radioTen = radioTen;
    this.radioEleven = radioEleven;
    this.radioTwelve = radioTwelve;
    this.radioThirteen = radioThirteen;
    this.radioFourteen = radioFourteen;
    this.radioFifteen = radioFifteen;
    this.dividerTwo = dividerTwo;
    this.textNine = textNine;
    this.textTen = textTen;
    this.textEleven = textEleven;
    this.textTwelve = textTwelve;
    this.textThirteen = textThirteen;
    this.textFourteen = textFourteen;
    this.spinnerThree = spinnerThree;
    this.textFifteen = textFifteen;
    this.radioSixteen = radioSixteen;
    this.radioSeventeen = radioSeventeen;
    this.textSixteen = textSixteen;
    this.radioEighteen = radioEighteen;
    this.radioNineteen = radioNineteen;
    this.titleText = titleText;
    this.textSeventeen = textSeventeen;
  }

  /**
   * Returns the root given to bind, the same view that inflate adds to the parent when asked to
   * attach.
   */
  public ScrollView getRoot() {
    return rootView;
  }

    /**
     * rootView must be non-null, since all lookups search under it and the failure path calls
     * getResources on it.
     */
    public static ParamFormBinding bind(View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // A failed lookup breaks out of this labeled block, skipping the return; id was set just
        // before that lookup, so the code after the block reports exactly the id that failed.
        missingId: {
            // Lookups run in this fixed order, so only the first absent id is ever reported; if
            // 2131361895 and 2131362586 were both absent, the message would name 2131361895 and
            // the later lookups would not run.
            id = 2131361895;
            // The cast comes before the null check, so a view found under this id that is not a
            // Button raises ClassCastException rather than the missing-view message.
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

            // Variable names follow lookup order within this method, so they do not match the same
            // id in ParamDialogBinding: 2131361912 is textOne in both, but this id has no
            // counterpart there and shifts the numbering of the views after it.
            id = 2131361913;
            TextView textTwo = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textTwo == null) {
                break missingId;
            }

            id = 2131361917;
            TextView textThree = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textThree == null) {
                break missingId;
            }

            id = 2131361919;
            SpinnerView spinnerOne = (SpinnerView) ViewFinder.findRequiredView(rootView, id);
            if (spinnerOne == null) {
                break missingId;
            }

            id = 2131361920;
            SpinnerView spinnerTwo = (SpinnerView) ViewFinder.findRequiredView(rootView, id);
            if (spinnerTwo == null) {
                break missingId;
            }

            // Worked example of that shift: ParamDialogBinding binds 2131362069 to textTwo, while
            // here the extra lookups before it make the same id textFour, so same-named fields of
            // the two bindings can refer to different views.
            id = 2131362069;
            TextView textFour = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textFour == null) {
                break missingId;
            }

            id = 2131362085;
            TextView textFive = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textFive == null) {
                break missingId;
            }

            id = 2131362091;
            TextView textSix = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textSix == null) {
                break missingId;
            }

            // Four radio buttons follow, under four consecutive ids; each is required, so removing
            // any one of them from the layout makes bind throw.
            id = 2131362092;
            RadioButton radioOne = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioOne == null) {
                break missingId;
            }

            id = 2131362093;
            RadioButton radioTwo = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioTwo == null) {
                break missingId;
            }

            id = 2131362094;
            RadioButton radioThree = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioThree == null) {
                break missingId;
            }

            id = 2131362095;
            RadioButton radioFour = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioFour == null) {
                break missingId;
            }

            id = 2131362096;
            TextView textSeven = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textSeven == null) {
                break missingId;
            }

            id = 2131362167;
            // The found view must be a ConstraintLayout or a subclass of it, otherwise the cast
            // fails before the null check can report it.
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewFinder.findRequiredView(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = 2131362179;
            // Kept as a plain View with no cast, so any widget type under this id is accepted.
            View dividerOne = ViewFinder.findRequiredView(rootView, id);
            if (dividerOne == null) {
                break missingId;
            }

            id = 2131362180;
            TextView textEight = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textEight == null) {
                break missingId;
            }

            id = 2131362271;
            RadioButton radioFive = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioFive == null) {
                break missingId;
            }

            id = 2131362272;
            RadioButton radioSix = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioSix == null) {
                break missingId;
            }

            id = 2131362273;
            RadioButton radioSeven = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioSeven == null) {
                break missingId;
            }

            id = 2131362298;
            // The seven group lookups only confirm each group exists and has the right type; none
            // of their children are read through them.
            RadioGroup groupOne = (RadioGroup) ViewFinder.findRequiredView(rootView, id);
            if (groupOne == null) {
                break missingId;
            }

            id = 2131362299;
            RadioGroup groupTwo = (RadioGroup) ViewFinder.findRequiredView(rootView, id);
            if (groupTwo == null) {
                break missingId;
            }

            id = 2131362300;
            RadioGroup groupThree = (RadioGroup) ViewFinder.findRequiredView(rootView, id);
            if (groupThree == null) {
                break missingId;
            }

            id = 2131362304;
            RadioGroup groupFour = (RadioGroup) ViewFinder.findRequiredView(rootView, id);
            if (groupFour == null) {
                break missingId;
            }

            id = 2131362305;
            RadioGroup groupFive = (RadioGroup) ViewFinder.findRequiredView(rootView, id);
            if (groupFive == null) {
                break missingId;
            }

            id = 2131362306;
            RadioGroup groupSix = (RadioGroup) ViewFinder.findRequiredView(rootView, id);
            if (groupSix == null) {
                break missingId;
            }

            id = 2131362308;
            RadioGroup groupSeven = (RadioGroup) ViewFinder.findRequiredView(rootView, id);
            if (groupSeven == null) {
                break missingId;
            }

            // Eight further radio buttons are looked up one by one in ascending id order; the gaps
            // between some ids mean other views in the layout are skipped here.
            id = 2131362324;
            RadioButton radioEight = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioEight == null) {
                break missingId;
            }

            id = 2131362325;
            RadioButton radioNine = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioNine == null) {
                break missingId;
            }

            id = 2131362327;
            RadioButton radioTen = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioTen == null) {
                break missingId;
            }

            id = 2131362328;
            RadioButton radioEleven = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioEleven == null) {
                break missingId;
            }

            id = 2131362336;
            RadioButton radioTwelve = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioTwelve == null) {
                break missingId;
            }

            id = 2131362337;
            RadioButton radioThirteen = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioThirteen == null) {
                break missingId;
            }

            id = 2131362338;
            RadioButton radioFourteen = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioFourteen == null) {
                break missingId;
            }

            id = 2131362339;
            RadioButton radioFifteen = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioFifteen == null) {
                break missingId;
            }

            id = 2131362420;
            // Like the first divider, this is accepted as any View type, so only a null result can
            // stop bind at this step.
            View dividerTwo = ViewFinder.findRequiredView(rootView, id);
            if (dividerTwo == null) {
                break missingId;
            }

            id = 2131362421;
            TextView textNine = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textNine == null) {
                break missingId;
            }

            id = 2131362429;
            TextView textTen = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textTen == null) {
                break missingId;
            }

            id = 2131362431;
            TextView textEleven = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textEleven == null) {
                break missingId;
            }

            // This id and the two after it sit among text lookups that ParamDialogBinding does not
            // perform, which is why the numbered text variables drift from one binding to the
            // other.
            id = 2131362444;
            TextView textTwelve = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textTwelve == null) {
                break missingId;
            }

            id = 2131362445;
            TextView textThirteen = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textThirteen == null) {
                break missingId;
            }

            id = 2131362446;
            TextView textFourteen = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textFourteen == null) {
                break missingId;
            }

            // The cast requires a SpinnerView here, matching the type of the spinnerThree field.
            id = 2131362481;
            SpinnerView spinnerThree = (SpinnerView) ViewFinder.findRequiredView(rootView, id);
            if (spinnerThree == null) {
                break missingId;
            }

            id = 2131362482;
            TextView textFifteen = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textFifteen == null) {
                break missingId;
            }

            // The next five lookups alternate between RadioButton and TextView casts, so a layout
            // edit that swaps a button for a label under one of these ids fails with
            // ClassCastException.
            id = 2131362483;
            RadioButton radioSixteen = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioSixteen == null) {
                break missingId;
            }

            id = 2131362484;
            RadioButton radioSeventeen = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioSeventeen == null) {
                break missingId;
            }

            id = 2131362485;
            TextView textSixteen = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textSixteen == null) {
                break missingId;
            }

            id = 2131362486;
            RadioButton radioEighteen = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioEighteen == null) {
                break missingId;
            }

            id = 2131362487;
            RadioButton radioNineteen = (RadioButton) ViewFinder.findRequiredView(rootView, id);
            if (radioNineteen == null) {
                break missingId;
            }

            // This id comes from the imported R class and is bound to titleText, whereas
            // ParamDialogBinding binds the same R constant to textEleven and uses a numeric id for
            // its titleText.
            id = com.baidu.location.R.id.title;
            TextView titleText = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Last required lookup; if only this view were absent, all 52 earlier lookups would
            // still run before the method throws with this id's name.
            id = 2131362586;
            TextView textSeventeen = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (textSeventeen == null) {
                break missingId;
            }

            // Reached only when all 53 lookups returned non-null; the root cast happens only here,
            // so a non-ScrollView root is detected after every child was found.
            return new ParamFormBinding((ScrollView) rootView, confirmButton, materialButton,
                    imageView, textOne, textTwo, textThree, spinnerOne, spinnerTwo, textFour,
                    textFive, textSix, radioOne, radioTwo, radioThree, radioFour, textSeven,
                    constraintLayout, dividerOne, textEight, radioFive, radioSix, radioSeven,
                    groupOne, groupTwo, groupThree, groupFour, groupFive, groupSix, groupSeven,
                    radioEight, radioNine, radioTen, radioEleven, radioTwelve, radioThirteen,
                    radioFourteen, radioFifteen, dividerTwo, textNine, textTen, textEleven,
                    textTwelve, textThirteen, textFourteen, spinnerThree, textFifteen, radioSixteen,
                    radioSeventeen, textSixteen, radioEighteen, radioNineteen, titleText,
                    textSeventeen);
        }
        // Looks up the resource name of the failed id for the message; an id unknown to the root's
        // resources makes getResourceName throw Resources.NotFoundException instead, which
        // propagates out of bind.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing child is reported as NullPointerException whose message ends with the resource
        // name obtained above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

  /**
   * parent may be null only when attachToParent is false, since attaching calls addView on it.
   */
  public static ParamFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent false the inflater returns the layout root rather than parent, so bind
    // receives the ScrollView; a non-null parent still supplies matching layout parameters.
    View root = inflater.inflate(2131558474, parent, false);
    if (attachToParent) {
      // Adding happens before binding, so when bind throws for an absent child, the inflated view
      // has already been added to parent.
      parent.addView(root);
    }
    // The returned binding wraps the same root that was just inflated, whether or not it was
    // attached.
    return bind(root);
  }
}
