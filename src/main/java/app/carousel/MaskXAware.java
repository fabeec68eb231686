/*
 * Lets a view receive the fraction its horizontal mask has progressed.
 */
package app.carousel;

public interface MaskXAware {
  void setMaskXPercentage(float horizontalMaskProgress);
}
