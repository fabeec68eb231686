/*
 * Gives typed final references to the views of a form-like layout whose root is a ScrollView: a
 * Button, a MaterialButton, an ImageView, eleven text views, sixteen radio buttons and five radio
 * groups. inflate builds the tree from its layout resource and hands the root to bind. bind looks
 * up all thirty-five children one at a time and throws on the first ID it cannot find. Otherwise
 * it passes them, in lookup order, to the constructor, which stores them in fields. Field names do
 * not follow the same IDs across sibling bindings, so code must use this class's own fields rather
 * than assume a name maps to the same view elsewhere.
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

public final class ScrollFormBinding {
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
	public final RadioButton optionI;
	public final RadioButton optionJ;
	public final RadioButton optionK;
	public final RadioButton optionL;
	public final RadioButton optionM;
	public final RadioButton optionN;
	public final RadioButton optionO;
	public final RadioButton optionP;
	public final RadioGroup groupA;
	public final RadioGroup groupB;
	public final RadioGroup groupC;
	public final RadioGroup groupD;
	public final RadioGroup groupE;
	public final TextView footerText;
	public final TextView noteText;
	public final TextView hintText;
	public final TextView extraText;
	public final TextView summaryText;
	public final Button button;
	public final MaterialButton primaryButton;
	public final ImageView imageView;
	public final TextView titleText;
	public final TextView subtitleText;
	public final TextView valueText;
	public final ScrollView root;
    /**
     * Thirty-six parameters, many of the same type, are matched purely by position. They follow
     * bind's lookup order, not the field order above: valueText comes between optionD and optionE,
     * and footerText sits between optionK and optionL. Adding or reordering a view means changing
     * this list and the call in bind together; otherwise views are swapped without any compile
     * error.
     */
    public ScrollFormBinding(ScrollView rootView, Button button, MaterialButton primaryButton,
                             ImageView imageView, TextView titleText, TextView subtitleText,
                             TextView bodyText, TextView detailText, TextView captionText,
                             RadioButton optionA, RadioButton optionB, RadioButton optionC, RadioButton optionD,
                             TextView valueText, RadioButton optionE, RadioButton optionF, RadioButton optionG,
                             RadioGroup groupA, RadioGroup groupB, RadioGroup groupC, RadioGroup groupD, RadioGroup groupE,
                             RadioButton optionH, RadioButton optionI, RadioButton optionJ, RadioButton optionK,
                             TextView footerText, RadioButton optionL, RadioButton optionM,
                             TextView noteText, TextView hintText, RadioButton optionN, RadioButton optionO,
                             RadioButton optionP, TextView extraText, TextView summaryText) {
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
        this.optionI = optionI;
        this.optionJ = optionJ;
        this.optionK = optionK;
        this.optionL = optionL;
        this.optionM = optionM;
        this.optionN = optionN;
        this.optionO = optionO;
        this.optionP = optionP;
        this.groupA = groupA;
        this.groupB = groupB;
        this.groupC = groupC;
        this.groupD = groupD;
        this.groupE = groupE;
        this.footerText = footerText;
        this.noteText = noteText;
        this.hintText = hintText;
        this.extraText = extraText;
        this.summaryText = summaryText;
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

    public static ScrollFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root instead of parent, which
        // bind requires. The manual addView then attaches it, and a null parent with
        // attachToParent true would fail there.
        View root = inflater.inflate(2131558464, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollFormBinding bind(View rootView) {
        // Looks up every required child in turn; the first one missing is reported by name.
        int id;
        // Before each search the ID is written to id, so breaking out leaves id naming the first
        // view not found. If a lookup fails, all views before it were found and none after it were
        // tried.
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

            // optionA to optionD take four consecutive IDs. ID 2131362093 and 2131362094 are
            // optionA and optionB in ScrollDetailBinding but optionB and optionC here, so the
            // field letters do not line up between the two bindings.
            id = 2131362092;
            RadioButton optionA = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362092);
            if (optionA == null) {
                break missingId;
            }

            id = 2131362093;
            RadioButton optionB = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362093);
            if (optionB == null) {
                break missingId;
            }

            id = 2131362094;
            RadioButton optionC = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362094);
            if (optionC == null) {
                break missingId;
            }

            id = 2131362095;
            RadioButton optionD = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362095);
            if (optionD == null) {
                break missingId;
            }

            // valueText is looked up among the radio buttons and is passed to the constructor
            // right after optionD, so its position in both lists must stay matched.
            id = 2131362096;
            TextView valueText = (TextView) ViewFinder.findChildViewById(rootView, 2131362096);
            if (valueText == null) {
                break missingId;
            }

            id = 2131362271;
            RadioButton optionE = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362271);
            if (optionE == null) {
                break missingId;
            }

            id = 2131362272;
            RadioButton optionF = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362272);
            if (optionF == null) {
                break missingId;
            }

            id = 2131362273;
            RadioButton optionG = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362273);
            if (optionG == null) {
                break missingId;
            }

            // A view under this ID that is not a RadioGroup makes the cast throw
            // ClassCastException, not the missing-view error. This applies to every cast in the
            // block.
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

            id = 2131362302;
            RadioGroup groupC = (RadioGroup) ViewFinder.findChildViewById(rootView, 2131362302);
            if (groupC == null) {
                break missingId;
            }

            id = 2131362307;
            RadioGroup groupD = (RadioGroup) ViewFinder.findChildViewById(rootView, 2131362307);
            if (groupD == null) {
                break missingId;
            }

            id = 2131362308;
            RadioGroup groupE = (RadioGroup) ViewFinder.findChildViewById(rootView, 2131362308);
            if (groupE == null) {
                break missingId;
            }

            id = 2131362312;
            RadioButton optionH = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362312);
            if (optionH == null) {
                break missingId;
            }

            id = 2131362313;
            RadioButton optionI = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362313);
            if (optionI == null) {
                break missingId;
            }

            id = 2131362314;
            RadioButton optionJ = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362314);
            if (optionJ == null) {
                break missingId;
            }

            id = 2131362315;
            RadioButton optionK = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362315);
            if (optionK == null) {
                break missingId;
            }

            // footerText here comes from ID 2131362319. The ID that ScrollDetailBinding stores as
            // footerText, 2131362429, is stored below as noteText.
            id = 2131362319;
            TextView footerText = (TextView) ViewFinder.findChildViewById(rootView, 2131362319);
            if (footerText == null) {
                break missingId;
            }

            id = 2131362323;
            RadioButton optionL = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362323);
            if (optionL == null) {
                break missingId;
            }

            id = 2131362326;
            RadioButton optionM = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362326);
            if (optionM == null) {
                break missingId;
            }

            id = 2131362429;
            TextView noteText = (TextView) ViewFinder.findChildViewById(rootView, 2131362429);
            if (noteText == null) {
                break missingId;
            }

            // R.id.title is checked after 2131362429 and before 2131362581, and its view is stored
            // in hintText. Moving this step changes which ID is reported when several views are
            // missing, but not which view each field holds.
            id = R.id.title;
            TextView hintText = (TextView) ViewFinder.findChildViewById(rootView, R.id.title);
            if (hintText == null) {
                break missingId;
            }

            id = 2131362581;
            RadioButton optionN = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362581);
            if (optionN == null) {
                break missingId;
            }

            id = 2131362582;
            RadioButton optionO = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362582);
            if (optionO == null) {
                break missingId;
            }

            id = 2131362583;
            RadioButton optionP = (RadioButton) ViewFinder.findChildViewById(rootView, 2131362583);
            if (optionP == null) {
                break missingId;
            }

            id = 2131362584;
            TextView extraText = (TextView) ViewFinder.findChildViewById(rootView, 2131362584);
            if (extraText == null) {
                break missingId;
            }

            // This is the last lookup; passing it means all thirty-five children were found.
            id = 2131362586;
            TextView summaryText = (TextView) ViewFinder.findChildViewById(rootView, 2131362586);
            if (summaryText == null) {
                break missingId;
            }

            // Arguments must match the constructor's positional order exactly. The root must also
            // be a ScrollView, or the cast throws before any binding is built.
            return new ScrollFormBinding((ScrollView) rootView, button, primaryButton, imageView,
                    titleText, subtitleText, bodyText, detailText, captionText, optionA, optionB,
                    optionC, optionD, valueText, optionE, optionF, optionG, groupA, groupB, groupC,
                    groupD, groupE, optionH, optionI, optionJ, optionK, footerText, optionL, optionM,
                    noteText, hintText, optionN, optionO, optionP, extraText, summaryText);
        }
        // Only a break reaches here. Example: if groupD and optionN are both missing, the break
        // happens at groupD because it is checked earlier, so groupD's resource name is reported
        // and optionN is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
