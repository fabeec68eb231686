/*
 * Binds a larger layout whose root is a ScrollView, keeping fifty child views as typed final
 * fields: text views, radio buttons and radio groups, three SpinnerView instances, a nested
 * ConstraintLayout, two views kept as plain View, an image view and two buttons. inflate builds
 * the tree from a layout resource detached from parent, attaches it when asked and hands it to
 * bind. bind fetches every child by id in one fixed sequence; the first null result ends the
 * sequence and the method throws with that id's resource name, otherwise it casts the root and
 * calls the constructor. Many ids here are also read by OptionsBinding, often under differently
 * numbered field names.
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

/**
 * None of the fields is optional: a layout lacking any one of these ids cannot be bound, and no
 * partial binding is returned.
 */
public final class SettingsBinding {
    /**
     * Held as ScrollView because bind casts the root it receives; any other root class fails there
     * with ClassCastException.
     */
    public final ScrollView root;

    public final Button button;

    /**
     * Cast in bind to MaterialButton specifically, so a plain Button under its id would fail the
     * cast rather than be reported missing.
     */
    public final MaterialButton materialButton;

    public final ImageView imageView;

    public final TextView firstTextView;

    public final TextView secondTextView;

    public final TextView thirdTextView;

    /**
     * SpinnerView is a project class from another package; the cast in bind requires the view
     * under this id to be that class or a subclass.
     */
    public final SpinnerView firstSpinnerView;

    public final SpinnerView secondSpinnerView;

    public final TextView fourthTextView;

    public final TextView fifthTextView;

    public final TextView sixthTextView;

    public final RadioButton firstRadioButton;

    public final RadioButton secondRadioButton;

    public final RadioButton thirdRadioButton;

    public final RadioButton fourthRadioButton;

    public final TextView seventhTextView;

    /**
     * Despite the name this is a nested ConstraintLayout found by id among the children, not the
     * root; root is the ScrollView.
     */
    public final ConstraintLayout rootLayout;

    /**
     * Kept as plain View: bind applies no cast, so any view class under its id is accepted and
     * only absence can fail.
     */
    public final View firstDivider;

    public final TextView eighthTextView;

    /**
     * Six groups are bound, all required; bind checks only that each group view exists, not its
     * children or checked state.
     */
    public final RadioGroup firstRadioGroup;

    public final RadioGroup secondRadioGroup;

    public final RadioGroup thirdRadioGroup;

    public final RadioGroup fourthRadioGroup;

    public final RadioGroup fifthRadioGroup;

    public final RadioGroup sixthRadioGroup;

    /**
     * Radio buttons are bound one by one by their own ids, never through the groups above, so
     * nothing here records which group a button sits in.
     */
    public final RadioButton fifthRadioButton;

    public final RadioButton sixthRadioButton;

    public final RadioButton seventhRadioButton;

    public final RadioButton eighthRadioButton;

    public final RadioButton ninthRadioButton;

    public final RadioButton tenthRadioButton;

    public final RadioButton eleventhRadioButton;

    public final RadioButton twelfthRadioButton;

    /**
     * Like firstDivider, it is stored as plain View with no cast in bind.
     */
    public final View secondDivider;

    public final TextView ninthTextView;

    public final TextView tenthTextView;

    public final TextView eleventhTextView;

    public final TextView twelfthTextView;

    public final TextView thirteenthTextView;

    public final TextView fourteenthTextView;

    public final TextView fifteenthTextView;

    /**
     * The third SpinnerView comes late in the sequence in bind, so if it and an earlier view are
     * both missing only the earlier id is reported.
     */
    public final SpinnerView thirdSpinnerView;

    public final TextView sixteenthTextView;

    public final RadioButton thirteenthRadioButton;

    public final RadioButton fourteenthRadioButton;

    public final TextView seventeenthTextView;

    public final RadioButton fifteenthRadioButton;

    public final RadioButton sixteenthRadioButton;

    public final TextView eighteenthTextView;

    public final TextView nineteenthTextView;

