/*
 * Binds a layout that holds a download button, a ViewPager2 and a linear progress indicator.
 * inflate builds the layout from a fixed resource id and passes its root to bind. bind looks up
 * the three children in order and throws if one is missing. getRoot returns the ConstraintLayout
 * at the top of the layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import util.ViewFinder;

public final class PagerProgressBinding {
   @NonNull
   public final AppCompatImageButton downloadButton;

   @NonNull
   public final LinearProgressIndicator progressIndicator;

   @NonNull
   public final ViewPager2 pager;

   @NonNull
   public final ConstraintLayout rootView;

   public PagerProgressBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton downloadButton,
      @NonNull ViewPager2 pager,
      @NonNull LinearProgressIndicator progressIndicator
   ) {
      this.rootView = rootView;
      this.downloadButton = downloadButton;
      this.pager = pager;
      this.progressIndicator = progressIndicator;
   }

   @NonNull
   public static PagerProgressBinding bind(@NonNull View rootView) {
      // id tracks the lookup in progress, so the message at the end names the first child that
      // came back null. For example, a missing pager leaves the pager's id here and skips the
      // progress indicator lookup.
      int id = 2131361900;
      AppCompatImageButton downloadButton = ViewFinder.find(rootView, 2131361900);
      if (downloadButton != null) {
         id = 2131361924;
         ViewPager2 pager = ViewFinder.find(rootView, 2131361924);
         if (pager != null) {
            id = 2131361990;
            LinearProgressIndicator progressIndicator = ViewFinder.find(rootView, 2131361990);
            if (progressIndicator != null) {
               return new PagerProgressBinding((ConstraintLayout)rootView, downloadButton, pager, progressIndicator);
            }
         }
      }

      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
   }

   @NonNull
   public static PagerProgressBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
   ) {
      // Inflates with attachToRoot false so the call returns the layout root, which bind needs.
      // parent still supplies layout params. Attaching is done separately below, and it needs a
      // non-null parent whenever attachToParent is true.
      View root = inflater.inflate(2131558479, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
