package app.shape;

import android.graphics.RectF;

/** Size of a corner, resolved against the bounds of the shape. */
public interface CornerSize {

  /**
   * The bounds are passed in because a relative size scales with them.
   */
  float getCornerSize(RectF bounds);
}