    /**
     * Takes fifty-one arguments and assigns them without checks; many adjacent parameters share a
     * type, so a reordering at the call in bind would still compile and bind the wrong widgets.
     */
    public SettingsBinding(ScrollView root, Button button, MaterialButton materialButton,
            ImageView imageView, TextView firstTextView, TextView secondTextView,
            TextView thirdTextView, SpinnerView firstSpinnerView, SpinnerView secondSpinnerView,
            TextView fourthTextView, TextView fifthTextView, TextView sixthTextView,
            RadioButton firstRadioButton, RadioButton secondRadioButton,
            RadioButton thirdRadioButton, RadioButton fourthRadioButton,
            TextView seventhTextView, ConstraintLayout rootLayout, View firstDivider,
            TextView eighthTextView, RadioGroup firstRadioGroup, RadioGroup secondRadioGroup,
            RadioGroup thirdRadioGroup, RadioGroup fourthRadioGroup, RadioGroup fifthRadioGroup,
            RadioGroup sixthRadioGroup, RadioButton fifthRadioButton,
            RadioButton sixthRadioButton, RadioButton seventhRadioButton,
            RadioButton eighthRadioButton, RadioButton ninthRadioButton,
            RadioButton tenthRadioButton, RadioButton eleventhRadioButton,
            RadioButton twelfthRadioButton, View secondDivider, TextView ninthTextView,
            TextView tenthTextView, TextView eleventhTextView, TextView twelfthTextView,
            TextView thirteenthTextView, TextView fourteenthTextView, TextView fifteenthTextView,
            SpinnerView thirdSpinnerView, TextView sixteenthTextView,
            RadioButton thirteenthRadioButton, RadioButton fourteenthRadioButton,
            TextView seventeenthTextView, RadioButton fifteenthRadioButton,
            RadioButton sixteenthRadioButton, TextView eighteenthTextView,
            TextView nineteenthTextView) {
        this.root = root;
        this.button = button;
        this.materialButton = materialButton;
        this.imageView = imageView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
        this.firstSpinnerView = firstSpinnerView;
        this.secondSpinnerView = secondSpinnerView;
        this.fourthTextView = fourthTextView;
        this.fifthTextView = fifthTextView;
        this.sixthTextView = sixthTextView;
        this.firstRadioButton = firstRadioButton;
        this.secondRadioButton = secondRadioButton;
        this.thirdRadioButton = thirdRadioButton;
        this.fourthRadioButton = fourthRadioButton;
        this.seventhTextView = seventhTextView;
        this.rootLayout = rootLayout;
        this.firstDivider = firstDivider;
        this.eighthTextView = eighthTextView;
        this.firstRadioGroup = firstRadioGroup;
        this.secondRadioGroup = secondRadioGroup;
        this.thirdRadioGroup = thirdRadioGroup;
        this.fourthRadioGroup = fourthRadioGroup;
        this.fifthRadioGroup = fifthRadioGroup;
        this.sixthRadioGroup = sixthRadioGroup;
        this.fifthRadioButton = fifthRadioButton;
        this.sixthRadioButton = sixthRadioButton;
        this.seventhRadioButton = seventhRadioButton;
        this.eighthRadioButton = eighthRadioButton;
        this.ninthRadioButton = ninthRadioButton;
        this.tenthRadioButton = tenthRadioButton;
        this.eleventhRadioButton = eleventhRadioButton;
        this.twelfthRadioButton = twelfthRadioButton;
        this.secondDivider = secondDivider;
        this.ninthTextView = ninthTextView;
        this.tenthTextView = tenthTextView;
        this.eleventhTextView = eleventhTextView;
        this.twelfthTextView = twelfthTextView;
        this.thirteenthTextView = thirteenthTextView;
        this.fourteenthTextView = fourteenthTextView;
        this.fifteenthTextView = fifteenthTextView;
        this.thirdSpinnerView = thirdSpinnerView;
        this.sixteenthTextView = sixteenthTextView;
        this.thirteenthRadioButton = thirteenthRadioButton;
        this.fourteenthRadioButton = fourteenthRadioButton;
        this.seventeenthTextView = seventeenthTextView;
        this.fifteenthRadioButton = fifteenthRadioButton;
        this.sixteenthRadioButton = sixteenthRadioButton;
        this.eighteenthTextView = eighteenthTextView;
        this.nineteenthTextView = nineteenthTextView;
    }

    /**
     * Returns root directly; it is the ScrollView the layout was inflated with or passed to bind.
     */
    public ScrollView getRoot() {
        return root;
    }

    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached so the call returns the layout's own root instead of parent, which, if
        // non-null, only lends layout parameters; attaching is left to addView. A null parent
        // together with attachToParent true fails at addView.
        View root = inflater.inflate(2131558468, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after the attach, so a missing child throws while the root is already a
        // child of parent.
        return bind(root);
    }

