/*
 * Holds typed references to the children of one inflated layout whose root is a ScrollView: two
 * buttons, an image view, nine text views, eight radio buttons and three radio groups. inflate
 * builds the view tree from a layout resource, attaches it to the parent only when asked, and
 * passes it to bind. bind fetches each child by id in a fixed sequence and either builds the
 * binding or throws with the resource name of the first id it could not find. Every field is final
 * and set once by the constructor, so callers read views without repeated lookups.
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

import util.ViewFinder;

/**
 * Final, with public final fields only; a binding checked for missing views comes from bind or
 * inflate, not from the constructor.
 */
public final class OptionsBinding {
    /**
     * bind casts the view it receives to ScrollView only after every child lookup succeeds, so a
     * layout with another root class fails with ClassCastException rather than with the
     * missing-view message.
     */
    public final ScrollView root;

    public final Button button;

    public final MaterialButton materialButton;

    public final TextView firstTextView;

    public final ImageView imageView;

    public final TextView secondTextView;

    public final TextView thirdTextView;

    public final TextView fourthTextView;

    public final TextView fifthTextView;

    public final RadioButton firstRadioButton;

    public final RadioButton secondRadioButton;

    public final RadioButton thirdRadioButton;

    public final RadioButton fourthRadioButton;

    public final TextView sixthTextView;

    public final RadioButton fifthRadioButton;

    public final RadioButton sixthRadioButton;

    public final RadioGroup firstRadioGroup;

    public final RadioGroup secondRadioGroup;

    public final RadioGroup thirdRadioGroup;

    public final RadioButton seventhRadioButton;

    public final RadioButton eighthRadioButton;

    public final TextView seventhTextView;

    public final TextView eighthTextView;

    public final TextView ninthTextView;

    /**
     * Assigns each argument as given with no null checks; bind calls it only once every lookup has
     * returned a view, so direct callers must provide that guarantee themselves.
     */
    public OptionsBinding(ScrollView root, Button button, MaterialButton materialButton,
            TextView firstTextView, ImageView imageView, TextView secondTextView,
            TextView thirdTextView, TextView fourthTextView, TextView fifthTextView,
            RadioButton firstRadioButton, RadioButton secondRadioButton,
            RadioButton thirdRadioButton, RadioButton fourthRadioButton, TextView sixthTextView,
            RadioButton fifthRadioButton, RadioButton sixthRadioButton,
            RadioGroup firstRadioGroup, RadioGroup secondRadioGroup, RadioGroup thirdRadioGroup,
            RadioButton seventhRadioButton, RadioButton eighthRadioButton,
            TextView seventhTextView, TextView eighthTextView, TextView ninthTextView) {
        this.root = root;
        this.button = button;
        this.materialButton = materialButton;
        this.firstTextView = firstTextView;
        this.imageView = imageView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
        this.fourthTextView = fourthTextView;
        this.fifthTextView = fifthTextView;
        this.firstRadioButton = firstRadioButton;
        this.secondRadioButton = secondRadioButton;
        this.thirdRadioButton = thirdRadioButton;
        this.fourthRadioButton = fourthRadioButton;
        this.sixthTextView = sixthTextView;
        this.fifthRadioButton = fifthRadioButton;
        this.sixthRadioButton = sixthRadioButton;
        this.firstRadioGroup = firstRadioGroup;
        this.secondRadioGroup = secondRadioGroup;
        this.thirdRadioGroup = thirdRadioGroup;
        this.seventhRadioButton = seventhRadioButton;
        this.eighthRadioButton = eighthRadioButton;
        this.seventhTextView = seventhTextView;
        this.eighthTextView = eighthTextView;
        this.ninthTextView = ninthTextView;
    }

    /**
     * Returns the same ScrollView held in root; no lookup is made.
     */
    public ScrollView getRoot() {
        return root;
    }

