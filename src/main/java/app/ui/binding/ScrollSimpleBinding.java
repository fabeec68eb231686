/*
 * Gives typed final references to the views of a small layout whose root is a ScrollView: a
 * Button, a MaterialButton, an ImageView, eight text views, two radio buttons and one radio group.
 * inflate creates the tree from its layout resource and hands the root to bind. bind looks up
 * thirteen children by ID in a fixed order, throws naming the first one absent, and otherwise
 * builds the binding. getRoot returns that same root.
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

public final class ScrollSimpleBinding {
	public final TextView bodyText;
	public final TextView captionText;
	public final TextView detailText;
	public final RadioButton optionA;
	public final RadioButton optionB;
	public final RadioGroup group;
	public final TextView footerText;
	public final TextView hintText;
	public final Button button;
	public final MaterialButton primaryButton;
	public final ImageView imageView;
	public final TextView titleText;
	public final TextView subtitleText;
	public final ScrollView root;
    /**
     * Parameters are positional and mostly share types, so the call in bind must keep this exact
     * order. Here group comes before optionA and optionB, and captionText comes after them, unlike
     * the field order above.
     */
    public ScrollSimpleBinding(ScrollView rootView, Button button, MaterialButton primaryButton,
                               ImageView imageView, TextView titleText, TextView subtitleText,
                               TextView bodyText, TextView detailText, RadioGroup group,
                               RadioButton optionA, RadioButton optionB, TextView captionText,
                               TextView footerText, TextView hintText) {
        this.root = rootView;
        this.bodyText = bodyText;
        this.captionText = captionText;
        this.detailText = detailText;
        this.optionA = optionA;
        this.optionB = optionB;
        this.group = group;
        this.footerText = footerText;
        this.hintText = hintText;
        this.button = button;
        this.primaryButton = primaryButton;
        this.imageView = imageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public ScrollView getRoot() {
        return root;
    }

    public static ScrollSimpleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes inflate return this layout's root, not parent, so bind
        // gets the right view. attachToParent true then adds it by hand and needs a non-null
        // parent.
        View root = inflater.inflate(2131558465, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollSimpleBinding bind(View rootView) {
        // Looks up every required child in turn; the first one missing is reported by name.
        int id;
        // id is set before every search, so a break leaves it holding the ID that failed. The
        // numeric IDs are tried in ascending order, which decides which missing view is named
        // first.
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

            id = 2131361911;
            ImageView imageView = (ImageView) ViewFinder.findChildViewById(rootView, 2131361911);
            if (imageView == null) {
                break missingId;
            }

            id = 2131361916;
            TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, 2131361916);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362069;
            TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, 2131362069);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131362085;
            TextView bodyText = (TextView) ViewFinder.findChildViewById(rootView, 2131362085);
            if (bodyText == null) {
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

            id = 2131362429;
            TextView captionText = (TextView) ViewFinder.findChildViewById(rootView, 2131362429);
            if (captionText == null) {
                break missingId;
            }

            // The view with ID R.id.title is stored in footerText here. The ID that other bindings
            // in this package use for footerText or noteText, 2131362429, is stored above as
            // captionText.
            id = R.id.title;
            TextView footerText = (TextView) ViewFinder.findChildViewById(rootView, R.id.title);
            if (footerText == null) {
                break missingId;
            }

            // Final lookup. Its ID, 2131362609, is bound by no other binding in this package, and
            // once it is found all thirteen children are present.
            id = 2131362609;
            TextView hintText = (TextView) ViewFinder.findChildViewById(rootView, 2131362609);
            if (hintText == null) {
                break missingId;
            }

            // The root must be a ScrollView or this cast throws, even though every child was
            // found.
            return new ScrollSimpleBinding((ScrollView) rootView, button, primaryButton, imageView,
                    titleText, subtitleText, bodyText, detailText, group, optionA, optionB,
                    captionText, footerText, hintText);
        }
        // Example: if group and optionA are both absent, the break happens at group, so its
        // resource name is reported and optionA is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