    /**
     * Needs a tree inflated from the matching layout; it inflates nothing itself. The fifty
     * lookups run in a fixed sequence and each result is checked before the next, so the thrown
     * message names only the earliest absent view.
     */
    public static SettingsBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Every break exits here with id still set to the failed lookup, while success returns
        // from inside the block, so the code after it runs only on failure.
        missingId: {
            id = 2131361895;
            // OptionsBinding reads this same numeric id first too, so both layouts need a
            // Button-compatible view under it.
            Button button = (Button) ViewFinder.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = 2131361901;
            MaterialButton materialButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (materialButton == null) {
                break missingId;
            }

            id = 2131361911;
            ImageView imageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = 2131361912;
            // The text view ids read here and in the next two lookups are not read by
            // OptionsBinding, so the two sequences diverge from this point.
            TextView firstTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (firstTextView == null) {
                break missingId;
            }

            id = 2131361913;
            // For example, if the first four lookups succeed and this one returns null, id keeps
            // this value through the break and the message names it.
            TextView secondTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (secondTextView == null) {
                break missingId;
            }

            id = 2131361917;
            TextView thirdTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (thirdTextView == null) {
                break missingId;
            }

            id = 2131361919;
            // Both spinner lookups cast to the project SpinnerView class; a stock spinner under
            // either id would throw ClassCastException here.
            SpinnerView firstSpinnerView = (SpinnerView) ViewFinder.findChildViewById(rootView, id);
            if (firstSpinnerView == null) {
                break missingId;
            }

            id = 2131361920;
            SpinnerView secondSpinnerView = (SpinnerView) ViewFinder.findChildViewById(rootView, id);
            if (secondSpinnerView == null) {
                break missingId;
            }

            id = 2131362069;
            // OptionsBinding stores this same id as thirdTextView; ordinal field names do not line
            // up between bindings, so match views across them by id, not by name.
            TextView fourthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (fourthTextView == null) {
                break missingId;
            }

            id = 2131362085;
            TextView fifthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (fifthTextView == null) {
                break missingId;
            }

            id = 2131362091;
            TextView sixthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (sixthTextView == null) {
                break missingId;
            }

            id = 2131362092;
            // This run of four radio button ids and the text view after it is read in the same
            // order by OptionsBinding.
            RadioButton firstRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (firstRadioButton == null) {
                break missingId;
            }

            id = 2131362093;
            RadioButton secondRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (secondRadioButton == null) {
                break missingId;
            }

            id = 2131362094;
            RadioButton thirdRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (thirdRadioButton == null) {
                break missingId;
            }

            id = 2131362095;
            RadioButton fourthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (fourthRadioButton == null) {
                break missingId;
            }

            id = 2131362096;
            TextView seventhTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (seventhTextView == null) {
                break missingId;
            }

            id = 2131362167;
            // The cast requires a ConstraintLayout; another layout class under this id throws
            // ClassCastException instead of reaching the missing-view path.
            ConstraintLayout rootLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingId;
            }

            id = 2131362179;
            // No cast here, so this lookup can fail only by returning null.
            View firstDivider = ViewFinder.findChildViewById(rootView, id);
            if (firstDivider == null) {
                break missingId;
            }

            id = 2131362180;
            TextView eighthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (eighthTextView == null) {
                break missingId;
            }

            id = 2131362298;
            // OptionsBinding reads this id too but stores it as secondRadioGroup; here it fills
            // firstRadioGroup.
            RadioGroup firstRadioGroup = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (firstRadioGroup == null) {
                break missingId;
            }

            id = 2131362299;
            RadioGroup secondRadioGroup = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (secondRadioGroup == null) {
                break missingId;
            }

            id = 2131362300;
            RadioGroup thirdRadioGroup = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (thirdRadioGroup == null) {
                break missingId;
            }

            id = 2131362304;
            RadioGroup fourthRadioGroup = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (fourthRadioGroup == null) {
                break missingId;
            }

            id = 2131362305;
            RadioGroup fifthRadioGroup = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (fifthRadioGroup == null) {
                break missingId;
            }

            id = 2131362306;
            RadioGroup sixthRadioGroup = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (sixthRadioGroup == null) {
                break missingId;
            }

            id = 2131362324;
            // The radio buttons from here to twelfthRadioButton come after all six groups, which
            // only changes which id is reported when several views are missing.
            RadioButton fifthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (fifthRadioButton == null) {
                break missingId;
            }

            id = 2131362325;
            RadioButton sixthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (sixthRadioButton == null) {
                break missingId;
            }

            id = 2131362327;
            RadioButton seventhRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (seventhRadioButton == null) {
                break missingId;
            }

            id = 2131362328;
            RadioButton eighthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (eighthRadioButton == null) {
                break missingId;
            }

