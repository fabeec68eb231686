/*
 * Gives typed, final references to the views of a ScrollView-rooted layout that carries a subset
 * of the children bound by RadioPanelBinding: twenty children, with two radio groups instead of
 * three and seven radio buttons instead of ten. inflate builds the layout and passes its root to
 * bind, or callers pass an existing root to bind directly. bind looks the children up in a fixed
 * order and constructs the binding only when all are present. Otherwise it throws, naming the
 * first missing child's resource.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.baidu.location.R;
import com.google.android.material.button.MaterialButton;
import util.ViewFinder;

/**
 * Field letters follow position in this class, not id. radioOptionC here is looked up with the id
 * RadioPanelBinding uses for radioOptionD, and textLabelB with the id of that class's textLabelC,
 * so code shared between the two bindings cannot rely on matching names.
 */
public final class RadioPanelLightBinding {
  /**
   * The view passed to bind, cast to ScrollView; getRoot returns it unchanged.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final MaterialButton materialButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textLabelA;

  @NonNull
  public final TextView textLabelB;

  @NonNull
  public final TextView textLabelC;

  @NonNull
  public final TextView textLabelD;

  @NonNull
  public final RadioButton radioOptionA;

  @NonNull
  public final RadioButton radioOptionB;

  @NonNull
  public final RadioButton radioOptionC;

  @NonNull
  public final TextView textLabelE;

  @NonNull
  public final RadioGroup radioGroupA;

  @NonNull
  public final RadioGroup radioGroupB;

  @NonNull
  public final RadioButton radioOptionD;

  @NonNull
  public final RadioButton radioOptionE;

  @NonNull
  public final RadioButton radioOptionF;

  @NonNull
  public final RadioButton radioOptionG;

  @NonNull
  public final TextView textLabelF;

  @NonNull
  public final TextView textLabelG;

  @NonNull
  public final TextView textLabelH;

  /**
   * Stores each view without checks; bind calls it only after all twenty lookups succeeded.
   * Neighbouring parameters share types, so this order and the argument list in bind have to
   * change together, or views land in the wrong fields without any compile error.
   */
  public RadioPanelLightBinding(@NonNull ScrollView rootView, @NonNull Button button,
      @NonNull MaterialButton materialButton, @NonNull ImageView imageView,
      @NonNull TextView textLabelA, @NonNull TextView textLabelB, @NonNull TextView textLabelC,
      @NonNull TextView textLabelD, @NonNull RadioButton radioOptionA,
      @NonNull RadioButton radioOptionB, @NonNull RadioButton radioOptionC,
      @NonNull TextView textLabelE, @NonNull RadioGroup radioGroupA,
      @NonNull RadioGroup radioGroupB, @NonNull RadioButton radioOptionD,
      @NonNull RadioButton radioOptionE, @NonNull RadioButton radioOptionF,
      @NonNull RadioButton radioOptionG, @NonNull TextView textLabelF, @NonNull TextView textLabelG,
      @NonNull TextView textLabelH) {
    this.rootView = rootView;
    this.button = button;
    this.materialButton = materialButton;
    this.imageView = imageView;
    this.textLabelA = textLabelA;
    this.textLabelB = textLabelB;
    this.textLabelC = textLabelC;
    this.textLabelD = textLabelD;
    this.radioOptionA = radioOptionA;
    this.radioOptionB = radioOptionB;
    this.radioOptionC = radioOptionC;
    this.textLabelE = textLabelE;
    this.radioGroupA = radioGroupA;
    this.radioGroupB = radioGroupB;
    this.radioOptionD = radioOptionD;
    this.radioOptionE = radioOptionE;
    this.radioOptionF = radioOptionF;
    this.radioOptionG = radioOptionG;
    this.textLabelF = textLabelF;
    this.textLabelG = textLabelG;
    this.textLabelH = textLabelH;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachment off, so the parent can shape the root's layout parameters without
   * receiving it, then adds the root itself only when attachToParent is true; in that case parent
   * must not be null. The root is attached before bind runs, so a failed lookup leaves it in the
   * parent.
   */
  @NonNull
  public static RadioPanelLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558471, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores the id before looking it up, so a null result breaks out with id still naming
   * the child that was absent. For example, if every child up to radioOptionB is found but the
   * next lookup returns null, id holds radioOptionC's id and the message names that resource. A
   * child present under its id but of another class fails with ClassCastException at its typed
   * assignment instead.
   */
  @NonNull
  public static RadioPanelLightBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // A break from this block skips the return and falls through to the exception below.
    missingId: {
      id = 2131361895;
      Button button = ViewFinder.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131361901;
      MaterialButton materialButton = ViewFinder.findChildViewById(rootView, id);
      if (materialButton == null) {
        break missingId;
      }

      id = 2131361911;
      ImageView imageView = ViewFinder.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131361914;
      TextView textLabelA = ViewFinder.findChildViewById(rootView, id);
      if (textLabelA == null) {
        break missingId;
      }

      id = 2131362069;
      TextView textLabelB = ViewFinder.findChildViewById(rootView, id);
      if (textLabelB == null) {
        break missingId;
      }

      id = 2131362085;
      TextView textLabelC = ViewFinder.findChildViewById(rootView, id);
      if (textLabelC == null) {
        break missingId;
      }

      id = 2131362091;
      TextView textLabelD = ViewFinder.findChildViewById(rootView, id);
      if (textLabelD == null) {
        break missingId;
      }

      id = 2131362092;
      RadioButton radioOptionA = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionA == null) {
        break missingId;
      }

      id = 2131362093;
      RadioButton radioOptionB = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionB == null) {
        break missingId;
      }

