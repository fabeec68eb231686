/*
 * Holds typed references to the views of one layout that has already been inflated. bind takes the
 * root view and looks up thirteen child views by fixed resource id through ViewFinder.find, in a
 * fixed order. The lookups are nested, so a null result at any step skips all later lookups and
 * falls through to one NullPointerException that names the missing id. The resulting object only
 * stores the references in public final fields. The class has no inflate or getRoot method, so
 * callers build the view tree themselves and then pass its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrevio.imagetransmission.ui.CameraFocusView;

import util.ViewFinder;

/**
 * Instances normally come from bind. The constructor takes the root first and then the children in
 * the order bind looks them up, which is not the order in which the fields are declared.
 */
public final class CameraFocusBinding {
   @NonNull
   public final CameraFocusView focusTwo;

   @NonNull
   public final ImageView imageTwo;

   @NonNull
   public final TextView textTwo;

   @NonNull
   public final ConstraintLayout content;

   @NonNull
   public final CameraFocusView focusFour;

   @NonNull
   public final ImageView imageFour;

   @NonNull
   public final ImageView imageOne;

   /**
    * The root of the bound layout is not looked up by id. It is the view passed to bind, cast to
    * ConstraintLayout.
    */
   @NonNull
   public final ConstraintLayout root;

   @NonNull
   public final ImageView imageFive;

   @NonNull
   public final CameraFocusView focusOne;

   @NonNull
   public final ImageView imageSix;

   @NonNull
   public final ImageView imageThree;

   @NonNull
   public final CameraFocusView focusThree;

   @NonNull
   public final TextView textOne;

   public CameraFocusBinding(
      @NonNull ConstraintLayout root,
      @NonNull ConstraintLayout content,
      @NonNull CameraFocusView focusOne,
      @NonNull CameraFocusView focusTwo,
      @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo,
      @NonNull ImageView imageThree,
      @NonNull ImageView imageFour,
      @NonNull ImageView imageFive,
      @NonNull ImageView imageSix,
      @NonNull TextView textOne,
      @NonNull TextView textTwo,
      @NonNull CameraFocusView focusThree,
      @NonNull CameraFocusView focusFour
   ) {
      this.root = root;
      this.content = content;
      this.focusOne = focusOne;
      this.focusTwo = focusTwo;
      this.imageOne = imageOne;
      this.imageTwo = imageTwo;
      this.imageThree = imageThree;
      this.imageFour = imageFour;
      this.imageFive = imageFive;
      this.imageSix = imageSix;
      this.textOne = textOne;
      this.textTwo = textTwo;
      this.focusThree = focusThree;
      this.focusFour = focusFour;
   }

   @NonNull
   public static CameraFocusBinding bind(@NonNull View rootView) {
      // id is set before every lookup, so when the chain stops it still holds the id of the view
      // that came back null, and the throw at the end reports that view.
      int id = 2131361908;
      ConstraintLayout content = ViewFinder.find(rootView, 2131361908);
      if (content != null) {
         // Lookups run one after another and a later one runs only when every earlier one
         // succeeded, so a layout missing several of these views reports just the first of them.
         id = 2131361941;
         CameraFocusView focusOne = ViewFinder.find(rootView, 2131361941);
         if (focusOne != null) {
            id = 2131361986;
            CameraFocusView focusTwo = ViewFinder.find(rootView, 2131361986);
            if (focusTwo != null) {
               // Example: if content, focusOne and focusTwo are found but imageOne is null, id is
               // left at imageOne's id and control drops to the throw, so the message names
               // imageOne's resource.
               id = 2131362104;
               ImageView imageOne = ViewFinder.find(rootView, 2131362104);
               if (imageOne != null) {
                  id = 2131362311;
                  ImageView imageTwo = ViewFinder.find(rootView, 2131362311);
                  if (imageTwo != null) {
                     id = 2131362433;
                     ImageView imageThree = ViewFinder.find(rootView, 2131362433);
                     if (imageThree != null) {
                        id = 2131362461;
                        ImageView imageFour = ViewFinder.find(rootView, 2131362461);
                        if (imageFour != null) {
                           id = 2131362488;
                           ImageView imageFive = ViewFinder.find(rootView, 2131362488);
                           if (imageFive != null) {
                              id = 2131362490;
                              ImageView imageSix = ViewFinder.find(rootView, 2131362490);
                              if (imageSix != null) {
                                 id = 2131362538;
                                 TextView textOne = ViewFinder.find(rootView, 2131362538);
                                 if (textOne != null) {
                                    id = 2131362539;
                                    TextView textTwo = ViewFinder.find(rootView, 2131362539);
                                    if (textTwo != null) {
                                       id = 2131362607;
                                       CameraFocusView focusThree = ViewFinder.find(rootView, 2131362607);
                                       if (focusThree != null) {
                                          id = 2131362608;
                                          CameraFocusView focusFour = ViewFinder.find(rootView, 2131362608);
                                          if (focusFour != null) {
                                             // All thirteen lookups succeeded. rootView is cast to
                                             // ConstraintLayout here, so a root of any other type
                                             // throws ClassCastException instead of the
                                             // NullPointerException below.
                                             return new CameraFocusBinding(
                                                (ConstraintLayout)rootView,
                                                content,
                                                focusOne,
                                                focusTwo,
                                                imageOne,
                                                imageTwo,
                                                imageThree,
                                                imageFour,
                                                imageFive,
                                                imageSix,
                                                textOne,
                                                textTwo,
                                                focusThree,
                                                focusFour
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

      // Reached only when some lookup returned null. getResourceName turns the stored id into its
      // resource name, so the message names the view rather than a raw number.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
   }
}
