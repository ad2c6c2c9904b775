package app.shape;

/** A corner cut off straight. */
public class CutCornerTreatment extends CornerTreatment {

  /** -1 means the treatment carries no size of its own. */
  float size = -1;
}
