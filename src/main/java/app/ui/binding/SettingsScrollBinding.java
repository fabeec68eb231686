/*
 * Collects the twenty-three child views of a layout rooted in a ScrollView: one button, one image,
 * eight text views, three radio groups and ten radio buttons. inflate builds the layout from a
 * fixed resource id and hands the root to bind. bind walks a chain of nested ViewFinder.find
 * lookups in a fixed order and constructs the binding only when every child is present; a missing
 * child makes it throw a NullPointerException naming that child's resource. getRoot returns the
 * ScrollView. The last lookup takes its id from the imported R class instead of a literal.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * This class only holds references. Which radio buttons sit inside which RadioGroup is set by the
 * layout, and the binding keeps groups and buttons as separate fields with no link between them.
 */
public final class SettingsScrollBinding {
   @NonNull
   public final MaterialButton actionButton;

   @NonNull
   public final ImageView image;

   @NonNull
   public final RadioButton optionFour;

   @NonNull
   public final TextView title;

   @NonNull
   public final RadioButton optionOne;

   @NonNull
   public final RadioButton optionTwo;

   /**
    * The three RadioGroup fields are filled by lookups that run after summary and before the six
    * choice buttons, in the order groupOne, groupTwo, groupThree.
    */
   @NonNull
   public final RadioGroup groupTwo;

   @NonNull
   public final RadioButton choiceOne;

   @NonNull
   public final RadioGroup groupThree;

   @NonNull
   public final RadioButton choiceTwo;

   @NonNull
   public final RadioButton choiceThree;

   @NonNull
   public final TextView labelTwo;

   @NonNull
   public final RadioButton choiceFour;

   @NonNull
   public final TextView labelFour;

   @NonNull
   public final TextView labelNine;

   @NonNull
   public final RadioButton choiceFive;

   @NonNull
   public final TextView labelEight;

   @NonNull
   public final RadioButton optionThree;

   @NonNull
   public final RadioButton choiceSix;

   @NonNull
   public final RadioGroup groupOne;

   @NonNull
   public final TextView labelSeven;

   @NonNull
   public final TextView labelSix;

   /**
    * The ScrollView passed to bind and returned by getRoot. It shares its name with bind's
    * parameter but holds the cast ScrollView, not the untyped View.
    */
   @NonNull
   public final ScrollView rootView;

   /**
    * A TextView looked up between the fourth option button and the first radio group. The
    * constructor takes it in that same position.
    */
   @NonNull
   public final TextView summary;

   /**
    * After the root, the parameters follow bind's lookup order: button, image, five labels, four
    * options, summary, three groups, six choices, labelNine and title. Swapping two arguments of
    * the same type still compiles but binds the wrong views, so keep this order in step with bind.
    */
   public SettingsScrollBinding(
      @NonNull ScrollView rootView,
      @NonNull MaterialButton actionButton,
      @NonNull ImageView image,
      @NonNull TextView labelTwo,
      @NonNull TextView labelFour,
      @NonNull TextView labelSix,
      @NonNull TextView labelSeven,
      @NonNull TextView labelEight,
      @NonNull RadioButton optionOne,
      @NonNull RadioButton optionTwo,
      @NonNull RadioButton optionThree,
      @NonNull RadioButton optionFour,
      @NonNull TextView summary,
      @NonNull RadioGroup groupOne,
      @NonNull RadioGroup groupTwo,
      @NonNull RadioGroup groupThree,
      @NonNull RadioButton choiceOne,
      @NonNull RadioButton choiceTwo,
      @NonNull RadioButton choiceThree,
      @NonNull RadioButton choiceFour,
      @NonNull RadioButton choiceFive,
      @NonNull RadioButton choiceSix,
      @NonNull TextView labelNine,
      @NonNull TextView title
   ) {
      // Plain assignments with no checks. The fields are final, so a binding cannot be pointed at
      // another layout; bind must be called again for a new root.
      this.rootView = rootView;
      this.actionButton = actionButton;
      this.image = image;
      this.labelTwo = labelTwo;
      this.labelFour = labelFour;
      this.labelSix = labelSix;
      this.labelSeven = labelSeven;
      this.labelEight = labelEight;
      this.optionOne = optionOne;
      this.optionTwo = optionTwo;
      this.optionThree = optionThree;
      this.optionFour = optionFour;
      this.summary = summary;
      this.groupOne = groupOne;
      this.groupTwo = groupTwo;
      this.groupThree = groupThree;
      this.choiceOne = choiceOne;
      this.choiceTwo = choiceTwo;
      this.choiceThree = choiceThree;
      this.choiceFour = choiceFour;
      this.choiceFive = choiceFive;
      this.choiceSix = choiceSix;
      this.labelNine = labelNine;
      this.title = title;
   }

