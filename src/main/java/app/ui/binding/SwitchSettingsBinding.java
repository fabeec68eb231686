/*
 * Binds three SwitchCompat toggles and seven text labels from a layout rooted in a ScrollView.
 * inflate creates the layout from a fixed resource id and passes the root to bind. bind looks up
 * the ten children through ViewFinder.find one at a time and constructs the binding only when none
 * of them is null. A missing child raises a NullPointerException naming its resource, and getRoot
 * returns the ScrollView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import util.ViewFinder;

/**
 * The fields are public and final and are set once by the constructor. rootView is the one field
 * not looked up by id: it is the view given to bind, cast to ScrollView.
 */
public final class SwitchSettingsBinding {
   @NonNull
   public final SwitchCompat switchOne;

   @NonNull
   public final TextView labelFour;

   @NonNull
   public final TextView labelTwo;

   @NonNull
   public final SwitchCompat switchTwo;

   @NonNull
   public final TextView labelFive;

   @NonNull
   public final TextView labelOne;

   @NonNull
   public final TextView labelSix;

   @NonNull
   public final TextView labelThree;

   @NonNull
   public final TextView labelSeven;

   @NonNull
   public final SwitchCompat switchThree;

   @NonNull
   public final ScrollView rootView;

   /**
    * Argument order is the root, the three switches, then labelOne through labelSeven, which
    * matches bind's lookup order but not the order in which the fields are declared. Arguments are
    * stored unchecked.
    */
   public SwitchSettingsBinding(
      @NonNull ScrollView rootView,
      @NonNull SwitchCompat switchOne,
      @NonNull SwitchCompat switchTwo,
      @NonNull SwitchCompat switchThree,
      @NonNull TextView labelOne,
      @NonNull TextView labelTwo,
      @NonNull TextView labelThree,
      @NonNull TextView labelFour,
      @NonNull TextView labelFive,
      @NonNull TextView labelSix,
      @NonNull TextView labelSeven
   ) {
      this.rootView = rootView;
      this.switchOne = switchOne;
      this.switchTwo = switchTwo;
      this.switchThree = switchThree;
      this.labelOne = labelOne;
      this.labelTwo = labelTwo;
      this.labelThree = labelThree;
      this.labelFour = labelFour;
      this.labelFive = labelFive;
      this.labelSix = labelSix;
      this.labelSeven = labelSeven;
   }

   @NonNull
   public static SwitchSettingsBinding bind(@NonNull View rootView) {
      // id is updated before each lookup, so the final message points at the first view that was
      // missing. For example, a missing switchThree leaves its id here and none of the seven label
      // lookups run.
      int id = 2131362435;
      SwitchCompat switchOne = ViewFinder.find(rootView, 2131362435);
      if (switchOne != null) {
         id = 2131362436;
         SwitchCompat switchTwo = ViewFinder.find(rootView, 2131362436);
         if (switchTwo != null) {
            id = 2131362437;
            SwitchCompat switchThree = ViewFinder.find(rootView, 2131362437);
            if (switchThree != null) {
               id = 2131362494;
               TextView labelOne = ViewFinder.find(rootView, 2131362494);
               if (labelOne != null) {
                  id = 2131362521;
                  TextView labelTwo = ViewFinder.find(rootView, 2131362521);
                  if (labelTwo != null) {
                     id = 2131362522;
                     TextView labelThree = ViewFinder.find(rootView, 2131362522);
                     if (labelThree != null) {
                        id = 2131362542;
                        TextView labelFour = ViewFinder.find(rootView, 2131362542);
                        if (labelFour != null) {
                           id = 2131362549;
                           TextView labelFive = ViewFinder.find(rootView, 2131362549);
                           if (labelFive != null) {
                              id = 2131362552;
                              TextView labelSix = ViewFinder.find(rootView, 2131362552);
                              if (labelSix != null) {
                                 id = 2131362563;
                                 TextView labelSeven = ViewFinder.find(rootView, 2131362563);
                                 if (labelSeven != null) {
                                    // All ten children were found. The cast requires the root to
                                    // be a ScrollView and throws ClassCastException for any other
                                    // type.
                                    return new SwitchSettingsBinding(
                                       (ScrollView)rootView,
                                       switchOne,
                                       switchTwo,
                                       switchThree,
                                       labelOne,
                                       labelTwo,
                                       labelThree,
                                       labelFour,
                                       labelFive,
                                       labelSix,
                                       labelSeven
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

      // Reached when any lookup returns null. getResourceName converts the stored id into the
      // resource name shown in the message.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
   }

   @NonNull
   public static SwitchSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
   ) {
      // Inflating with attachToRoot false returns the layout's own root for bind while still
      // applying parent's layout params. The separate addView below needs a non-null parent when
      // attachToParent is true.
      View root = inflater.inflate(2131558476, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public ScrollView getRoot() {
      return this.rootView;
   }
}
