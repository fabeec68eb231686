/*
 * Gives typed, final references to the thirty-seven children of a ScrollView-rooted layout: a
 * button, a MaterialButton, an image, fourteen text labels, two SpinnerView widgets, four radio
 * groups, twelve radio buttons and two children typed only as View. inflate builds the layout and
 * passes its root to bind; callers with an existing root call bind directly. bind searches for
 * every child in a fixed order and stores each hit in a local. Once all are found it casts the
 * root and calls the constructor; the first child that cannot be found stops the search and raises
 * an exception naming its resource.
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
import com.selrevio.imagetransmission.ui.fragment.SpinnerView;
import util.ViewFinder;

/**
 * Its first three lookups (button, materialButton, imageView) and its last two (R.id.title and the
 * literal after it) use the same ids as the radio panel bindings. Most other ids differ, and the
 * letter-suffixed names count independently, so a name such as textLabelA does not refer to the
 * same id as in those classes.
 */
public final class SpinnerPanelBinding {
  /**
   * The same object passed to bind, cast to ScrollView; getRoot returns it.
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

  /**
   * bind fetches both spinners through the same generic lookup as the standard widgets. A child
   * under that id that is not a SpinnerView fails with ClassCastException at the assignment, not
   * with the missing-view message.
   */
  @NonNull
  public final SpinnerView spinnerA;

  @NonNull
  public final SpinnerView spinnerB;

  @NonNull
  public final TextView textLabelD;

  @NonNull
  public final TextView textLabelE;

  @NonNull
  public final TextView textLabelF;

  @NonNull
  public final RadioButton radioOptionA;

  @NonNull
  public final RadioButton radioOptionB;

  @NonNull
  public final RadioButton radioOptionC;

  @NonNull
  public final RadioButton radioOptionD;

  @NonNull
  public final TextView textLabelG;

  /**
   * Typed as plain View, so bind accepts any kind of child under its id; separatorView is bound
   * the same way, and for these two only presence is checked.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView textLabelH;

  @NonNull
  public final RadioGroup radioGroupA;

  @NonNull
  public final RadioGroup radioGroupB;

  @NonNull
  public final RadioGroup radioGroupC;

  @NonNull
  public final RadioGroup radioGroupD;

  @NonNull
  public final RadioButton radioOptionE;

  @NonNull
  public final RadioButton radioOptionF;

  @NonNull
  public final RadioButton radioOptionG;

  @NonNull
  public final RadioButton radioOptionH;

  @NonNull
  public final RadioButton radioOptionI;

  @NonNull
  public final RadioButton radioOptionJ;

  @NonNull
  public final RadioButton radioOptionK;

  @NonNull
  public final RadioButton radioOptionL;

  @NonNull
  public final View separatorView;

  @NonNull
  public final TextView textLabelI;

  @NonNull
  public final TextView textLabelJ;

  @NonNull
  public final TextView textLabelK;

  @NonNull
  public final TextView textLabelL;

  @NonNull
  public final TextView textLabelM;

  @NonNull
  public final TextView textLabelN;

  /**
   * Assigns all thirty-eight references without checks; bind calls it only after every lookup
   * returned a view. With this many same-typed neighbours, such as eight RadioButtons in a row and
   * six TextViews at the end, the argument list in bind must follow this parameter order exactly,
   * since a swap compiles but binds a field to the wrong view.
   */
  public SpinnerPanelBinding(@NonNull ScrollView rootView, @NonNull Button button,
      @NonNull MaterialButton materialButton, @NonNull ImageView imageView,
      @NonNull TextView textLabelA, @NonNull TextView textLabelB, @NonNull TextView textLabelC,
      @NonNull SpinnerView spinnerA, @NonNull SpinnerView spinnerB, @NonNull TextView textLabelD,
      @NonNull TextView textLabelE, @NonNull TextView textLabelF, @NonNull RadioButton radioOptionA,
      @NonNull RadioButton radioOptionB, @NonNull RadioButton radioOptionC,
      @NonNull RadioButton radioOptionD, @NonNull TextView textLabelG, @NonNull View divider,
      @NonNull TextView textLabelH, @NonNull RadioGroup radioGroupA,
      @NonNull RadioGroup radioGroupB, @NonNull RadioGroup radioGroupC,
      @NonNull RadioGroup radioGroupD, @NonNull RadioButton radioOptionE,
      @NonNull RadioButton radioOptionF, @NonNull RadioButton radioOptionG,
      @NonNull RadioButton radioOptionH, @NonNull RadioButton radioOptionI,
      @NonNull RadioButton radioOptionJ, @NonNull RadioButton radioOptionK,
      @NonNull RadioButton radioOptionL, @NonNull View separatorView,
      @NonNull TextView textLabelI, @NonNull TextView textLabelJ, @NonNull TextView textLabelK,
      @NonNull TextView textLabelL, @NonNull TextView textLabelM, @NonNull TextView textLabelN) {
    this.rootView = rootView;
    this.button = button;
    this.materialButton = materialButton;
    this.imageView = imageView;
    this.textLabelA = textLabelA;
    this.textLabelB = textLabelB;
    this.textLabelC = textLabelC;
    this.spinnerA = spinnerA;
    this.spinnerB = spinnerB;
    this.textLabelD = textLabelD;
    this.textLabelE = textLabelE;
    this.textLabelF = textLabelF;
    this.radioOptionA = radioOptionA;
    this.radioOptionB = radioOptionB;
    this.radioOptionC = radioOptionC;
    this.radioOptionD = radioOptionD;
    this.textLabelG = textLabelG;
    this.divider = divider;
    this.textLabelH = textLabelH;
    this.radioGroupA = radioGroupA;
    this.radioGroupB = radioGroupB;
    this.radioGroupC = radioGroupC;
    this.radioGroupD = radioGroupD;
    this.radioOptionE = radioOptionE;
    this.radioOptionF = radioOptionF;
    this.radioOptionG = radioOptionG;
    this.radioOptionH = radioOptionH;
    this.radioOptionI = radioOptionI;
    this.radioOptionJ = radioOptionJ;
    this.radioOptionK = radioOptionK;
    this.radioOptionL = radioOptionL;
    this.separatorView = separatorView;
    this.textLabelI = textLabelI;
    this.textLabelJ = textLabelJ;
    this.textLabelK = textLabelK;
    this.textLabelL = textLabelL;
    this.textLabelM = textLabelM;
    this.textLabelN = textLabelN;
  }