   @NonNull
   public static SettingsScrollBinding bind(@NonNull View rootView) {
      // id is assigned before every lookup, so whichever lookup fails, the throw at the end
      // resolves the name of that view. Starting id at actionButton's id covers a failure on the
      // very first lookup.
      int id = 2131361901;
      MaterialButton actionButton = ViewFinder.find(rootView, 2131361901);
      if (actionButton != null) {
         id = 2131361911;
         ImageView image = ViewFinder.find(rootView, 2131361911);
         if (image != null) {
            id = 2131361914;
            TextView labelTwo = ViewFinder.find(rootView, 2131361914);
            if (labelTwo != null) {
               id = 2131361916;
               TextView labelFour = ViewFinder.find(rootView, 2131361916);
               if (labelFour != null) {
                  id = 2131362069;
                  TextView labelSix = ViewFinder.find(rootView, 2131362069);
                  if (labelSix != null) {
                     id = 2131362085;
                     TextView labelSeven = ViewFinder.find(rootView, 2131362085);
                     if (labelSeven != null) {
                        id = 2131362091;
                        TextView labelEight = ViewFinder.find(rootView, 2131362091);
                        if (labelEight != null) {
                           id = 2131362092;
                           // Example: if the button, the image and the five labels are present but
                           // optionOne is missing, the chain stops here with id holding
                           // optionOne's id, and the remaining fifteen lookups never run.
                           RadioButton optionOne = ViewFinder.find(rootView, 2131362092);
                           if (optionOne != null) {
                              id = 2131362093;
                              RadioButton optionTwo = ViewFinder.find(rootView, 2131362093);
                              if (optionTwo != null) {
                                 id = 2131362094;
                                 RadioButton optionThree = ViewFinder.find(rootView, 2131362094);
                                 if (optionThree != null) {
                                    id = 2131362095;
                                    RadioButton optionFour = ViewFinder.find(rootView, 2131362095);
                                    if (optionFour != null) {
                                       id = 2131362096;
                                       TextView summary = ViewFinder.find(rootView, 2131362096);
                                       if (summary != null) {
                                          id = 2131362298;
                                          // The group lookups come after the option buttons and
                                          // summary. A layout that has the buttons but lacks a
                                          // group still fails here and reports the group's id.
                                          RadioGroup groupOne = ViewFinder.find(rootView, 2131362298);
                                          if (groupOne != null) {
                                             id = 2131362300;
                                             RadioGroup groupTwo = ViewFinder.find(rootView, 2131362300);
                                             if (groupTwo != null) {
                                                id = 2131362302;
                                                RadioGroup groupThree = ViewFinder.find(rootView, 2131362302);
                                                if (groupThree != null) {
                                                   id = 2131362312;
                                                   // The six choice buttons are fetched after all three
                                                   // groups. A failure among them reports that choice's
                                                   // id even though every group was found.
                                                   RadioButton choiceOne = ViewFinder.find(rootView, 2131362312);
                                                   if (choiceOne != null) {
                                                      id = 2131362313;
                                                      RadioButton choiceTwo = ViewFinder.find(rootView, 2131362313);
                                                      if (choiceTwo != null) {
                                                         id = 2131362314;
                                                         RadioButton choiceThree = ViewFinder.find(rootView, 2131362314);
                                                         if (choiceThree != null) {
                                                            id = 2131362315;
                                                            RadioButton choiceFour = ViewFinder.find(rootView, 2131362315);
                                                            if (choiceFour != null) {
                                                               id = 2131362323;
                                                               RadioButton choiceFive = ViewFinder.find(rootView, 2131362323);
                                                               if (choiceFive != null) {
                                                                  id = 2131362326;
                                                                  RadioButton choiceSix = ViewFinder.find(rootView, 2131362326);
                                                                  if (choiceSix != null) {
                                                                     id = 2131362429;
                                                                     TextView labelNine = ViewFinder.find(rootView, 2131362429);
                                                                     if (labelNine != null) {
                                                                        // The final id comes from the imported R class
                                                                        // rather than a literal. id is set to it like the
                                                                        // others, so a missing title is also reported by its
                                                                        // resource name.
                                                                        id = R.id.title;
                                                                        TextView title = ViewFinder.find(rootView, R.id.title);
                                                                        if (title != null) {
                                                                           // All twenty-three lookups returned non-null.
                                                                           // rootView must be a ScrollView, or this cast throws
                                                                           // ClassCastException instead of the
                                                                           // NullPointerException used for missing children.
                                                                           return new SettingsScrollBinding(
                                                                              (ScrollView)rootView,
                                                                              actionButton,
                                                                              image,
                                                                              labelTwo,
                                                                              labelFour,
                                                                              labelSix,
                                                                              labelSeven,
                                                                              labelEight,
                                                                              optionOne,
                                                                              optionTwo,
                                                                              optionThree,
                                                                              optionFour,
                                                                              summary,
                                                                              groupOne,
                                                                              groupTwo,
                                                                              groupThree,
                                                                              choiceOne,
                                                                              choiceTwo,
                                                                              choiceThree,
                                                                              choiceFour,
                                                                              choiceFive,
                                                                              choiceSix,
                                                                              labelNine,
                                                                              title
                                                                           );
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached when any lookup returns null. Because the checks are nested, only one id is
      // reported even when several views are missing.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
   }

   @NonNull
   public static SettingsScrollBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
   ) {
      // attachToRoot is false so that inflate returns the new ScrollView itself, not parent, which
      // is what bind must receive. parent is passed only so the root gets matching layout params.
      View root = inflater.inflate(2131558475, parent, false);
      // The layout is added to parent only on request. This step needs a non-null parent; with a
      // null parent, attachToParent must be false.
      if (attachToParent) {
         parent.addView(root);
      }

      // A missing child surfaces here as bind's NullPointerException. By then the root may already
      // have been added to parent.
      return bind(root);
   }

   @NonNull
   public ScrollView getRoot() {
      // Returns the ScrollView that bind received, typed so callers can use ScrollView methods
      // without a cast.
      return this.rootView;
   }
}
