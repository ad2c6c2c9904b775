package app.shape;

import android.graphics.RectF;

/** A corner size given as a fraction of the smaller side of the bounds. */
public final class RelativeCornerSize implements CornerSize {

  private final float percent;

  public RelativeCornerSize(float percent) {
    this.percent = percent;
  }

  @Override
  public float getCornerSize(RectF bounds) {
    // E.g. 0.5 on a 200x100 rect gives 50, half the shorter side.
    return percent * Math.min(bounds.width(), bounds.height());
  }
}