  /**
   * Returns the root typed as ScrollView for code that places or returns the whole layout.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes the parent to the inflater with attachment off, so the parent can provide layout
   * parameters for the root without the inflater adding it, then adds the root itself when
   * attachToParent is true; that path needs a non-null parent. bind runs afterwards, so if a child
   * is missing the exception is thrown while the root is already attached.
   */
  @NonNull
  public static SpinnerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558472, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Writes each id into id before its lookup, so when a result is null the break leaves the
   * labeled block with id naming the absent child. For example, if the first seven lookups succeed
   * and spinnerB's lookup returns null, id holds spinnerB's id, the remaining twenty-nine lookups
   * never run, and the message names that resource. A child present under its id but of another
   * class fails instead with ClassCastException at its typed assignment.
   */
  @NonNull
  public static SpinnerPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Breaking out of this block skips the return, so the code below runs only after a failed
    // lookup.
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

      id = 2131361912;
      TextView textLabelA = ViewFinder.findChildViewById(rootView, id);
      if (textLabelA == null) {
        break missingId;
      }

      id = 2131361913;
      TextView textLabelB = ViewFinder.findChildViewById(rootView, id);
      if (textLabelB == null) {
        break missingId;
      }

      id = 2131361917;
      TextView textLabelC = ViewFinder.findChildViewById(rootView, id);
      if (textLabelC == null) {
        break missingId;
      }

      id = 2131361919;
      SpinnerView spinnerA = ViewFinder.findChildViewById(rootView, id);
      if (spinnerA == null) {
        break missingId;
      }

      id = 2131361920;
      SpinnerView spinnerB = ViewFinder.findChildViewById(rootView, id);
      if (spinnerB == null) {
        break missingId;
      }

      id = 2131362069;
      TextView textLabelD = ViewFinder.findChildViewById(rootView, id);
      if (textLabelD == null) {
        break missingId;
      }

      id = 2131362085;
      TextView textLabelE = ViewFinder.findChildViewById(rootView, id);
      if (textLabelE == null) {
        break missingId;
      }

      id = 2131362091;
      TextView textLabelF = ViewFinder.findChildViewById(rootView, id);
      if (textLabelF == null) {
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

      id = 2131362094;
      RadioButton radioOptionC = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionC == null) {
        break missingId;
      }

