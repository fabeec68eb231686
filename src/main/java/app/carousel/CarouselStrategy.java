/*
 * Abstract strategy that turns a carousel and a child view into a keyline layout, with a shared
 * interpolation helper.
 */
package app.carousel;

import android.view.View;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.google.android.material.carousel.KeylineState;

public abstract class CarouselStrategy {
  @NonNull
  @CheckResult
  public abstract KeylineState createLayout(
      @NonNull Carousel carousel, @NonNull View child);

  /**
   * Maps value linearly so min gives 0 and max gives 1; e.g. min 0, max 10, value 5 gives 1 - (5 -
   * 10) / (0 - 10) = 0.5.
   */
  public static float inverseLerp(float value, float min, float max) {
    return 1.f - (value - max) / ((min - max));
  }
}
