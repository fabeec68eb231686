/*
 * Gives typed final references to the views of a layout whose root is a ScrollView: a Button, a
 * MaterialButton, an ImageView, eight text views, eight radio buttons and three radio groups.
 * inflate builds the tree from its layout resource and passes the root to bind. bind looks up all
 * twenty-two children by ID in a fixed order, throws on the first one absent, and otherwise hands
 * them to the constructor. The binding is decided by ID, not by field name: hintText is the view
 * found under R.id.title, while titleText is found under a separate numeric ID.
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

public final class ScrollDetailBinding {
	public final TextView bodyText;
	public final TextView captionText;
	public final TextView detailText;
	public final RadioButton optionA;
	public final RadioButton optionB;
	public final RadioButton optionC;
	public final RadioButton optionD;
	public final RadioButton optionE;
	public final RadioButton optionF;
	public final RadioButton optionG;
	public final RadioButton optionH;
	public final RadioGroup groupA;
	public final RadioGroup groupB;
	public final RadioGroup groupC;
	public final TextView footerText;
	public final TextView hintText;
	public final Button button;
	public final MaterialButton primaryButton;
	public final ImageView imageView;
	public final TextView titleText;
	public final TextView subtitleText;
	public final TextView valueText;
	public final ScrollView root;
    /**
     * Parameters follow the lookup order in bind, not the field order above, and many share a
     * type. The call in bind must list them in this same sequence or views would be silently
     * swapped. For instance, optionA and optionB sit between captionText and valueText, while
     * optionC to optionH come after the three groups.
     */
    public ScrollDetailBinding(ScrollView rootView, Button button, MaterialButton primaryButton,
                               ImageView imageView, TextView titleText, TextView subtitleText,
                               TextView bodyText, TextView detailText, TextView captionText,
                               RadioButton optionA, RadioButton optionB, TextView valueText,
                               RadioGroup groupA, RadioGroup groupB, RadioGroup groupC,
                               RadioButton optionC, RadioButton optionD, RadioButton optionE, RadioButton optionF,
                               RadioButton optionG, RadioButton optionH, TextView footerText, TextView hintText) {
        this.root = rootView;
        this.bodyText = bodyText;
        this.captionText = captionText;
        this.detailText = detailText;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.optionE = optionE;
        this.optionF = optionF;
        this.optionG = optionG;
        this.optionH = optionH;
        this.groupA = groupA;
        this.groupB = groupB;
        this.groupC = groupC;
        this.footerText = footerText;
        this.hintText = hintText;
        this.button = button;
        this.primaryButton = primaryButton;
        this.imageView = imageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
    }

    public ScrollView getRoot() {
        return root;
    }

    public static ScrollDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps inflate from returning parent, so bind receives
        // the layout's own root. Attaching is done afterwards with addView, which needs a non-null
        // parent whenever attachToParent is true.
        View root = inflater.inflate(2131558462, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollDetailBinding bind(View rootView) {
        // Looks up every required child in turn; the first one missing is reported by name.
        int id;
        // Each lookup writes its ID into id before searching, so a break leaves id naming the
        // missing view. The numeric IDs below are checked in ascending order, which decides which
        // view is reported when several are absent.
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

            id = 2131361914;
            TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, 2131361914);
            if (titleText == null) {
                break missingId;
            }

            // This numeric ID is the one ConstraintDetailBinding stores as bodyText, but here it
            // is stored as subtitleText. Only the ID decides which view a field holds.
            id = 2131361916;
            TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, 2131361916);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131362069;
            TextView bodyText = (TextView) ViewFinder.findChildViewById(rootView, 2131362069);
            if (bodyText == null) {
                break missingId;
            }

            id = 2131362085;
            TextView detailText = (TextView) ViewFinder.findChildViewById(rootView, 2131362085);
            if (detailText == null) {
                break missingId;
            }

            id = 2131362091;
            TextView captionText = (TextView) ViewFinder.findChildViewById(rootView, 2131362091);
            if (captionText == null) {
                break missingId;
            }

            id = 2131362093;
            RadioButton optionA = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362093);
            if (optionA == null) {
                break missingId;
            }

            id = 2131362094;
            RadioButton optionB = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362094);
            if (optionB == null) {
                break missingId;
            }

            id = 2131362096;
            TextView valueText = (TextView) ViewFinder.findChildViewById(rootView, 2131362096);
            if (valueText == null) {
                break missingId;
            }

            // If a view exists under this ID but is not a RadioGroup, the cast throws
            // ClassCastException here instead of reaching the missing-view message. The same holds
            // for every typed lookup in this block.
            id = 2131362298;
            RadioGroup groupA = (RadioGroup) ViewFinder.findChildViewById(rootView, 2131362298);
            if (groupA == null) {
                break missingId;
            }

            id = 2131362300;
            RadioGroup groupB = (RadioGroup) ViewFinder.findChildViewById(rootView, 2131362300);
            if (groupB == null) {
                break missingId;
            }

            // This ID and the two radio button IDs further down are the same three that
            // ConstraintDetailBinding binds as group, optionA and optionB. Here they land in
            // groupC, optionG and optionH.
            id = 2131362302;
            RadioGroup groupC = (RadioGroup) ViewFinder.findChildViewById(rootView, 2131362302);
            if (groupC == null) {
                break missingId;
            }

            id = 2131362312;
            RadioButton optionC = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362312);
            if (optionC == null) {
                break missingId;
            }

            id = 2131362313;
            RadioButton optionD = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362313);
            if (optionD == null) {
                break missingId;
            }

            id = 2131362314;
            RadioButton optionE = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362314);
            if (optionE == null) {
                break missingId;
            }

            id = 2131362315;
            RadioButton optionF = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362315);
            if (optionF == null) {
                break missingId;
            }

            id = 2131362323;
            RadioButton optionG = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362323);
            if (optionG == null) {
                break missingId;
            }

            id = 2131362326;
            RadioButton optionH = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362326);
            if (optionH == null) {
                break missingId;
            }

            id = 2131362429;
            TextView footerText = (TextView) ViewFinder.findChildViewById(rootView, 2131362429);
            if (footerText == null) {
                break missingId;
            }

            // The view with ID R.id.title is stored in hintText. titleText holds the view with ID
            // 2131361914 instead.
            id = R.id.title;
            TextView hintText = (TextView) ViewFinder.findChildViewById(rootView, R.id.title);
            if (hintText == null) {
                break missingId;
            }

            // Reached only when all twenty-two lookups succeeded. The root itself must be a
            // ScrollView, or this cast fails.
            return new ScrollDetailBinding((ScrollView) rootView, button, primaryButton, imageView,
                    titleText, subtitleText, bodyText, detailText, captionText, optionA, optionB, valueText,
                    groupA, groupB, groupC, optionC, optionD, optionE, optionF, optionG, optionH,
                    footerText, hintText);
        }
        // Example: if optionC and optionD are both absent, the break happens at optionC. Its
        // resource name goes into the message, and optionD is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