      id = 2131362095;
      RadioButton radioOptionD = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionD == null) {
        break missingId;
      }

      id = 2131362096;
      TextView textLabelG = ViewFinder.findChildViewById(rootView, id);
      if (textLabelG == null) {
        break missingId;
      }

      // Although typed as plain View, this child is still required: a layout without this id fails
      // the whole bind just as a missing label would.
      id = 2131362179;
      View divider = ViewFinder.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362180;
      TextView textLabelH = ViewFinder.findChildViewById(rootView, id);
      if (textLabelH == null) {
        break missingId;
      }

      id = 2131362298;
      RadioGroup radioGroupA = ViewFinder.findChildViewById(rootView, id);
      if (radioGroupA == null) {
        break missingId;
      }

      id = 2131362299;
      RadioGroup radioGroupB = ViewFinder.findChildViewById(rootView, id);
      if (radioGroupB == null) {
        break missingId;
      }

      id = 2131362300;
      RadioGroup radioGroupC = ViewFinder.findChildViewById(rootView, id);
      if (radioGroupC == null) {
        break missingId;
      }

      id = 2131362304;
      RadioGroup radioGroupD = ViewFinder.findChildViewById(rootView, id);
      if (radioGroupD == null) {
        break missingId;
      }

      id = 2131362324;
      RadioButton radioOptionE = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionE == null) {
        break missingId;
      }

      id = 2131362325;
      RadioButton radioOptionF = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionF == null) {
        break missingId;
      }

      id = 2131362327;
      RadioButton radioOptionG = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionG == null) {
        break missingId;
      }

      id = 2131362328;
      RadioButton radioOptionH = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionH == null) {
        break missingId;
      }

      id = 2131362336;
      RadioButton radioOptionI = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionI == null) {
        break missingId;
      }

      id = 2131362337;
      RadioButton radioOptionJ = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionJ == null) {
        break missingId;
      }

      id = 2131362338;
      RadioButton radioOptionK = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionK == null) {
        break missingId;
      }

      id = 2131362339;
      RadioButton radioOptionL = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionL == null) {
        break missingId;
      }

      id = 2131362420;
      View separatorView = ViewFinder.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = 2131362421;
      TextView textLabelI = ViewFinder.findChildViewById(rootView, id);
      if (textLabelI == null) {
        break missingId;
      }

      id = 2131362429;
      TextView textLabelJ = ViewFinder.findChildViewById(rootView, id);
      if (textLabelJ == null) {
        break missingId;
      }

      id = 2131362432;
      TextView textLabelK = ViewFinder.findChildViewById(rootView, id);
      if (textLabelK == null) {
        break missingId;
      }

      id = 2131362446;
      TextView textLabelL = ViewFinder.findChildViewById(rootView, id);
      if (textLabelL == null) {
        break missingId;
      }

      // The one lookup keyed by the imported R.id.title constant rather than a literal; it fails
      // the same way as the others.
      id = R.id.title;
      TextView textLabelM = ViewFinder.findChildViewById(rootView, id);
      if (textLabelM == null) {
        break missingId;
      }

      id = 2131362609;
      TextView textLabelN = ViewFinder.findChildViewById(rootView, id);
      if (textLabelN == null) {
        break missingId;
      }

      // Reached only when all thirty-seven children were found. The root cast is the last check,
      // so a missing child is always reported before a root that is not a ScrollView, which would
      // throw ClassCastException here.
      return new SpinnerPanelBinding((ScrollView) rootView, button, materialButton, imageView,
          textLabelA, textLabelB, textLabelC, spinnerA, spinnerB, textLabelD, textLabelE,
          textLabelF, radioOptionA, radioOptionB, radioOptionC, radioOptionD, textLabelG, divider,
          textLabelH, radioGroupA, radioGroupB, radioGroupC, radioGroupD, radioOptionE,
          radioOptionF, radioOptionG, radioOptionH, radioOptionI, radioOptionJ, radioOptionK,
          radioOptionL, separatorView, textLabelI, textLabelJ, textLabelK, textLabelL,
          textLabelM, textLabelN);
    }
    // Maps the stored id back to its resource name for the message. Because the search stops at
    // the first absence, a layout missing several children reports only the earliest in lookup
    // order, which runs from button through to textLabelN.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
