/*
 * Keeps typed final references to the views of one layout whose root is a ConstraintLayout, so
 * callers reach each child through a field instead of repeated lookups. inflate builds the view
 * tree from a layout resource and gives its root to bind. bind finds ten children by ID in a fixed
 * order, throws as soon as one is absent, and otherwise passes all ten to the constructor. getRoot
 * returns the root that bind was given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.location.R;
import com.google.android.material.button.MaterialButton;

import util.ViewFinder;

public final class ConstraintDetailBinding {
	public final TextView bodyText;
	public final TextView captionText;
	public final TextView detailText;
	public final RadioButton optionA;
	public final RadioButton optionB;
	public final RadioGroup group;
	public final Button button;
	public final MaterialButton primaryButton;
	public final TextView subtitleText;
	public final TextView titleText;
	public final ConstraintLayout root;
    /**
     * Parameters are matched to fields by position, and several share a type, so bind must pass
     * its views in exactly this order. Swapping two TextView arguments would still compile but
     * would wire the wrong views.
     */
    public ConstraintDetailBinding(ConstraintLayout rootView, Button button, MaterialButton primaryButton,
                                   TextView bodyText, TextView captionText, TextView detailText,
                                   RadioGroup group, RadioButton optionA, RadioButton optionB,
                                   TextView subtitleText, TextView titleText) {
        this.root = rootView;
        this.bodyText = bodyText;
        this.captionText = captionText;
        this.detailText = detailText;
        this.optionA = optionA;
        this.optionB = optionB;
        this.group = group;
        this.button = button;
        this.primaryButton = primaryButton;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static ConstraintDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the new layout's own root rather than parent, which
        // is what bind needs; attaching is then done by hand. When attachToParent is true, parent
        // must be non-null for addView.
        View root = inflater.inflate(2131558463, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConstraintDetailBinding bind(View rootView) {
        // Looks up every required child in turn; the first one missing is reported by name.
        int id;
        // Each step stores its ID in id before searching, so a break leaves id holding the ID that
        // was not found. The return inside the block runs only when every lookup succeeded.
        missingId: {
            id = 2131361895;
            Button button = (Button) ViewFinder.findChildViewById(rootView, 2131361895);
            if (button == null) {
                break missingId;
            }

            id = 2131361901;
            MaterialButton primaryButton = (MaterialButton) ViewFinder.findChildViewById(rootView, 2131361901);
            if (primaryButton == null) {
                break missingId;
            }

            id = 2131361916;
            TextView bodyText = (TextView) ViewFinder.findChildViewById(rootView, 2131361916);
            if (bodyText == null) {
                break missingId;
            }

            id = 2131362069;
            TextView captionText = (TextView) ViewFinder.findChildViewById(rootView, 2131362069);
            if (captionText == null) {
                break missingId;
            }

            id = 2131362096;
            TextView detailText = (TextView) ViewFinder.findChildViewById(rootView, 2131362096);
            if (detailText == null) {
                break missingId;
            }

            id = 2131362302;
            RadioGroup group = (RadioGroup) ViewFinder.findChildViewById(rootView, 2131362302);
            if (group == null) {
                break missingId;
            }

            id = 2131362323;
            RadioButton optionA = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362323);
            if (optionA == null) {
                break missingId;
            }

            id = 2131362326;
            RadioButton optionB = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362326);
            if (optionB == null) {
                break missingId;
            }

            id = 2131362439;
            TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, 2131362439);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.title;
            TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, R.id.title);
            if (titleText == null) {
                break missingId;
            }

            // The root itself must be a ConstraintLayout, or this cast throws ClassCastException
            // even though every child was found.
            return new ConstraintDetailBinding((ConstraintLayout) rootView, button, primaryButton,
                    bodyText, captionText, detailText, group, optionA, optionB, subtitleText,
                    titleText);
        }
        // Reached only through a break, and the ID is turned into its resource name for the
        // message. Example: if captionText and detailText are both absent, the break happens at
        // captionText, so its name is reported and detailText is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
