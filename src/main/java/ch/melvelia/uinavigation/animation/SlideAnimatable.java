package ch.melvelia.uinavigation.animation;

/**
 * Interface to Animate "Liquid" view slides.
 */
public interface SlideAnimatable {
  /**
   * Horizontal position measured in multiples of the view's own width.
   */
  public float getXFraction();
  public void setXFraction(float fraction);
}