    public static OptionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachment forced off so the returned view is the layout's own root rather
        // than parent, while a non-null parent still supplies layout parameters; addView then does
        // the attaching. When attachToParent is true, parent must not be null, since addView is
        // called on it.
        View root = inflater.inflate(2131558469, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a child is missing the exception is thrown with the
        // root already added to parent.
        return bind(root);
    }

    /**
     * Works on a view tree inflated elsewhere and does no inflating itself, so rootView must come
     * from the matching layout. Each result is checked before the next lookup, so when several
     * views are absent only the first in this sequence is reported.
     */
    public static OptionsBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Every break lands just after the block with id still holding the lookup that failed; a
        // full run returns from inside and never reaches the throw.
        missingId: {
            id = 2131361895;
            // Each cast matches the field type; a view of an unrelated class under this id raises
            // ClassCastException at once instead of reaching the missing-view path.
            Button button = (Button) ViewFinder.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = 2131361901;
            MaterialButton materialButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (materialButton == null) {
                break missingId;
            }

            // For example, if the button and material button are found but this lookup returns
            // null, the break leaves id at this value and the message names it.
            id = 2131361907;
            TextView firstTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (firstTextView == null) {
                break missingId;
            }

            id = 2131361911;
            ImageView imageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = 2131361916;
            TextView secondTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (secondTextView == null) {
                break missingId;
            }

            id = 2131362069;
            TextView thirdTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (thirdTextView == null) {
                break missingId;
            }

            id = 2131362085;
            TextView fourthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (fourthTextView == null) {
                break missingId;
            }

            id = 2131362091;
            TextView fifthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (fifthTextView == null) {
                break missingId;
            }

            id = 2131362092;
            // The radio buttons are fetched by their own ids, not through a radio group, so each
            // one must carry its id in the layout.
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
            TextView sixthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (sixthTextView == null) {
                break missingId;
            }

            id = 2131362220;
            RadioButton fifthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (fifthRadioButton == null) {
                break missingId;
            }

            id = 2131362221;
            RadioButton sixthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (sixthRadioButton == null) {
                break missingId;
            }

            id = 2131362297;
            // Groups are checked only for presence; their children and checked state are not
            // inspected here.
            RadioGroup firstRadioGroup = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (firstRadioGroup == null) {
                break missingId;
            }

            id = 2131362298;
            RadioGroup secondRadioGroup = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (secondRadioGroup == null) {
                break missingId;
            }

            id = 2131362302;
            RadioGroup thirdRadioGroup = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (thirdRadioGroup == null) {
                break missingId;
            }

            id = 2131362323;
            RadioButton seventhRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (seventhRadioButton == null) {
                break missingId;
            }

            id = 2131362326;
            RadioButton eighthRadioButton = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (eighthRadioButton == null) {
                break missingId;
            }

            id = 2131362429;
            TextView seventhTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (seventhTextView == null) {
                break missingId;
            }

            // A constant from an imported R class instead of a numeric literal; the view still has
            // to exist in this layout under it.
            id = R.id.title;
            TextView eighthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (eighthTextView == null) {
                break missingId;
            }

            id = 2131362609;
            TextView ninthTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (ninthTextView == null) {
                break missingId;
            }

            // Reached only when all twenty-three lookups returned views; arguments must follow the
            // constructor order one for one, since neighbours share types and a swap would still
            // compile.
            return new OptionsBinding((ScrollView) rootView, button, materialButton,
                    firstTextView, imageView, secondTextView, thirdTextView,
                    fourthTextView, fifthTextView, firstRadioButton, secondRadioButton,
                    thirdRadioButton, fourthRadioButton, sixthTextView, fifthRadioButton,
                    sixthRadioButton, firstRadioGroup, secondRadioGroup, thirdRadioGroup,
                    seventhRadioButton, eighthRadioButton, seventhTextView, eighthTextView,
                    ninthTextView);
        }
        // getResourceName turns the numeric id into its readable resource name for the message;
        // for an id these resources do not know it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here with the name, rather than storing a null field, makes a layout mismatch
        // surface at bind time instead of at the first use of a view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