            id = 2131362336;
            // Four more radio buttons, each required on its own; a missing one stops the sequence
            // before the later text views are even looked up.
            RadioButton ninthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (ninthRadioButton == null) {
                break missingId;
            }

            id = 2131362337;
            RadioButton tenthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (tenthRadioButton == null) {
                break missingId;
            }

            id = 2131362338;
            RadioButton eleventhRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (eleventhRadioButton == null) {
                break missingId;
            }

            id = 2131362339;
            RadioButton twelfthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (twelfthRadioButton == null) {
                break missingId;
            }

            id = 2131362420;
            View secondDivider = ViewFinder.findChildViewById(rootView, id);
            if (secondDivider == null) {
                break missingId;
            }

            id = 2131362421;
            // Neither the view above nor this one is read by OptionsBinding.
            TextView ninthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (ninthTextView == null) {
                break missingId;
            }

            id = 2131362429;
            // This id is seventhTextView in OptionsBinding and tenthTextView here.
            TextView tenthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tenthTextView == null) {
                break missingId;
            }

            id = 2131362431;
            TextView eleventhTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (eleventhTextView == null) {
                break missingId;
            }

            id = 2131362432;
            TextView twelfthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (twelfthTextView == null) {
                break missingId;
            }

            id = 2131362444;
            // These three text view ids are not read by OptionsBinding.
            TextView thirteenthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (thirteenthTextView == null) {
                break missingId;
            }

            id = 2131362445;
            TextView fourteenthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (fourteenthTextView == null) {
                break missingId;
            }

            id = 2131362446;
            TextView fifteenthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (fifteenthTextView == null) {
                break missingId;
            }

            id = 2131362481;
            SpinnerView thirdSpinnerView = (SpinnerView) ViewFinder.findChildViewById(rootView, id);
            if (thirdSpinnerView == null) {
                break missingId;
            }

            id = 2131362482;
            TextView sixteenthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (sixteenthTextView == null) {
                break missingId;
            }

            id = 2131362483;
            // The last four radio buttons interleave with text views in this run; order within the
            // run matters only for which missing id is reported.
            RadioButton thirteenthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (thirteenthRadioButton == null) {
                break missingId;
            }

            id = 2131362484;
            RadioButton fourteenthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (fourteenthRadioButton == null) {
                break missingId;
            }

            id = 2131362485;
            TextView seventeenthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (seventeenthTextView == null) {
                break missingId;
            }

            id = 2131362486;
            RadioButton fifteenthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (fifteenthRadioButton == null) {
                break missingId;
            }

            id = 2131362487;
            RadioButton sixteenthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (sixteenthRadioButton == null) {
                break missingId;
            }

            id = com.baidu.location.R.id.title;
            // Uses a fully qualified constant from an imported R class rather than a literal;
            // OptionsBinding reads the same constant for its eighthTextView.
            TextView eighteenthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (eighteenthTextView == null) {
                break missingId;
            }

            id = 2131362609;
            // The id read last, both here and in OptionsBinding; once this succeeds the block
            // returns and the throw below is skipped.
            TextView nineteenthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (nineteenthTextView == null) {
                break missingId;
            }

            // Arguments track the constructor order exactly; the ScrollView cast is applied last,
            // after all fifty children are found.
            return new SettingsBinding((ScrollView) rootView, button, materialButton, imageView,
                    firstTextView, secondTextView, thirdTextView, firstSpinnerView,
                    secondSpinnerView, fourthTextView, fifthTextView, sixthTextView,
                    firstRadioButton, secondRadioButton, thirdRadioButton, fourthRadioButton,
                    seventhTextView, rootLayout, firstDivider, eighthTextView, firstRadioGroup,
                    secondRadioGroup, thirdRadioGroup, fourthRadioGroup, fifthRadioGroup,
                    sixthRadioGroup, fifthRadioButton, sixthRadioButton, seventhRadioButton,
                    eighthRadioButton, ninthRadioButton, tenthRadioButton, eleventhRadioButton,
                    twelfthRadioButton, secondDivider, ninthTextView, tenthTextView,
                    eleventhTextView, twelfthTextView, thirteenthTextView, fourteenthTextView,
                    fifteenthTextView, thirdSpinnerView, sixteenthTextView, thirteenthRadioButton,
                    fourteenthRadioButton, seventeenthTextView, fifteenthRadioButton,
                    sixteenthRadioButton, eighteenthTextView, nineteenthTextView);
        }
        // getResourceName converts the failed numeric id to its readable name; an id unknown to
        // these resources throws Resources.NotFoundException here, which then replaces the
        // intended message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException with the name so a mismatched layout fails at bind time,
        // not later at the first use of a field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
