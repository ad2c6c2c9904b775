package app.shape;

/** A rounded corner. */
public class RoundedCornerTreatment extends CornerTreatment {

  /** -1 means the treatment carries no radius of its own. */
  float radius = -1;
}
