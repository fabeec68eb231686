/*
 * Gives typed access to five image views and ten text views of a layout rooted in a
 * ConstraintLayout. inflate builds the layout from a fixed resource id and passes the root to
 * bind. bind fetches the fifteen children through ViewFinder.find in a fixed order, with one
 * nested null check per child, and builds the binding only when all of them are present. Otherwise
 * it throws a NullPointerException naming the first missing resource. The binding keeps the views
 * in public final fields, and getRoot returns the root it was given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import util.ViewFinder;

/**
 * The fields are declared in a different order from the constructor parameters. Code that builds
 * this class directly must follow the parameter list: the root, the five images, then the ten
 * texts.
 */
public final class PreviewOverlayBinding {
   @NonNull
   public final TextView textFour;

   @NonNull
   public final TextView textNine;

   /**
    * The layout root passed to bind, cast to ConstraintLayout. getRoot returns it unchanged.
    */
   @NonNull
   public final ConstraintLayout root;

   @NonNull
   public final ImageView imageTwo;

   @NonNull
   public final TextView textFive;

   @NonNull
   public final ImageView imageFour;

   @NonNull
   public final TextView textOne;

   @NonNull
   public final ImageView imageOne;

   @NonNull
   public final TextView textTen;

   @NonNull
   public final TextView textSix;

   @NonNull
   public final ImageView imageThree;

   @NonNull
   public final TextView textSeven;

   @NonNull
   public final ImageView imageFive;

   @NonNull
   public final TextView textTwo;

   @NonNull
   public final TextView textThree;

   @NonNull
   public final TextView textEight;

   /**
    * Each argument is assigned as given and nothing is validated. When the binding is built
    * through bind, the null checks there are what keep these fields non-null.
    */
   public PreviewOverlayBinding(
      @NonNull ConstraintLayout root,
      @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo,
      @NonNull ImageView imageThree,
      @NonNull ImageView imageFour,
      @NonNull ImageView imageFive,
      @NonNull TextView textOne,
      @NonNull TextView textTwo,
      @NonNull TextView textThree,
      @NonNull TextView textFour,
      @NonNull TextView textFive,
      @NonNull TextView textSix,
      @NonNull TextView textSeven,
      @NonNull TextView textEight,
      @NonNull TextView textNine,
      @NonNull TextView textTen
   ) {
      this.root = root;
      this.imageOne = imageOne;
      this.imageTwo = imageTwo;
      this.imageThree = imageThree;
      this.imageFour = imageFour;
      this.imageFive = imageFive;
      this.textOne = textOne;
      this.textTwo = textTwo;
      this.textThree = textThree;
      this.textFour = textFour;
      this.textFive = textFive;
      this.textSix = textSix;
      this.textSeven = textSeven;
      this.textEight = textEight;
      this.textNine = textNine;
      this.textTen = textTen;
   }

   @NonNull
   public static PreviewOverlayBinding bind(@NonNull View rootView) {
      // Each step sets id before the lookup it guards, so on failure id names the view being
      // fetched rather than the last one found.
      int id = 2131362125;
      ImageView imageOne = ViewFinder.find(rootView, 2131362125);
      if (imageOne != null) {
         id = 2131362126;
         ImageView imageTwo = ViewFinder.find(rootView, 2131362126);
         if (imageTwo != null) {
            id = 2131362127;
            ImageView imageThree = ViewFinder.find(rootView, 2131362127);
            if (imageThree != null) {
               id = 2131362128;
               ImageView imageFour = ViewFinder.find(rootView, 2131362128);
               if (imageFour != null) {
                  id = 2131362150;
                  ImageView imageFive = ViewFinder.find(rootView, 2131362150);
                  if (imageFive != null) {
                     // If all five images exist but textOne is null, the chain stops here with id
                     // equal to textOne's id, and none of the later text views are looked up.
                     id = 2131362495;
                     TextView textOne = ViewFinder.find(rootView, 2131362495);
                     if (textOne != null) {
                        id = 2131362527;
                        TextView textTwo = ViewFinder.find(rootView, 2131362527);
                        if (textTwo != null) {
                           id = 2131362529;
                           TextView textThree = ViewFinder.find(rootView, 2131362529);
                           if (textThree != null) {
                              id = 2131362543;
                              TextView textFour = ViewFinder.find(rootView, 2131362543);
                              if (textFour != null) {
                                 id = 2131362553;
                                 TextView textFive = ViewFinder.find(rootView, 2131362553);
                                 if (textFive != null) {
                                    id = 2131362568;
                                    TextView textSix = ViewFinder.find(rootView, 2131362568);
                                    if (textSix != null) {
                                       id = 2131362569;
                                       TextView textSeven = ViewFinder.find(rootView, 2131362569);
                                       if (textSeven != null) {
                                          id = 2131362570;
                                          TextView textEight = ViewFinder.find(rootView, 2131362570);
                                          if (textEight != null) {
                                             id = 2131362571;
                                             TextView textNine = ViewFinder.find(rootView, 2131362571);
                                             if (textNine != null) {
                                                id = 2131362572;
                                                TextView textTen = ViewFinder.find(rootView, 2131362572);
                                                if (textTen != null) {
                                                   // All fifteen lookups succeeded. The cast assumes
                                                   // the root is a ConstraintLayout and throws
                                                   // ClassCastException otherwise, before the
                                                   // constructor runs.
                                                   return new PreviewOverlayBinding(
                                                      (ConstraintLayout)rootView,
                                                      imageOne,
                                                      imageTwo,
                                                      imageThree,
                                                      imageFour,
                                                      imageFive,
                                                      textOne,
                                                      textTwo,
                                                      textThree,
                                                      textFour,
                                                      textFive,
                                                      textSix,
                                                      textSeven,
                                                      textEight,
                                                      textNine,
                                                      textTen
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

      // Reached only through a failed lookup. The NullPointerException carries the resource name
      // of id, which getResourceName resolves from the root view's resources.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
   }

   @NonNull
   public static PreviewOverlayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
   ) {
      // attachToRoot is false so that inflate returns the inflated root rather than parent.
      // Passing parent still lets the root take its layout params from it.
      View root = inflater.inflate(2131558478, parent, false);
      // Attaching happens after inflation. A null parent with attachToParent true throws here, so
      // callers that pass no parent must pass false.
      if (attachToParent) {
         parent.addView(root);
      }

      // If the layout lacks a required child, bind's NullPointerException propagates out of
      // inflate and no binding is returned. The root has already been added to parent by then if
      // attachToParent was true.
      return bind(root);
   }

   @NonNull
   public ConstraintLayout getRoot() {
      // Returns the same view bind received, typed as ConstraintLayout so callers need no cast.
      return this.root;
   }
}