      // The id searched here skips over one that RadioPanelBinding looks up between its
      // radioOptionB and radioOptionD, so a layout lacking that child still binds here.
      id = 2131362095;
      RadioButton radioOptionC = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionC == null) {
        break missingId;
      }

      id = 2131362096;
      TextView textLabelE = ViewFinder.findChildViewById(rootView, id);
      if (textLabelE == null) {
        break missingId;
      }

      id = 2131362298;
      RadioGroup radioGroupA = ViewFinder.findChildViewById(rootView, id);
      if (radioGroupA == null) {
        break missingId;
      }

      id = 2131362300;
      RadioGroup radioGroupB = ViewFinder.findChildViewById(rootView, id);
      if (radioGroupB == null) {
        break missingId;
      }

      id = 2131362312;
      RadioButton radioOptionD = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionD == null) {
        break missingId;
      }

      id = 2131362313;
      RadioButton radioOptionE = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionE == null) {
        break missingId;
      }

      id = 2131362314;
      RadioButton radioOptionF = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionF == null) {
        break missingId;
      }

      id = 2131362315;
      RadioButton radioOptionG = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionG == null) {
        break missingId;
      }

      id = 2131362429;
      TextView textLabelF = ViewFinder.findChildViewById(rootView, id);
      if (textLabelF == null) {
        break missingId;
      }

      // Looked up by the imported R.id.title constant rather than a literal, with the same failure
      // path as every other child.
      id = R.id.title;
      TextView textLabelG = ViewFinder.findChildViewById(rootView, id);
      if (textLabelG == null) {
        break missingId;
      }

      id = 2131362609;
      TextView textLabelH = ViewFinder.findChildViewById(rootView, id);
      if (textLabelH == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded; the cast fails with ClassCastException if
      // the root is not a ScrollView.
      return new RadioPanelLightBinding((ScrollView) rootView, button, materialButton, imageView,
          textLabelA, textLabelB, textLabelC, textLabelD, radioOptionA, radioOptionB, radioOptionC,
          textLabelE, radioGroupA, radioGroupB, radioOptionD, radioOptionE, radioOptionF,
          radioOptionG, textLabelF, textLabelG, textLabelH);
    }
    // Converts the stored id into its resource name for the message; only the first absent child
    // is reported, even when several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
