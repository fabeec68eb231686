/*
 * Gives typed, final references to the views of one layout whose root is a ScrollView, so callers
 * reach its buttons, image, labels, radio buttons and radio groups without searching the view tree
 * again. Control enters through inflate, which builds the layout and hands its root to bind, or
 * directly through bind with a root the caller already has. bind looks up twenty-five children in
 * a fixed order and calls the constructor only when every one is found. The first absent child
 * ends the search and raises an exception naming that child's resource.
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

public final class RadioPanelBinding {
  /**
   * The same object that was passed to bind, only cast to ScrollView; getRoot returns it
   * unchanged.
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
  public final TextView textLabelE;

  @NonNull
  public final RadioButton radioOptionA;

  @NonNull
  public final RadioButton radioOptionB;

  @NonNull
  public final RadioButton radioOptionC;

  @NonNull
  public final RadioButton radioOptionD;

  @NonNull
  public final TextView textLabelF;

  @NonNull
  public final RadioGroup radioGroupA;

  @NonNull
  public final RadioGroup radioGroupB;

  @NonNull
  public final RadioGroup radioGroupC;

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
  public final TextView textLabelG;

  @NonNull
  public final TextView textLabelH;

  @NonNull
  public final TextView textLabelI;

  /**
   * Only assigns fields and checks nothing, so the non-null promise on each parameter rests on the
   * caller; bind keeps it by calling here only after all twenty-five lookups returned a view. Many
   * neighbouring parameters share a type, so the argument order in bind must match this list
   * exactly: a swap would still compile but wire a field to the wrong view.
   */
  public RadioPanelBinding(@NonNull ScrollView rootView, @NonNull Button button,
      @NonNull MaterialButton materialButton, @NonNull ImageView imageView,
      @NonNull TextView textLabelA, @NonNull TextView textLabelB, @NonNull TextView textLabelC,
      @NonNull TextView textLabelD, @NonNull TextView textLabelE,
      @NonNull RadioButton radioOptionA, @NonNull RadioButton radioOptionB,
      @NonNull RadioButton radioOptionC, @NonNull RadioButton radioOptionD,
      @NonNull TextView textLabelF, @NonNull RadioGroup radioGroupA,
      @NonNull RadioGroup radioGroupB, @NonNull RadioGroup radioGroupC,
      @NonNull RadioButton radioOptionE, @NonNull RadioButton radioOptionF,
      @NonNull RadioButton radioOptionG, @NonNull RadioButton radioOptionH,
      @NonNull RadioButton radioOptionI, @NonNull RadioButton radioOptionJ,
      @NonNull TextView textLabelG, @NonNull TextView textLabelH, @NonNull TextView textLabelI) {
    this.rootView = rootView;
    this.button = button;
    this.materialButton = materialButton;
    this.imageView = imageView;
    this.textLabelA = textLabelA;
    this.textLabelB = textLabelB;
    this.textLabelC = textLabelC;
    this.textLabelD = textLabelD;
    this.textLabelE = textLabelE;
    this.radioOptionA = radioOptionA;
    this.radioOptionB = radioOptionB;
    this.radioOptionC = radioOptionC;
    this.radioOptionD = radioOptionD;
    this.textLabelF = textLabelF;
    this.radioGroupA = radioGroupA;
    this.radioGroupB = radioGroupB;
    this.radioGroupC = radioGroupC;
    this.radioOptionE = radioOptionE;
    this.radioOptionF = radioOptionF;
    this.radioOptionG = radioOptionG;
    this.radioOptionH = radioOptionH;
    this.radioOptionI = radioOptionI;
    this.radioOptionJ = radioOptionJ;
    this.textLabelG = textLabelG;
    this.textLabelH = textLabelH;
    this.textLabelI = textLabelI;
  }

  /**
   * Gives the root typed as ScrollView, for code that must place or return the whole layout.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout with the literal id and binds it. The parent is passed to the inflater
   * with attachment off, so the inflater can use it to build layout parameters for the root
   * without adding the root to it. The root is then added by hand only when attachToParent is
   * true, which needs a non-null parent; with attachToParent false the parent may be null and the
   * root comes back detached.
   */
  @NonNull
  public static RadioPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558470, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView, so when a lookup fails the exception is thrown with
    // the root already inside the parent.
    return bind(root);
  }

  /**
   * Writes each child's id into id before its lookup, so a null result, which breaks out of the
   * labeled block, leaves id holding the failing one. For example, if button, materialButton and
   * imageView are found but the lookup for textLabelA yields null, the other twenty-one lookups
   * are skipped and the exception names the resource of textLabelA's id. Each result is assigned
   * to a typed local, so a child found under the right id but of another class fails with
   * ClassCastException instead.
   */
  @NonNull
  public static RadioPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Leaving this block by break skips the return, so the code after it runs only when a lookup
    // came back null.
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

      id = 2131361916;
      TextView textLabelB = ViewFinder.findChildViewById(rootView, id);
      if (textLabelB == null) {
        break missingId;
      }

      id = 2131362069;
      TextView textLabelC = ViewFinder.findChildViewById(rootView, id);
      if (textLabelC == null) {
        break missingId;
      }

      id = 2131362085;
      TextView textLabelD = ViewFinder.findChildViewById(rootView, id);
      if (textLabelD == null) {
        break missingId;
      }

      id = 2131362091;
      TextView textLabelE = ViewFinder.findChildViewById(rootView, id);
      if (textLabelE == null) {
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
      TextView textLabelF = ViewFinder.findChildViewById(rootView, id);
      if (textLabelF == null) {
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

      id = 2131362302;
      RadioGroup radioGroupC = ViewFinder.findChildViewById(rootView, id);
      if (radioGroupC == null) {
        break missingId;
      }

      id = 2131362312;
      RadioButton radioOptionE = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionE == null) {
        break missingId;
      }

      id = 2131362313;
      RadioButton radioOptionF = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionF == null) {
        break missingId;
      }

      id = 2131362314;
      RadioButton radioOptionG = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionG == null) {
        break missingId;
      }

      id = 2131362315;
      RadioButton radioOptionH = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionH == null) {
        break missingId;
      }

      id = 2131362323;
      RadioButton radioOptionI = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionI == null) {
        break missingId;
      }

      id = 2131362326;
      RadioButton radioOptionJ = ViewFinder.findChildViewById(rootView, id);
      if (radioOptionJ == null) {
        break missingId;
      }

      id = 2131362429;
      TextView textLabelG = ViewFinder.findChildViewById(rootView, id);
      if (textLabelG == null) {
        break missingId;
      }

      // The only lookup keyed by a constant from the imported R class rather than a literal id;
      // its null check and failure path match the others.
      id = R.id.title;
      TextView textLabelH = ViewFinder.findChildViewById(rootView, id);
      if (textLabelH == null) {
        break missingId;
      }

      id = 2131362609;
      TextView textLabelI = ViewFinder.findChildViewById(rootView, id);
      if (textLabelI == null) {
        break missingId;
      }

      // Reached only when all twenty-five children were found. The cast throws ClassCastException
      // if the root is some other view type, so a missing child is always reported before a wrong
      // root type.
      return new RadioPanelBinding((ScrollView) rootView, button, materialButton, imageView,
          textLabelA, textLabelB, textLabelC, textLabelD, textLabelE, radioOptionA, radioOptionB,
          radioOptionC, radioOptionD, textLabelF, radioGroupA, radioGroupB, radioGroupC,
          radioOptionE, radioOptionF, radioOptionG, radioOptionH, radioOptionI, radioOptionJ,
          textLabelG, textLabelH, textLabelI);
    }
    // Turns the remembered id back into a resource name for the message. Only the first failing
    // lookup is ever reported, so when several children are absent the lookup order decides which
    // one is named, and binding again after adding it may expose the next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
