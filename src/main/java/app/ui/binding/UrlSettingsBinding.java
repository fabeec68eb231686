/*
 * Gives typed access to sixteen child views of a layout rooted in a ConstraintLayout: two buttons,
 * two dividers, one image, two UrlSettingView views, five text views and four switches. inflate
 * builds the layout from a fixed resource id and hands the root to bind. bind fetches the children
 * in a fixed order through nested ViewFinder.find calls and constructs the binding when all are
 * found; otherwise it throws, naming the first missing resource. getRoot returns the
 * ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.selrevio.imagetransmission.ui.fragment.UrlSettingView;

import util.ViewFinder;

/**
 * The fields are public and final, so callers use the views directly, but a binding stays tied to
 * the root it was built from. A new root needs a new call to bind.
 */
public final class UrlSettingsBinding {
   @NonNull
   public final TextView textTwo;

   @NonNull
   public final SwitchCompat switchOne;

   @NonNull
   public final MaterialButton buttonTwo;

   @NonNull
   public final ImageView image;

   @NonNull
   public final SwitchCompat switchFour;

   @NonNull
   public final TextView textFive;

   @NonNull
   public final UrlSettingView urlSettingTwo;

   @NonNull
   public final TextView textThree;

   @NonNull
   public final ConstraintLayout root;

   /**
    * This class does nothing with the UrlSettingView fields beyond holding the references. They
    * are found by id like the plain widgets.
    */
   @NonNull
   public final UrlSettingView urlSettingOne;

   @NonNull
   public final TextView textFour;

   @NonNull
   public final MaterialDivider dividerTwo;

   @NonNull
   public final SwitchCompat switchThree;

   @NonNull
   public final TextView textOne;

   @NonNull
   public final MaterialButton buttonOne;

   @NonNull
   public final SwitchCompat switchTwo;

   @NonNull
   public final MaterialDivider dividerOne;

   /**
    * Parameters follow bind's lookup order. urlSettingOne comes before the first three texts and
    * urlSettingTwo after them, so arguments of the same type cannot simply be listed by kind.
    */
   public UrlSettingsBinding(
      @NonNull ConstraintLayout root,
      @NonNull MaterialButton buttonOne,
      @NonNull MaterialButton buttonTwo,
      @NonNull MaterialDivider dividerOne,
      @NonNull MaterialDivider dividerTwo,
      @NonNull ImageView image,
      @NonNull UrlSettingView urlSettingOne,
      @NonNull TextView textOne,
      @NonNull TextView textTwo,
      @NonNull TextView textThree,
      @NonNull UrlSettingView urlSettingTwo,
      @NonNull SwitchCompat switchOne,
      @NonNull SwitchCompat switchTwo,
      @NonNull SwitchCompat switchThree,
      @NonNull SwitchCompat switchFour,
      @NonNull TextView textFour,
      @NonNull TextView textFive
   ) {
      this.root = root;
      this.buttonOne = buttonOne;
      this.buttonTwo = buttonTwo;
      this.dividerOne = dividerOne;
      this.dividerTwo = dividerTwo;
      this.image = image;
      this.urlSettingOne = urlSettingOne;
      this.textOne = textOne;
      this.textTwo = textTwo;
      this.textThree = textThree;
      this.urlSettingTwo = urlSettingTwo;
      this.switchOne = switchOne;
      this.switchTwo = switchTwo;
      this.switchThree = switchThree;
      this.switchFour = switchFour;
      this.textFour = textFour;
      this.textFive = textFive;
   }

   @NonNull
   public static UrlSettingsBinding bind(@NonNull View rootView) {
      // id is set before each lookup so that the throw at the end resolves the name of the view
      // that was missing, not of the last one found.
      int id = 2131361898;
      MaterialButton buttonOne = ViewFinder.find(rootView, 2131361898);
      if (buttonOne != null) {
         id = 2131361899;
         MaterialButton buttonTwo = ViewFinder.find(rootView, 2131361899);
         if (buttonTwo != null) {
            id = 2131362125;
            // Example: if both buttons exist but the first divider is missing, id holds this
            // divider's id when control reaches the throw, and the image and everything after it
            // are never looked up.
            MaterialDivider dividerOne = ViewFinder.find(rootView, 2131362125);
            if (dividerOne != null) {
               id = 2131362126;
               MaterialDivider dividerTwo = ViewFinder.find(rootView, 2131362126);
               if (dividerTwo != null) {
                  id = 2131362135;
                  ImageView image = ViewFinder.find(rootView, 2131362135);
                  if (image != null) {
                     id = 2131362181;
                     // urlSettingOne is fetched before textOne through textThree and urlSettingTwo
                     // after them, so a missing urlSettingTwo is reported only once the three
                     // texts have been found.
                     UrlSettingView urlSettingOne = ViewFinder.find(rootView, 2131362181);
                     if (urlSettingOne != null) {
                        id = 2131362186;
                        TextView textOne = ViewFinder.find(rootView, 2131362186);
                        if (textOne != null) {
                           id = 2131362422;
                           TextView textTwo = ViewFinder.find(rootView, 2131362422);
                           if (textTwo != null) {
                              id = 2131362423;
                              TextView textThree = ViewFinder.find(rootView, 2131362423);
                              if (textThree != null) {
                                 id = 2131362424;
                                 UrlSettingView urlSettingTwo = ViewFinder.find(rootView, 2131362424);
                                 if (urlSettingTwo != null) {
                                    id = 2131362430;
                                    // The four switches are looked up one after another. A missing
                                    // switch stops the chain before textFour and textFive are
                                    // queried.
                                    SwitchCompat switchOne = ViewFinder.find(rootView, 2131362430);
                                    if (switchOne != null) {
                                       id = 2131362434;
                                       SwitchCompat switchTwo = ViewFinder.find(rootView, 2131362434);
                                       if (switchTwo != null) {
                                          id = 2131362440;
                                          SwitchCompat switchThree = ViewFinder.find(rootView, 2131362440);
                                          if (switchThree != null) {
                                             id = 2131362441;
                                             SwitchCompat switchFour = ViewFinder.find(rootView, 2131362441);
                                             if (switchFour != null) {
                                                id = 2131362496;
                                                TextView textFour = ViewFinder.find(rootView, 2131362496);
                                                if (textFour != null) {
                                                   id = 2131362547;
                                                   TextView textFive = ViewFinder.find(rootView, 2131362547);
                                                   if (textFive != null) {
                                                      // All sixteen lookups succeeded. The cast requires a
                                                      // ConstraintLayout root and throws
                                                      // ClassCastException for any other type.
                                                      return new UrlSettingsBinding(
                                                         (ConstraintLayout)rootView,
                                                         buttonOne,
                                                         buttonTwo,
                                                         dividerOne,
                                                         dividerTwo,
                                                         image,
                                                         urlSettingOne,
                                                         textOne,
                                                         textTwo,
                                                         textThree,
                                                         urlSettingTwo,
                                                         switchOne,
                                                         switchTwo,
                                                         switchThree,
                                                         switchFour,
                                                         textFour,
                                                         textFive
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

      // Reached only after a null lookup. The nested checks mean only one missing id is reported,
      // even if more views are absent.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
   }

   @NonNull
   public static UrlSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
   ) {
      // attachToRoot is false so inflate returns the new root rather than parent, which bind
      // needs. parent is used only for layout params at this point.
      View root = inflater.inflate(2131558480, parent, false);
      // Attaching is a separate step and needs a non-null parent whenever attachToParent is true.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public ConstraintLayout getRoot() {
      // Returns the root bind received, already typed as ConstraintLayout.
      return this.root;
   }
}
